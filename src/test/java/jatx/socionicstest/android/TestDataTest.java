/*
 * Checks that a second call to TestData.calc ranks again from the current scores, and that
 * all-zero scores keep the types in their own order.
 */
package jatx.socionicstest.android;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestDataTest {
	@Test
	public void repeatedCalcRanksAgainAndKeepsTypeOrderOnTies() {
		TestData data = new TestData();
		data.quad4 = 1;
		data.calc();
		assertEquals("Габен", data.getTimNameByIndex(0));
		assertEquals("Робеспьер", data.getTimNameByIndex(4));

		// With every score back at zero all types tie, so the ranking must equal timNames.
		data.quad4 = 0;
		data.calc();
		for (int i = 0; i < 16; i++) {
			assertEquals(data.timNames[i], data.getTimNameByIndex(i));
			assertEquals("0/25", data.getTimScoreStringByIndex(i));
			assertEquals(Color.rgb(128, 128, 0), data.getColorByIndex(i));
		}
	}
}
