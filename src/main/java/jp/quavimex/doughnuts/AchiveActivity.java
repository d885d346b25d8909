/*
 * Shows the achievement screen as a full-screen AchiveView and lays a bottom banner ad over it.
 * onCreate builds the view with a Handler bound to this activity, so a message with what == -1 on
 * that Handler closes the screen with a fade, as the back key does. The banner is built through a
 * worker thread that posts setAdlantis back to the Handler made in request, and onDestroy releases
 * the view's bitmaps and database and then the ad view.
 */
package jp.quavimex.doughnuts;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AchiveActivity extends Activity implements Callback,Runnable{
	private AchiveView achiveView;
    private AdView adView;
    private Handler adHandler;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which follows below, or the
		// platform rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Handler(this) delivers messages to handleMessage on the UI thread.
		Handler handler = new Handler(this);
		achiveView = new AchiveView(getApplicationContext(), handler);
		setContentView(achiveView);
		request();
	}
	/**
	 * adHandler is created here on the UI thread, so the worker thread's post runs setAdlantis on
	 * the UI thread, where views may be added.
	 */
	public void request(){
        adHandler = new Handler();
        Thread trd = new Thread(this);
        trd.start();
	}
	@Override
	public void run() {
		adHandler.post(new Runnable(){
            @Override
            public void run() {
                setAdlantis();
            }
		});
	}
    public void setAdlantis(){
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        FrameLayout.LayoutParams mAdParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        mAdParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        mAdParams.setMargins(0,0,0,0);
        // addContentView adds the banner on top of achiveView instead of replacing it, and the
        // gravity above pins it to the bottom centre.
        addContentView(adView,mAdParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    private int scaleDipforPixel(int dip){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int)(dip * metrics.density);
    }
	@Override
	public void onResume(){
		super.onResume();
		// adHandler is set by request(), so the banner that onCreate requested is not requested
		// again before its post has run.
		if(adHandler == null){
			request();
		}
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroy(){
		// adView is still null here if the posted setAdlantis never ran, hence the separate null
		// checks.
		if(achiveView !=null){
			achiveView.destroy();
		}
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes with the fade transition and reports the key as not consumed; every other
		// key gets default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only what == -1 closes the screen; other messages are ignored, and false means not
		// handled.
		if(msg.what==-1){
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return false;
	}
}
