/*
 * Checks the achievements screen after 30 donuts are stored. The first cell is drawn unlocked and
 * other cells grey, taps on a cell show its title and text, a banner is added after a short
 * real-time wait, and back finishes the activity.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AchiveTest extends ScreenTest {
	/**
	 * Colour that a locked cell's sampled pixel is expected to have.
	 */
	private static final int LOCKED = Color.rgb(0x9a, 0x9a, 0x9a);

	@Test
	public void theGridShowsUnlockedImagesAndATapTellsTheCell() throws Exception {
		SQLiteEngin sql = new SQLiteEngin(RuntimeEnvironment.getApplication());
		// 30 donuts pass the first total threshold of more than one donut, but no other threshold.
		sql.sumAchive(30);
		sql.close();
		AchiveActivity achive = Robolectric.buildActivity(AchiveActivity.class).setup().get();
		View grid = content(achive);
		ShadowDrawnSurfaceView.Holder screen = new ShadowDrawnSurfaceView.Holder();
		grid.draw(screen.lockCanvas());
		// Copies the back bitmap into frame, where getPixel reads it.
		screen.unlockCanvasAndPost(null);
		// cell centres at 320x470: x 64, 160, 256; y 63, 168, 273
		assertNotEquals(LOCKED, screen.frame.getPixel(34, 63));
		assertEquals(LOCKED, screen.frame.getPixel(130, 63));
		assertEquals(LOCKED, screen.frame.getPixel(34, 273));

		tap(grid, 64, 63);
		grid.draw(screen.lockCanvas());
		assertTrue(screen.texts.contains("First Batch"));
		assertTrue(screen.texts.contains("Make more than 1 donut in all"));
		tap(grid, 256, 273);
		grid.draw(screen.lockCanvas());
		assertTrue(screen.texts.contains("Play on 6 different days"));
		assertFalse(screen.texts.contains("Donut Master"));

		// The banner is expected only after a real wait and an idle of the main looper.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup frame = achive.findViewById(android.R.id.content);
		assertEquals("the grid and one banner", 2, frame.getChildCount());
		assertTrue(frame.getChildAt(1) instanceof AdView);

		achive.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(achive.isFinishing());
	}
}
