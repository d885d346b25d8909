/*
 * Tests the records screen with one time stored per mode, after waiting for the cover to open.
 * Next flips between the two modes' pages. Top and back close the cover and only then finish the
 * activity. score2string shows times as seconds with three decimals.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

public class ScoreTest extends ScreenTest {
	private ScoreActivity records;
	private ScoreView view;
	private ShadowDrawnSurfaceView.Holder holder;

	@Before
	public void open() throws Exception {
		SQLiteEngin sql = new SQLiteEngin(RuntimeEnvironment.getApplication());
		sql.compalate(12034, true);
		sql.compalate(25000, false);
		sql.close();
		records = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		view = content(records);
		holder = holder(view);
		holder.create();
		// buttonCnt reaching 15 marks the cover as open.
		waitFor("the cover to open", () -> (int) field(view, "buttonCnt") == 15);
	}

	@After
	public void close(){
		holder.destroy();
	}

	/** Whether the page, less its left edge where the folded page or cover may lie, is on screen. */
	private boolean shows(String page) throws Exception {
		// Lets the draw thread post a frame of the current state.
		Thread.sleep(100);
		Bitmap shown = field(view, page);
		// Holds the same lock as unlockCanvasAndPost, so a half-copied frame is never compared.
		synchronized(holder.frame){
			// Compares a 278 by 299 area of the screen at (26, 23) with the page bitmap from x 10,
			// which leaves out the page's left edge.
			return Bitmap.createBitmap(holder.frame, 26, 23, 278, 299).sameAs(Bitmap.createBitmap(shown, 10, 0, 278, 299));
		}
	}

	@Test
	public void nextFlipsBetweenTheModesPagesAndTopClosesTheCover() throws Exception {
		assertTrue(shows("tmpScreen"));
		assertFalse(shows("tmpScreen1"));
		tap(view, 230, 360);
		waitFor("the flip", () -> (int) field(view, "pageCnt") == 15);
		assertTrue(shows("tmpScreen1"));
		tap(view, 230, 360);
		waitFor("the flip back", () -> (int) field(view, "pageCnt") == 0);
		assertTrue(shows("tmpScreen"));
		tap(view, 90, 360);
		// The cover closes by animation first, so the activity does not finish at once.
		assertFalse(records.isFinishing());
		waitFor("the cover to close", () -> records.isFinishing());
	}

	@Test
	public void backClosesTheCoverToo() throws Exception {
		records.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the cover to close", () -> records.isFinishing());
	}

	@Test
	public void timesShowAsSecondsWithThreeDecimals() throws Exception {
		Method format = ScoreView.class.getDeclaredMethod("score2string", int.class);
		format.setAccessible(true);
		assertEquals("12.034", format.invoke(view, 12034));
		assertEquals("0.005", format.invoke(view, 5));
		assertEquals("25.000", format.invoke(view, 25000));
	}
}
