/*
 * Static helpers for decoding scale frames: unsigned byte and hex conversion, two-byte tenths
 * values, sign and nibble splitting for temperatures, timestamps packed one decimal pair per byte,
 * and joining a history record split across two packets. getDatas is the only stateful method. It
 * keeps the pending head in a static field between calls, so that field is shared by every caller
 * and packets must be passed in the order they arrive.
 */
package com.raltazo.lifeme.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Byte and time helpers for the scales' frames. A frame is 8 bytes, AC type high low high low kind sum;
 * values are big-endian in tenths.
 */
public class ParseData {

	/**
	 * Head of a history record waiting for its second packet; null when none is waiting.
	 */
	private static byte[] historyHead;

	/** The byte as an unsigned number, 0..255. */
	public static int binaryToDecimal(byte b) {
		// Masking removes sign extension: (byte) 0xC8 is -56 as a byte but 200 here.
		return b & 0xFF;
	}

	/** The byte in upper-case hex without a leading zero: 0x0B gives "B". */
	public static String binaryToHex(byte b) {
		// Masking first keeps a negative byte from widening to an ffffffxx string.
		return Integer.toHexString(b & 0xFF).toUpperCase(Locale.US);
	}

	/**
	 * Copies count bytes starting at src[begin]; System.arraycopy throws IndexOutOfBoundsException
	 * if the range runs past src.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		System.arraycopy(src, begin, bs, 0, count);
		return bs;
	}

	public static byte[] concat(byte[] a, byte[] b) {
		byte[] bs = new byte[a.length + b.length];
		System.arraycopy(a, 0, bs, 0, a.length);
		System.arraycopy(b, 0, bs, a.length, b.length);
		return bs;
	}

	/**
	 * The scale type from an advertisement: the byte after AC in 0B FF 26 08 AC, 0..3, or -1 for a
	 * device that is not a scale.
	 */
	public static int getDeviceType(byte[] scanRecord) {
		// A negative index, or a record that ends before index + 5, gives -1.
		int index = HandleData.returnBLEdataIndex(scanRecord);
		if (index < 0 || index + 5 >= scanRecord.length) {
			return -1;
		}
		// The byte is read signed, so any value of 0x80 or above is negative and falls outside
		// 0..3.
		int type = scanRecord[index + 5];
		return type >= 0 && type <= 3 ? type : -1;
	}

	/** The low nibble: the high byte of a temperature. */
	public static int getGaoweiTemp(byte b) {
		return b & 0x0F;
	}

	/** The sign of a temperature: a high nibble of F means below zero. */
	public static String getFuHao(byte b) {
		// Only the high nibble is tested; the low nibble, read by getGaoweiTemp, carries part of
		// the magnitude either way.
		return (b & 0xF0) == 0xF0 ? "-" : "";
	}

	/** The value of two bytes, high and low, in tenths. */
	public static float getData(int high, int low, byte[] b) {
		// high and low are indexes into b. Example: b[high] = 0x02 and b[low] = 0xBC give (2 * 256
		// + 188) / 10 = 70.0.
		return (binaryToDecimal(b[high]) * 256 + binaryToDecimal(b[low])) / 10f;
	}

