package com.o2o.customer.utils;

/**
 * 数字与字节的转换（聊天帧的长度头）
 */
public class FormatTransfer {

	/** int → 4字节，高位在前 */
	public static byte[] toHH(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff);
		return b;
	}
}
