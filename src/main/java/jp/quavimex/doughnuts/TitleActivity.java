/*
 * Runs the title screen: a full-screen OrpningView reports menu choices through a Handler whose
 * callback is this activity. handleMessage turns each message code into a launch of another
 * activity with request code 0x0001, and onActivityResult resets the view when such an activity
 * returns. On the first resume a banner ad is built and layered over the view at the bottom.
 * Pausing clears the view's drawFlag, stopping resets the view, and destroying the activity ends
 * the whole process.
 */
package jp.quavimex.doughnuts;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class TitleActivity extends Activity implements Handler.Callback,Runnable {

	private OrpningView orpView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which comes later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hardware volume keys then change the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Built on the main thread, so messages the view sends reach handleMessage on the UI
		// thread.
		Handler handler = new Handler(this);
		orpView = new OrpningView(getApplicationContext(),handler);
		setContentView(orpView);
	    	    
	}

	private Handler adHandler;

	public void request(){
		// Created on the caller's thread, the main thread when called from onResume, so the worker
		// thread posts setAdlantis back to it and the view is added on the UI thread.
		adHandler = new Handler();
		Thread thread = new Thread(this);
		thread.start();
	}
	@Override
	public void run() {
		adHandler.post(new Runnable() {
            @Override
            public void run() {
            	setAdlantis();
            }            
		});

	}

	private AdView adView;

	public void setAdlantis(){
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		rp.setMargins(0, 0, 0, 0);
		
		// The banner is laid over orpView rather than replacing it.
		addContentView(adView, rp);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	 @Override
	 public void onResume() {
		 super.onResume();
		 // adView is set only in setAdlantis, so once the banner exists later resumes skip the
		 // request.
		 if(adView == null){
			request(); 
		 }	
	}
	 
	@Override
	public void onStop(){
		if(orpView != null){
			orpView.initial();
		}	
		super.onStop();
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		if(orpView != null){
			orpView.drawFlag = false;
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		// Message codes come from the title menu in OrpningView
		Intent intent;
		// For example, code 1 starts GameActivity with GameMode false; codes not listed, such as
		// 4, do nothing.
		switch(msg.what){
		
		case 0:
			intent = new Intent(getApplicationContext(),GameActivity.class);
			intent.putExtra("GameMode",true);		
			startActivityForResult(intent,0x0001);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case 1:
			intent = new Intent(getApplicationContext(),GameActivity.class);
			intent.putExtra("GameMode",false);		
			startActivityForResult(intent,0x0001);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case 3:
			intent = new Intent(getApplicationContext(),ScoreActivity.class);
			startActivityForResult(intent,0x0001);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case 5:
			intent = new Intent(getApplicationContext(),WebMoreGameActivity.class);
			startActivityForResult(intent,0x0001);
			break;
		case 2:
			intent = new Intent(getApplicationContext(),AchiveActivity.class);
			startActivityForResult(intent,0x0001);
			break;
		case -2:
			finish();
			break;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0x0001){
			orpView.initial();
		}		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sts = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes only when check() returns false; sts stays false for this key either
			// way.
			if(!orpView.check()){
				finish();
			}
			break;
		default:
			sts = super.onKeyDown(keyCode, event);
			break;
		}
		return sts;
	}
	
}
