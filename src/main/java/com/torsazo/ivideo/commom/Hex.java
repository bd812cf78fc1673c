/*
 * Converts between ints and big-endian byte arrays or uppercase hex strings using the DIGITS
 * lookup table.
 */
package com.torsazo.ivideo.commom;

/**
 * 字节与整数、十六进制字符串的转换（高位在前）
 */
public class Hex {

	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 4个字节转int，b[0]为最高位
	 */
	public static int byte2Int(byte[] b) {
		// Masking with 0xff stops sign extension: without it a byte such as 0x80 would OR in
		// 0xFFFFFF80. Only b[0] to b[3] are read; fewer than four bytes throws
		// ArrayIndexOutOfBoundsException.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16)
				| ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/**
	 * int转4个字节，与byte2Int互逆
	 */
	public static byte[] int2Byte(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) (value >>> 24);
		b[1] = (byte) (value >>> 16);
		b[2] = (byte) (value >>> 8);
		b[3] = (byte) value;
		return b;
	}

	/**
	 * int的低byteCount个字节转成大写十六进制，每字节两位，例如(0xFF336699, 4)得到"FF336699"
	 */
	public static String int2Hex(int value, int byteCount) {
		StringBuilder sb = new StringBuilder(byteCount * 2);
		for (int i = byteCount - 1; i >= 0; i--) {
			int b = (value >>> (i * 8)) & 0xff;
			// For (0x1234, 2): i = 1 gives byte 0x12 as "12", then i = 0 gives 0x34, so the result
			// is "1234"; byteCount 0 returns "".
			sb.append(DIGITS[b >> 4]).append(DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}
}
