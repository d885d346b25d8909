/*
 * Drives the title menu by tapping its surface. choose taps a button, waits for the pair it slides
 * out and taps one of that pair, then waits for the doors to open and returns the started intent.
 * The Start pair leads to the game in either mode, the other pair to records or achievements, and
 * the left button straight to more games. Starting the normal game also records the day in the
 * achievement table.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Calendar;

public class TitleTest extends ScreenTest {
	private TitleActivity title;
	private OrpningView view;
	private ShadowDrawnSurfaceView.Holder holder;

	@Before
	public void open(){
		title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		view = content(title);
		holder = holder(view);
		holder.create();
	}

	@After
	public void close(){
		holder.destroy();
	}

	/**
	 * An x2 of 0 skips the second tap, for a button that opens a screen directly.
	 */
	private Intent choose(float x, float y, float x2) throws Exception {
		tap(view, x, y);
		if(x2 > 0){
			waitFor("the buttons to slide out", () -> (int) field(view, "buttonCnt") == 15);
			// The left and right buttons of a pair sit at x 80 and x 240 on the y 280 row.
			tap(view, x2, 280);
		}
		waitFor("the doors to open", () -> shadowOf(title).peekNextStartedActivity() != null);
		return shadowOf(title).getNextStartedActivity();
	}

	@Test
	public void startThenNormalOpensTheThirtyDonutGameAndTheDayIsRecorded() throws Exception {
		Intent game = choose(240, 280, 80);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(game.getBooleanExtra("GameMode", false));
		ViewGroup frame = title.findViewById(android.R.id.content);
		assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof AdView);
		Calendar calendar = Calendar.getInstance();
		// The stored day is the month times 31 plus the date, which gives each day of the year its
		// own value; row 11 then counts 1 day played.
		int day = calendar.get(Calendar.MONTH) * 31 + calendar.get(Calendar.DATE);
		try(Cursor c = new DbHelper(title).getReadableDatabase().rawQuery("select score from achivement where id in (?, ?) order by id", new String[]{"10", "11"})){
			c.moveToFirst();
			assertEquals(day, c.getInt(0));
			c.moveToNext();
			assertEquals(1, c.getInt(0));
		}
	}

	@Test
	public void eachOtherChoiceOpensItsScreenAndTheTitleResetsOnReturn() throws Exception {
		// Each row holds the first tap, the second tap's x (0 for none) and the activity expected.
		Object[][] choices = {
				{240f, 280f, 240f, GameActivity.class},
				{240f, 350f, 80f, ScoreActivity.class},
				{240f, 350f, 240f, AchiveActivity.class},
				{80f, 280f, 0f, WebMoreGameActivity.class}};
		for(Object[] c : choices){
			Intent next = choose((float) c[0], (float) c[1], (float) c[2]);
			assertEquals(((Class<?>) c[3]).getName(), next.getComponent().getClassName());
			assertFalse(next.getBooleanExtra("GameMode", false));
			// Coming back from the started screen must return the menu to its first state, with
			// buttonFlag 0.
			shadowOf(title).receiveResult(next, Activity.RESULT_CANCELED, null);
			assertEquals(0, (int) field(view, "buttonFlag"));
		}
	}

	@Test
	public void backSlidesAnOpenPairAwayAndOtherwiseFinishes() throws Exception {
		tap(view, 240, 350);
		waitFor("the buttons to slide out", () -> (int) field(view, "buttonCnt") == 15);
		// While a pair is out, back is used by the menu and the activity stays open.
		title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(title.isFinishing());
		waitFor("the menu to return", () -> (int) field(view, "buttonFlag") == 0);
		title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(title.isFinishing());
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void inJapaneseTooTheLeftButtonOfTheStartPairSaysNormal() throws Exception {
		tap(view, 240, 280);
		waitFor("the buttons to slide out", () -> (int) field(view, "buttonCnt") == 15);
		Thread.sleep(100);
		synchronized(holder.frame){
			// Samples a pixel inside the left button of the Start pair, which must keep its colour
			// under the Japanese locale.
			assertEquals(Color.rgb(0xd0, 0x60, 0x1a), holder.frame.getPixel(26, 281));
		}
	}

	@Test
	public void aTapOutsideEveryButtonDoesNothing() throws Exception {
		// Taps above and below the button rows.
		tap(view, 160, 100);
		tap(view, 160, 420);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, (int) field(view, "buttonCnt"));
		assertNull(shadowOf(title).getNextStartedActivity());
	}
}
