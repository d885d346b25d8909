/*
 * Plays whole rounds of GameActivity through its surface. play starts a round in one mode and
 * waits out the countdown, tapDonuts taps whichever slot holds a donut, and the tests read the
 * view's fields, its sounds and the stored scores. Mode true ends at 30 donuts, ranks the time and
 * unlocks achievements. Mode false needs 60 donuts and ranks in its own table. Tapping a ball ends
 * a round with nothing ranked.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameTest extends ScreenTest {
	private static final int W = 320, H = 470;
	private GameActivity game;
	private GameView view;
	private ShadowDrawnSurfaceView.Holder holder;

	@Before
	public void mediaInfo(){
		// Gives every media source a 1000 ms length with no preparation delay, so the MediaPlayer
		// shadow can prepare and play the music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopDrawing(){
		holder.destroy();
	}

	private void play(boolean mode) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("GameMode", mode);
		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		view = content(game);
		holder = holder(view);
		holder.create();
		// Gives the draw thread time to post frames before the tap that starts the countdown.
		Thread.sleep(300);
		tap(view, W / 2, H / 2);
		waitFor("the countdown's end", () -> scean() == 1);
	}

	private int scean(){
		return field(view, "gameScean");
	}

	private int sceanCnt(){
		return field(view, "sceanCnt");
	}

	private void tapSlot(int slot){
		// Slots 0 and 1 are in the left half and 2 and 3 in the right, with even slots in the
		// upper half; each tap lands at the centre of its quarter.
		tap(view, slot < 2 ? W / 4 : W * 3 / 4, slot % 2 == 0 ? H / 4 : H * 3 / 4);
	}

	/** Taps a donut every fourth frame, as fast as a person could follow. */
	private void tapDonuts(int count) throws InterruptedException {
		StructBlock block = field(view, "objectBlock");
		for(int n = 0; n < count; n++){
			int frame = holder.frames + 4;
			waitFor("the next frames", () -> holder.frames >= frame);
			for(int slot = 0; slot < 4; slot++){
				if(block.blockKnd[slot] > 0){
					tapSlot(slot);
					break;
				}
			}
		}
	}

	private static boolean played(SeSound sound, int resId){
		SoundPool pool = field(sound, "sp");
		return shadowOf(pool).wasResourcePlayed(resId);
	}

	private SQLiteEngin stored(boolean mode) throws Exception {
		SQLiteEngin sql = new SQLiteEngin(RuntimeEnvironment.getApplication());
		sql.setScore(mode);
		sql.setAchiveScore();
		sql.close();
		// The returned engine is closed, but scoreBox and achiveBox keep the rows read above.
		return sql;
	}

	@Test
	public void thirtyDonutsRankTheTimeAndShowEachAchievementThenTopCloses() throws Exception {
		play(true);
		assertTrue(holder.texts.contains("please tap"));
		tapDonuts(30);
		SeSound[] pons = field(view, "ataS");
		// Any one of the three pon sounds counts.
		assertTrue(played(pons[0], R.raw.pon) || played(pons[1], R.raw.pon1) || played(pons[2], R.raw.pon2));
		waitFor("the first achievement", () -> scean() == 3 && sceanCnt() == 30 && holder.texts.contains("First Batch"));
		assertTrue(played(field(view, "goalS"), R.raw.goal));
		long time = field(view, "resultTime");
		SQLiteEngin sql = stored(true);
		assertEquals(time, sql.scoreBox[0]);
		// Index 0 is the total past one donut, and indexes 3 to 5 are the time achievements a
		// quick run reaches.
		assertArrayEquals(new int[]{1, 0, 0, 1, 1, 1, 0, 0, 0}, sql.achiveBox);
		assertTrue(holder.texts.toString(), holder.texts.stream().anyMatch(s -> s.matches("\\d+\\.\\d{3}")));

		tap(view, W / 2, H * 3 / 4);
		// A tap at the lower middle moves on from one achievement to the next.
		waitFor("the time achievement", () -> sceanCnt() == 30 && (int) field(view, "achiveKnd") == 0 && holder.texts.contains("Quickest Hands"));
		tap(view, W / 2, H * 3 / 4);
		// At sceanCnt 45 the board's two buttons respond: the right one closes the game and the
		// left one starts again.
		waitFor("the board's buttons", () -> sceanCnt() == 45);
		tap(view, W * 7 / 10, H * 3 / 4);
		waitFor("the game to close", () -> game.isFinishing());
	}

	@Test
	public void sixtyDonutsRankInTheirOwnTableWithOnlyTheTotalAchievementThenRetry() throws Exception {
		play(false);
		// 59 donuts leave the round running; only the 60th ends it.
		tapDonuts(59);
		Thread.sleep(100);
		assertEquals(1, scean());
		tapDonuts(1);
		waitFor("the achievement", () -> scean() == 3 && sceanCnt() == 30);
		assertTrue(stored(false).scoreBox[0] > 0);
		SQLiteEngin sql = stored(true);
		// A mode-false round writes no mode-true time and no achievement except the total.
		assertEquals(0, sql.scoreBox[0]);
		assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0}, sql.achiveBox);
		tap(view, W / 2, H * 3 / 4);
		waitFor("the board's buttons", () -> sceanCnt() == 45);
		MediaPlayer played = field(view, "bgm");
		tap(view, W * 3 / 10, H * 3 / 4);
		waitFor("a new countdown", () -> scean() == 0 && (int) field(view, "correctNum") == 0);
		// Retrying releases the last round's MediaPlayer, which is why it was read before the tap.
		waitFor("the last round's music to be released", () -> shadowOf(played).getState() == ShadowMediaPlayer.State.END);
	}

	@Test
	public void aTappedBallEndsTheRunAsOutWithNothingRanked() throws Exception {
		play(true);
		StructBlock block = field(view, "objectBlock");
		int ball = -1;
		while(ball == -1){
			tapDonuts(1);
			for(int slot = 0; slot < 4; slot++){
				if(block.blockKnd[slot] < 0) ball = slot;
			}
		}
		tapSlot(ball);
		assertTrue(played(field(view, "geboS"), R.raw.hidebu));
		waitFor("the board", () -> scean() == 2 && sceanCnt() == 50);
		Thread.sleep(200);
		assertTrue(holder.texts.contains("OUT"));
		assertEquals(2, scean());
		assertEquals(0, stored(true).scoreBox[0]);
		tap(view, W / 2, H * 3 / 4);
		// On the OUT board a middle tap changes nothing; the left button restarts.
		Thread.sleep(100);
		assertEquals(50, sceanCnt());
		tap(view, W * 3 / 10, H * 3 / 4);
		waitFor("a new countdown", () -> scean() == 0);
	}
}
