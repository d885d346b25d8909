/*
 * Steps a curve of height 300 and 15 steps: 166 after five updates, 300 by twenty with checkStop
 * true, 0 again after toriger(false), and initial starts it over.
 */
package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuadricCurveTest {
	@Test
	public void risesToItsHeightHoldsThereAndFallsBackAfterATrigger(){
		QuadricCurve curve = new QuadricCurve(300, 15, true);
		int value = 0;
		for(int i = 0; i < 5; i++) value = curve.update();
		assertEquals(166, value);
		for(int i = 5; i < 20; i++) value = curve.update();
		assertEquals(300, value);
		assertTrue(curve.checkStop());
		curve.toriger(false);
		for(int i = 16; i < 30; i++) value = curve.update();
		assertEquals(0, value);
		curve.initial();
		assertEquals(38, curve.update());
	}
}
