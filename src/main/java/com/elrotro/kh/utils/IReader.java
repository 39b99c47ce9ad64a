package com.elrotro.kh.utils;

import java.io.IOException;

/**
 * Reads little-endian values and GBK strings of a packet.
 */
public interface IReader {
	int read1() throws IOException;

	short readShort2() throws IOException;

	int readInt2() throws IOException;

	int readInt4() throws IOException;

	long readLong4() throws IOException;

	long readLong8() throws IOException;

	double readDouble8() throws IOException;

	double readLong8ToDouble8() throws IOException;

	String readString(int len) throws IOException;

	byte[] readBytes(int len) throws IOException;

	void close() throws IOException;
}
