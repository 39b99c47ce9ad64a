package com.elrotro.kh.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte helpers of the packet strings (GBK, each ended by a separator byte).
 */
public class BytesUtil {
	private static final String CHARSET_NAME = "GBK";

	/**
	 * Splits at every separator byte; empty pieces are kept (their position matters). The bytes
	 * after the last separator form a piece only when withTail is true.
	 */
	public static List<byte[]> split(byte[] data, byte separator, boolean withTail) {
		List<byte[]> pieces = new ArrayList<byte[]>();
		int start = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == separator) {
				byte[] piece = new byte[i - start];
				System.arraycopy(data, start, piece, 0, piece.length);
				pieces.add(piece);
				start = i + 1;
			}
		}
		if (withTail && start < data.length) {
			byte[] piece = new byte[data.length - start];
			System.arraycopy(data, start, piece, 0, piece.length);
			pieces.add(piece);
		}
		return pieces;
	}

	public static String toString(byte[] data) {
		try {
			return new String(data, CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	public static byte[] toBytes(short value, boolean littleEndian) {
		byte lo = (byte) (value & 0xFF);
		byte hi = (byte) ((value >> 8) & 0xFF);
		return littleEndian ? new byte[] { lo, hi } : new byte[] { hi, lo };
	}
}
