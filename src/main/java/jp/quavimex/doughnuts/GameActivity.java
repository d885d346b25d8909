/*
 * Runs a game session: reads the mode from the launching Intent, builds a full-screen GameView in
 * that mode and adds a bottom banner ad on resume. A message with what == -1 on the Handler given
 * to the view finishes the activity with a fade, as the back key does. onPause stops the view's
 * drawing and its bgm, and onDestroy releases the view and then the ad. The banner is built by a
 * worker thread posting setAdlantis to a Handler made on the UI thread in request.
 */
package jp.quavimex.doughnuts;

import android.app.Activity;
import android.content.Intent;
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

public class GameActivity extends Activity implements Callback,Runnable{
	private GameView gameView;
	/**
	 * adView stays null until the posted setAdlantis has run.
	 */
	private AdView adView;
	private Handler adHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//handlerはゲーム終了時にタイトルへ戻すのに必要
		Handler handler = new Handler(this);
		Intent intent = getIntent();
		// If the extra is missing, hardFlag defaults to true.
		boolean hardFlag = intent.getBooleanExtra("GameMode", true);
		gameView = new GameView(getApplicationContext(), hardFlag,handler);
		setContentView(gameView);
	}

	public void request(){
        // Created on the UI thread, so the worker thread's post runs setAdlantis where views may
        // be added.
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
        // The banner is laid over gameView at the bottom centre rather than replacing it.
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
		// onCreate requests no ad here, so the first onResume does; adView is set only once
		// setAdlantis runs, so later resumes with a banner in place add no other.
		if(adView == null){
			request();
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		// drawFlag false stops the view's drawing and bgm.stop silences the music while the
		// activity is not in front.
		if(gameView !=null){//描画を止める、bgmを消す
			gameView.drawFlag = false;
			gameView.bgm.stop();
		}
	}
	@Override
	public void onDestroy(){
		if(gameView !=null){
			// destroy releases the view's own resources before the activity is torn down.
			gameView.destroy();
		}
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	//ゲームが終わったからGameActivityを閉じる
	@Override
	public boolean handleMessage(Message msg) {
		// Only what == -1 ends the game screen; other messages are ignored, and false means not
		// handled.
		if(msg.what==-1){
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return false;
	}
}
