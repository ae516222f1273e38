/*
 * Calls GetFatData.getData with the same other arguments and a first argument of 1 (man) or 2
 * (woman), expecting one shared BMI, sex-dependent body fat, ROM and BMR, and hand-worked values
 * for the man; a first argument of 3 or a last of 0 must give null.
 */
package zalvotia.net.cn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zalvotia.net.cn.entity.BodyFatData;

public class GetFatDataTest {

	@Test
	public void aManAndAWomanOfTheSameBuild() {
		BodyFatData man = GetFatData.getData(1, 30, 70, 175, 500);
		BodyFatData woman = GetFatData.getData(2, 30, 70, 175, 500);
		// 70 / 1.75² = 22.86, which is 22.9 to one decimal.
		assertEquals(22.9, man.getBMI(), 0.001);
		assertEquals(22.9, woman.getBMI(), 0.001);
		assertTrue(man.getBFR() > 5 && man.getBFR() < 40);
		assertTrue(woman.getBFR() > man.getBFR());
		assertTrue(man.getROM() > woman.getROM());
		assertTrue(man.getBMR() > woman.getBMR());
		// Bone mass, water, protein, visceral fat and body age, worked out by hand from the formulas.
		assertEquals(2.6, man.getBM(), 0.001);
		assertEquals(59.2, man.getMOI(), 0.001);
		assertEquals(26.2, man.getPP(), 0.001);
		assertEquals(5.9, man.getUVI(), 0.001);
		assertEquals(32, man.getPA());
	}

	@Test
	public void inputOutOfRangeGivesNoData() {
		assertNull(GetFatData.getData(3, 30, 70, 175, 500));
		assertNull(GetFatData.getData(1, 30, 70, 175, 0));
	}
}
