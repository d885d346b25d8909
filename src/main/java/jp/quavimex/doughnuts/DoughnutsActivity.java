package jp.quavimex.doughnuts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.android.gms.ads.MobileAds;

/**
 * Splash screen: shows the logo for 1.5 s, then opens TitleActivity.
 */
public class DoughnutsActivity extends Activity implements Runnable{
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo);
		handler = new Handler();
		Thread trd = new Thread(this);
		trd.start();
		// The ads SDK is initialised here, before the other screens build their banners.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	}
	@Override
	public void onPause(){
		super.onPause();
		// Finishing on pause removes the logo from the back stack, so it is shown only once.
		finish();
	}
	//logoを出してからtitleへ移動する（logoは一度だけ表示）
	public void run(){
		handler.post(new Runnable(){
			@Override
			public void run(){
			}
		});
		try{
			// The sleep runs on the worker thread, so the UI thread keeps drawing the logo.
			// startActivity is then posted back to the UI thread, unless the logo was left
			// (paused and finished) meanwhile.
			Thread.sleep(1500);
		}catch(Exception e){
		}
		handler.post(new Runnable(){
			@Override
			public void run(){
				if(!isFinishing())startTitle();
			}
		});
	}
	public void startTitle(){
		Intent intent = new Intent(getApplicationContext(),TitleActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
