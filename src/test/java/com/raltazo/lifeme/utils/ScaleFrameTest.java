package com.raltazo.lifeme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A broadcast scale's advertisement: 0B FF 26 08, then the frame AC type wHi wLo tHi tLo kind sum. */
@RunWith(RobolectricTestRunner.class)
public class ScaleFrameTest {

	static byte[] advertisement(int type, int weightTenths, int kind, int sumDelta) {
		byte[] frame = { (byte) 0xAC, (byte) type, (byte) (weightTenths >> 8), (byte) weightTenths, 0x01, 0x00,
				(byte) kind, 0 };
		int sum = 0;
		for (int i = 2; i < 7; i++) {
			sum += frame[i] & 0xFF;
		}
		frame[7] = (byte) (sum + sumDelta);
		return ParseData.concat(new byte[] { 0x02, 0x01, 0x06, 0x0B, (byte) 0xFF, 0x26, 0x08 }, frame);
	}

	@Test
	public void aValidFrameGivesTypeAndWeight() {
		byte[] adv = advertisement(1, 723, 0xCA, 0);
		int index = HandleData.returnBLEdataIndex(adv);
		assertEquals(3, index);
		assertEquals(1, ParseData.getDeviceType(adv));
		byte[] frame = ParseData.subBytes(adv, index + 4, 8);
		assertTrue(ZalvotiaBleConfig.checkData(frame));
		assertEquals(72.3f, (Float) ZalvotiaBleConfig.parseDataType(frame).get(ZalvotiaBleConfig.stable), 0.001f);
		assertEquals("CA", ParseData.binaryToHex(frame[6]));
	}

	@Test
	public void aBadChecksumOrAnotherDeviceIsRejected() {
		byte[] adv = advertisement(0, 723, 0xCA, 1);
		assertFalse(ZalvotiaBleConfig.checkData(ParseData.subBytes(adv, HandleData.returnBLEdataIndex(adv) + 4, 8)));
		byte[] other = { 0x02, 0x01, 0x06, 0x03, (byte) 0xFF, 0x4C, 0x00 };
		assertEquals(-1, HandleData.returnBLEdataIndex(other));
		assertEquals(-1, ParseData.getDeviceType(other));
	}
}
