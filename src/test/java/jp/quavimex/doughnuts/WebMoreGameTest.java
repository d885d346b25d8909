/*
 * Checks that the more games screen loads the more_url page in its WebView and finishes on back.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebMoreGameTest extends ScreenTest {
	@Test
	public void thePageLoadsAndBackCloses(){
		WebMoreGameActivity more = Robolectric.buildActivity(WebMoreGameActivity.class).setup().get();
		WebView web = content(more);
		// Reads the URL that the WebView shadow recorded for the load call.
		assertEquals(more.getString(R.string.more_url), shadowOf(web).getLastLoadedUrl());
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(more.isFinishing());
	}
}
