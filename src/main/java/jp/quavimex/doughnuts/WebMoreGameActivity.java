/*
 * Shows the page named by R.string.more_url in a full-window WebView with no title bar, and
 * finishes with a fade transition on the back key.
 */
package jp.quavimex.doughnuts;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

/**
 * More games screen: the page at R.string.more_url in a WebView. Closes on back.
 */
public class WebMoreGameActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The title-bar request has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getString(R.string.more_url));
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
}
