package com.o2o.customer.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 输入流工具
 */
public class StreamTool {

	/** 读完输入流，返回其全部字节（流随后关闭） */
	public static byte[] getStreamBytes(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}
}
