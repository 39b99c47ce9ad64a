package com.elrotro.kh.utils;

import java.io.IOException;

/**
 * Writes little-endian values and GBK strings of a packet.
 */
public interface IWriter {
	void write1(byte value) throws IOException;

	void writeShort2(short value) throws IOException;

	void writeInt2(int value) throws IOException;

	void writeInt4(int value) throws IOException;

	void writeLong8(long value) throws IOException;

	void writeString(String value) throws IOException;

	void writeString(String value, int len) throws IOException;

	void writeBytes(byte[] value) throws IOException;

	void writeBytes(byte[] value, int offset, int len) throws IOException;

	void close() throws IOException;

	byte[] toByteArray() throws IOException;
}