	/** A percentage rounded to one decimal. */
	public static float getPercent(float value) {
		// Going through Float.toString rounds the float's shortest decimal form instead of its
		// binary value. 2.35f is stored as 2.3499999..., but it still rounds half-up to 2.4.
		return new BigDecimal(Float.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static double getTemp(int first, int second, byte[] b) {
		return ZalvotiaBleConfig.getTemp(first, second, b);
	}

	/** A record's time, yyMMddHHmmss, one byte a pair from b[from] to b[to - 1]. */
	public static String getSequenceId(int from, int to, byte[] b) {
		StringBuilder sb = new StringBuilder();
		// to is exclusive, and each byte becomes its decimal value padded to two digits, so 5
		// gives "05"; a value above 99 yields three digits.
		for (int i = from; i < to; i++) {
			sb.append(addZero(String.valueOf(binaryToDecimal(b[i]))));
		}
		return sb.toString();
	}

	/** {"20yy-MM-dd", "HH:mm:ss"} from a record's yyMMddHHmmss. */
	public static String[] getTimeBySequence(String sequence) {
		String s = sequence;
		// A string shorter than 12 characters makes substring throw
		// StringIndexOutOfBoundsException; the year is always placed in the 2000s.
		return new String[] { "20" + s.substring(0, 2) + "-" + s.substring(2, 4) + "-" + s.substring(4, 6),
				s.substring(6, 8) + ":" + s.substring(8, 10) + ":" + s.substring(10, 12) };
	}

	public static String getCurrentDate() {
		// A new SimpleDateFormat per call avoids sharing the formatter, which is not thread-safe;
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	/** Today for the scale, yyMMdd. */
	public static String getDate() {
		return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
	}

	/** Now for the scale, HHmmss. */
	public static String getTime() {
		return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
	}

	public static String addZero(String s) {
		// Pads only to two characters: "7" becomes "07", and longer strings are returned
		// unchanged.
		return s.length() < 2 ? "0" + s : s;
	}

	public static String byteToBit(byte b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 7; i >= 0; i--) {
			// Bits are read from 7 down to 0; & 1 keeps only the low bit even when the shift of a
			// negative byte fills in ones, so (byte) 0x85 gives "10000101".
			sb.append((b >> i) & 1);
		}
		return sb.toString();
	}

	public static byte bitToByte(String bits) {
		// Parses base 2 and then keeps only the lowest 8 bits: "11111111" gives -1. Characters
		// other than 0 and 1 throw NumberFormatException.
		return (byte) Integer.parseInt(bits, 2);
	}

	/**
	 * Joins a body-fat history record sent in two packets: the head (AC .. FF n 02 ..) waits for the
	 * packet whose first byte is n + 1, then both come back as one record. A head still waiting comes
	 * back with its pack kind cleared, so that it parses to nothing; any other frame comes back as it is.
	 */
	public static byte[] getDatas(byte[] b, int index) {
		// b[0] is compared with the frame flag and b[4] with pack kind 2. A second head that
		// arrives before a tail replaces the waiting one.
		if (b[0] == ZalvotiaBleConfig.FLAG && b[4] == 2) {
			historyHead = b;
			// The stored head is the caller's own array, so the kind is cleared on a copy;
			// otherwise the head kept for joining would lose its kind.
			byte[] waiting = b.clone();
			waiting[4] = 0;
			return waiting;
		}
		// index picks the head byte that holds n. A tail matches when its first byte equals that
		// value plus one, compared as signed ints; any other frame leaves the head waiting.
		if (historyHead != null && b[0] == historyHead[index] + 1) {
			// The record is head followed by tail, and the head is cleared so that a later tail is
			// not joined to it again.
			byte[] record = concat(historyHead, b);
			historyHead = null;
			return record;
		}
		return b;
	}

	public static String getZalvotiaBroadcastDatas(int from, int to, byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			// Each byte becomes two upper-case hex digits followed by a space, and trim drops the
			// final space: 0x0B, 0xAC gives "0B AC".
			sb.append(addZero(binaryToHex(b[i]))).append(' ');
		}
		return sb.toString().trim();
	}

	/** A height in cm as two bytes, high then low. */
	public static byte[] setHeight(int cm) {
		// Only the low 16 bits are kept: 175 gives {0x00, 0xAF} and 300 gives {0x01, 0x2C}.
		return new byte[] { (byte) (cm >> 8), (byte) cm };
	}

	/** Hex pairs to text: "4A44" gives "JD". */
	public static String convertHexToString(String hex) {
		StringBuilder sb = new StringBuilder();
		// Reads two hex digits at a time; an odd trailing digit is skipped, and a non-hex pair
		// throws NumberFormatException.
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
		}
		return sb.toString();
	}
}
