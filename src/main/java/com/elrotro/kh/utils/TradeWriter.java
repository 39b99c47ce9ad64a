/*
 * Encodes little-endian integers, GBK strings and raw bytes onto an OutputStream, matching the
 * layout TradeReader decodes. toByteArray works only when the stream given to the constructor is a
 * ByteArrayOutputStream; any other stream causes a ClassCastException there.
 */
package com.elrotro.kh.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Trade Writer
 */
public class TradeWriter implements IWriter {
	private static final String CHARSET_NAME="GBK";
	
	private OutputStream m_Out;
	
	public TradeWriter(OutputStream out){
		m_Out=out;
	}
	
	@Override
	public void write1(byte value) throws IOException {
		m_Out.write(value);
	}

	@Override
	public void writeShort2(short value) throws IOException {
		// The low byte is written first, so 0x1234 becomes 34 12. writeInt2 keeps only the low 16
		// bits of an int in the same way.
		write1((byte)(value&0xFF));
		write1((byte)((value>>8)&0xFF));
	}
	
	@Override
	public void writeInt2(int value) throws IOException {
		write1((byte)(value&0xFF));
		write1((byte)((value>>8)&0xFF));
	}

	@Override
	public void writeInt4(int value) throws IOException {
		write1((byte)(value&0xFF));
		write1((byte)((value>>8)&0xFF));
		write1((byte)((value>>16)&0xFF));
		write1((byte)((value>>24)&0xFF));
	}
	
	@Override
	public void writeLong8(long value) throws IOException {
		// The low 32 bits go first, then the high 32, each little-endian, giving eight bytes in
		// ascending order.
		writeInt4((int)value);
		writeInt4((int)(value>>32));
	}

	@Override
	public void writeString(String value) throws IOException {
		// Null is written as an empty string. This overload adds no length or terminator, so the
		// reader must know the byte count in advance.
		if(value==null){
			value="";
		}
		byte[] out=value.getBytes(CHARSET_NAME);
		writeBytes(out);
	}

	@Override
	public void writeString(String value, int len) throws IOException {
		if(value==null){
			value="";
		}
		byte[] out=value.getBytes(CHARSET_NAME);
		int i;
		if(out==null){
			i=0;
		}else{
			i=out.length;
		}
		// 不足指定长度时以0补齐
		if(i<len){
			byte[] newOut=new byte[len];
			if(out!=null){
				System.arraycopy(out,0,newOut,0,i);
			}
			out=newOut;
		}
		writeBytes(out,0,len);
	}

	@Override
	public void writeBytes(byte[] value) throws IOException {
		m_Out.write(value);
	}

	@Override
	public void writeBytes(byte[] value, int offset, int len) throws IOException {
		m_Out.write(value,offset,len);
	}

	@Override
	public void close() throws IOException {
		m_Out.close();
	}
	
	@Override
	public byte[] toByteArray() throws IOException {
		return ((java.io.ByteArrayOutputStream)m_Out).toByteArray();
	}
}
