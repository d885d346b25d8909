/*
 * Runs against a fresh database in each test. compalate ranks a time into a ten-slot table and
 * returns its index, or -1 if it is not ranked. The achievement methods return the index they
 * unlock, or -1. setScore and setAchiveScore load the stored rows into scoreBox and achiveBox.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteEnginTest {
	private SQLiteEngin sql;

	@Before
	public void open(){
		sql = new SQLiteEngin(RuntimeEnvironment.getApplication());
	}

	@After
	public void close(){
		sql.close();
	}

	private int[] achives() throws Exception {
		sql.setAchiveScore();
		return sql.achiveBox;
	}

	@Test
	public void timesRankLowestFirstATieGoesAheadAndAFullTableDropsASlowerOne() throws Exception {
		assertEquals(0, sql.compalate(200, true));
		assertEquals(0, sql.compalate(100, true));
		assertEquals(1, sql.compalate(150, true));
		// A time equal to a stored one goes ahead of it, so the second 150 also gets index 1.
		assertEquals(1, sql.compalate(150, true));
		for(int i = 0; i < 6; i++){
			assertEquals(4 + i, sql.compalate(300 + i, true));
		}
		// With all ten slots full, a time slower than each entry is not ranked. An equal 305 still
		// goes ahead at index 9 and pushes the older 305 out.
		assertEquals(-1, sql.compalate(400, true));
		assertEquals(9, sql.compalate(305, true));
		sql.setScore(true);
		assertArrayEquals(new int[]{100, 150, 150, 200, 300, 301, 302, 303, 304, 305}, sql.scoreBox);
		sql.setScore(false);
		// Mode false keeps its own table, which mode-true times leave empty.
		assertArrayEquals(new int[10], sql.scoreBox);
	}

	@Test
	public void timeAchievementsUnlockStrictlyBelowEachThresholdOnce() throws Exception {
		assertEquals(-1, sql.timeAchive(12000));
		assertEquals(3, sql.timeAchive(11999));
		assertEquals(5, sql.timeAchive(9999));
		// All three time achievements are already held, so a faster time unlocks nothing.
		assertEquals(-1, sql.timeAchive(5000));
		assertArrayEquals(new int[]{0, 0, 0, 1, 1, 1, 0, 0, 0}, achives());
	}

	@Test
	public void totalAchievementsUnlockPastOneAndAt300And3000() throws Exception {
		// The first 1 brings the total to 1, which is not past one; the second 1 makes 2 and
		// unlocks index 0.
		assertEquals(-1, sql.sumAchive(1));
		assertEquals(0, sql.sumAchive(1));
		assertEquals(-1, sql.sumAchive(297));
		assertEquals(1, sql.sumAchive(1));
		assertEquals(2, sql.sumAchive(2700));
		assertEquals(3000, sql.num);
		assertArrayEquals(new int[]{1, 1, 1, 0, 0, 0, 0, 0, 0}, achives());
	}

	@Test
	public void dayAchievementsCountEachNewDayAt2And4And6() throws Exception {
		int[][] expected = {{0, 0, 0}, {1, 0, 0}, {1, 0, 0}, {1, 1, 0}, {1, 1, 0}, {1, 1, 1}};
		for(int day = 1; day <= 6; day++){
			sql.dayAchive(day);
			// A second call on the same day does not count the day again.
			sql.dayAchive(day);
			int[] box = achives();
			assertArrayEquals("day " + day, expected[day - 1], new int[]{box[6], box[7], box[8]});
		}
	}
}
