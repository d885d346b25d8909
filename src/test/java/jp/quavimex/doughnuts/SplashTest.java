/*
 * Checks that the splash shows the app name, starts TitleActivity only after real time passes, and
 * finishes itself when paused.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends ScreenTest {
	@Test
	public void theLogoOpensTheTitleAfterItsTimeAndIsGoneOncePaused() throws Exception {
		ActivityController<DoughnutsActivity> controller = Robolectric.buildActivity(DoughnutsActivity.class).setup();
		DoughnutsActivity splash = controller.get();
		TextView logo = content(splash);
		assertEquals(splash.getString(R.string.app_name), logo.getText().toString());
		// Idling the looper at once must not start the title yet; the launch waits for time to
		// pass.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		Thread.sleep(1700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TitleActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(splash.isFinishing());
		// The splash stays alive after starting the title and finishes only on pause.
		controller.pause();
		assertTrue(splash.isFinishing());
	}
}
