/*
 * Encodes text as letters. The string's default-charset bytes are padded with spaces to a multiple
 * of 8. Each 8-byte block is read as a big-endian long, XORed with 26 and written back to bytes.
 * Each byte then becomes two letters from 'a' to 'p'.
 */
package com.jy.best.c;

public final class StringEncoder {
	
	/**
	 * Same big-endian packing that encode does inline, most significant byte first.
	 */
	private static long bytes2long(byte[] paramArray) {
		long ret = 0l;
		for (int ix = 0; ix <= 7; ix++) {
			ret = (ret << 8) | (paramArray[ix] & 0xff);
		}
		return ret;
	}

	private static void longToBytes(long paramLong, byte[] paramArray) {
		for (int ix = 7; ix >= 0; ix--) {
			paramArray[ix] = (byte) paramLong;
			paramLong >>>= 8;
		}
	}

	public final String encode(String str) {
		String strToBytes = null;
		try {
			// Null input returns null. Empty input returns an empty string, because there are no
			// blocks.
			if(str == null)
				return strToBytes ;
			else
				strToBytes = "";
			byte[] bytes = str.getBytes();
			int i = bytes.length;
			// Padding count, for example 5 bytes gives (8-5)%8 = 3 and 8 bytes gives (8-0)%8 = 0.
			int j = (8 - i % 8) % 8;

			// pad with spaces to a multiple of 8 bytes
			byte[] padded = new byte[i + j];
			int ix = 0;
			while( ix < padded.length ){
				if (ix <= i - 1)
					padded[ix] = bytes[ix];
				else
					padded[ix] = 32;
				ix++;
			}

				for (int iy = 0; iy < padded.length / 8; ++iy) {
					byte[] block = new byte[8];
					int iz = 0;
					while ( iz <= 7 ) {
						block[iz] = padded[(iy * 8 + iz)];
						iz++;
					}
					long value = 0L;

					iz = 0;
					while ( iz <= 7){
						value = value << 8 | block[iz] & 255;
						iz++;
					}

					// 26 fits in one byte, so only the last byte of each block changes.
					value ^= 26;

					bytes = new byte[8];
					iz = 7;
					while( iz >= 0 ){
						bytes[iz] = (byte) value;
						value >>>= 8;
						iz--;
					}

					// each byte becomes two letters 'a'..'p'
					block = new byte[16];
					iz = 0;
					while (iz < 8){
						// High nibble first, so byte 0x4A becomes 'e' (97+4) and then 'k' (97+10).
						block[iz * 2] = (byte) (97 + (0xF0 & bytes[iz]) / 16);
						block[(iz * 2 + 1)] = (byte) (97 + (0xF & bytes[iz]));
						++iz;
					}
					strToBytes = new StringBuilder().append(strToBytes).append(new String(block)).toString();
				}
		} catch (Exception e) {
			// Any exception gives null rather than a partial result.
			strToBytes = null;
		}
		return strToBytes;
	}
}
