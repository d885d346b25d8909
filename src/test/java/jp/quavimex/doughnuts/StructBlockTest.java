/*
 * Tests the four-slot block directly. toriger returns 0 for an empty slot. It returns 1 for a
 * donut, which moves to fallKnd[0] while a new donut comes in. It returns -1 for a ball, which
 * stays put. In 60-donut mode, four donuts in a row use all four slots.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StructBlockTest {
	private static int donut(StructBlock block){
		for(int slot = 0; slot < 4; slot++){
			if(block.blockKnd[slot] > 0) return slot;
		}
		return -1;
	}

	@Test
	public void aDonutFallsAndTheNextComesInABallEndsTheRunAnEmptySlotDoesNothing(){
		StructBlock block = new StructBlock(RuntimeEnvironment.getApplication(), true);
		int slot = donut(block);
		int kind = block.blockKnd[slot];
		// This assumes only the donut's slot is filled at the start.
		int empty = (slot + 1) % 4;
		assertEquals(0, block.toriger(empty));
		assertEquals(1, block.toriger(slot));
		assertEquals(kind, block.fallKnd[0]);
		assertTrue(donut(block) >= 0);

		int ball = (donut(block) + 1) % 4;
		// Puts a ball kind into a slot next to the donut.
		block.blockKnd[ball] = -2;
		assertEquals(-1, block.toriger(ball));
		assertEquals(-2, block.blockKnd[ball]);
	}

	@Test
	public void sixtyDonutModeBringsEachSlotOnceEveryFourDonuts(){
		StructBlock block = new StructBlock(RuntimeEnvironment.getApplication(), false);
		Set<Integer> slots = new HashSet<>();
		for(int i = 0; i < 4; i++){
			int slot = donut(block);
			slots.add(slot);
			block.toriger(slot);
		}
		assertEquals(4, slots.size());
	}
}
