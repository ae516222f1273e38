/*
 * Checks GetMoreFatData.getMoreFatData on one overweight man and one underweight woman, comparing
 * each derived field of MoreFatData within 0.001.
 */
package cn.net.zalvotia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GetMoreFatDataTest {

	@Test
	public void aManAndAWoman() {
		// A man of 175 cm: standard weight (175 - 80) * 0.7 = 66.5 kg; 75 kg is 12.8 % above it.
		MoreFatData man = GetMoreFatData.getMoreFatData(GetMoreFatData.MALE, 175, 75, 20, 40, 18);
		assertEquals(66.5, man.getStandardWeight(), 0.001);
		// These expectations equal the weight times the fourth, fifth and sixth arguments as
		// percentages: 75 * 20 % = 15 fat and 75 - 15 = 60 lean, 75 * 40 % = 30 muscle, 75 * 18 %
		// = 13.5 protein. Control is 75 - 66.5 = 8.5.
		assertEquals(8.5, man.getControlWeight(), 0.001);
		assertEquals(15.0, man.getFat(), 0.001);
		assertEquals(60.0, man.getRemoveFatWeight(), 0.001);
		assertEquals(30.0, man.getMuscleMass(), 0.001);
		assertEquals(13.5, man.getProtein(), 0.001);
		assertEquals(MoreFatData.FatLevel.OVER, man.getFatLevel());

		// A woman of 160 cm: standard weight (160 - 70) * 0.6 = 54 kg; 42 kg is 22.2 % below it.
		MoreFatData woman = GetMoreFatData.getMoreFatData(GetMoreFatData.FEMALE, 160, 42, 25, 35, 16);
		assertEquals(54.0, woman.getStandardWeight(), 0.001);
		assertEquals(-12.0, woman.getControlWeight(), 0.001);
		assertEquals(10.5, woman.getFat(), 0.001);
		assertEquals(31.5, woman.getRemoveFatWeight(), 0.001);
		assertEquals(14.7, woman.getMuscleMass(), 0.001);
		// 42 * 16 % = 6.72, so the expected 6.7 implies rounding to one decimal.
		assertEquals(6.7, woman.getProtein(), 0.001);
		assertEquals(MoreFatData.FatLevel.UNDER, woman.getFatLevel());
	}
}
