/*
 * Shows ScoreView full-screen with no title bar, handles its messages through a Handler callback
 * and adds a bottom banner ad on resume while adView is still null. Pausing clears the view's
 * drawFlag, and destroy releases both the view and the ad. The back key goes to
 * scoreView.finish().
 */
package jp.quavimex.doughnuts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ScoreActivity extends Activity implements Handler.Callback,Runnable {
	
	private ScoreView scoreView;
	private Handler handler;
	private Handler adHandler;
	private AdView adView;   
	
	/*Activiti state*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This Handler is bound to the main thread, so messages from ScoreView reach handleMessage
        // on the UI thread.
        handler=new Handler(this);
        scoreView=new ScoreView(getApplicationContext(),handler); 
        this.setContentView(scoreView);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	if(adView==null){
    		request();
    	}
    }
    
    @Override
    public void onPause(){
        super.onPause();
        if(scoreView!=null)scoreView.drawFlag =false;
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
		if(scoreView!=null){
			scoreView.destroy();
			scoreView=null;
		}
		if(adView!=null){
			adView.destroy();
		}
    	System.gc();
    }
   
    
    /*Activiti StateEnd*/
    
    
    
    /*Message*/
	@Override
	public boolean handleMessage(Message msg) {
		// -2 closes the screen with a fade and 2 opens WebMoreGameActivity. Every other value,
		// including 1, is ignored.
		if(msg.what==-2){
			finish();
	    	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}else if(msg.what !=1){
			if(msg.what==2){
				Intent intent=new Intent(getApplicationContext(),WebMoreGameActivity.class);
				startActivity(intent);
			}
		}
		
		return false;
	}
	/*MessageEnd */
	
	/*★Admob用Request*/
    public void request(){
    	// adHandler is made here on the UI thread, so the worker's post runs setAdlantis there,
    	// where the AdView is built and added.
    	adHandler=new Handler();
    	Thread trd=new Thread(this);
    	trd.start();
    }
    /*Run*/
	@Override
	public void run() {
		 // The worker only posts; setAdlantis has to run on the UI thread, because it builds and
		 // adds views.
		 adHandler.post(new Runnable(){
	    	 @Override
	    	 public void run(){
	    		 setAdlantis();
	    	 }
	     });
	}
	/*表示*/
	 public void setAdlantis()
	 {
		  //new AdView を実行
		  adView = new AdView(this);
		  adView.setAdSize(AdSize.SMART_BANNER);
		  adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		 
		  // 画面下（中央）に設置するため
		  FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		   FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		  // The banner spans the full width and sits at the bottom centre.
		  layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		  layoutParams.setMargins(0,0,0,0);
		
		  addContentView(adView, layoutParams);
				
		   // リクエスト
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
	 }
	/* Admob用広告表示 END*/
	/* dip→pixcel変換 */
	 private int scaleDipforPixel( int num ) {
		 DisplayMetrics metrics = new DisplayMetrics();
		 this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 // Converts dp to pixels, so 50 at a density of 2.0 gives 100.
		 return (int)(num * metrics.density);
	 }
	 
	/*戻るキー処理*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			scoreView.finish();
			// Returning false without calling super means the default back action does not run
			// here.
			return false;
		}
	
		return super.onKeyDown(keyCode, event);
	}
}
