/*
 * Builds advertisements with BroadcastScale and checks the parsing helpers on them. HandleData
 * finds where the scale's data starts, ParseData reads the device type and cuts out the 8-byte
 * frame, and ZalvotiaBleConfig checks the frame's sum and reads a stable or changing weight from
 * it. A changed sum byte or an advertisement from another device is rejected.
 */
package com.raltazo.lifeme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import scale.BroadcastScale;

/** A broadcast scale's advertisement: 0B FF 26 08, then the frame AC type wHi wLo tHi tLo kind sum. */
@RunWith(RobolectricTestRunner.class)
public class ScaleFrameTest {

	@Test
	public void aValidFrameGivesTypeAndWeightAndAChangingOneIsNotStable() {
		byte[] adv = BroadcastScale.advertisement(1, 72.3f, 25.6f, true);
		int index = HandleData.returnBLEdataIndex(adv);
		// Index 3 is where the data starts; the frame begins 4 bytes later, past the four header
		// bytes.
		assertEquals(3, index);
		assertEquals(1, ParseData.getDeviceType(adv));
		byte[] frame = ParseData.subBytes(adv, index + 4, 8);
		assertTrue(ZalvotiaBleConfig.checkData(frame));
		assertEquals(72.3f, (Float) ZalvotiaBleConfig.parseDataType(frame).get(ZalvotiaBleConfig.stable), 0.001f);
		// Byte 6 of the frame is the kind, CA for a stable reading.
		assertEquals("CA", ParseData.binaryToHex(frame[6]));

		byte[] changing = BroadcastScale.advertisement(1, 70.1f, 25.6f, false);
		HashMap<String, Object> reading = ZalvotiaBleConfig.parseDataType(ParseData.subBytes(changing, index + 4, 8));
		assertFalse(reading.containsKey(ZalvotiaBleConfig.stable));
		assertEquals(70.1f, (Float) reading.get(ZalvotiaBleConfig.change), 0.001f);
	}

	@Test
	public void aBadChecksumOrAnotherDeviceIsRejected() {
		byte[] adv = BroadcastScale.advertisement(0, 72.3f, 0, true);
		// The advertisement's last byte is the frame's sum byte, so raising it by one breaks the
		// check.
		adv[adv.length - 1]++;
		assertFalse(ZalvotiaBleConfig.checkData(ParseData.subBytes(adv, HandleData.returnBLEdataIndex(adv) + 4, 8)));
		byte[] other = { 0x02, 0x01, 0x06, 0x03, (byte) 0xFF, 0x4C, 0x00 };
		assertEquals(-1, HandleData.returnBLEdataIndex(other));
		assertEquals(-1, ParseData.getDeviceType(other));
	}
}
