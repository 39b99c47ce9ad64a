/*
 * Decodes little-endian integers, fixed-width GBK strings and raw byte runs from an InputStream,
 * the inverse of TradeWriter. Every read either gets all the bytes it asks for or throws
 * IOException at end of stream, so a short stream never yields a partial value.
 */
package com.elrotro.kh.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Trade Reader
 */
public class TradeReader implements IReader {
	private static final String CHARSET_NAME="GBK";
	private InputStream m_In;
	
	public TradeReader(InputStream in){
		m_In=in;
	}
	
	@Override
	public int read1() throws IOException {
		int Result=m_In.read();
		if(Result==-1){
			throw new IOException("到文件尾部了");
		}
		return Result;
	}
	
	@Override
	public short readShort2() throws IOException {
		short Result=(short)read1();
		// The sum is cast to short, so bytes 34 12 give 0x1234, and FF FF gives -1.
		return (short)(Result+(read1()<<8));
	}
	
	@Override
	public int readInt2() throws IOException {
		// Unlike readShort2, this stays unsigned: FF FF gives 65535.
		int Result=read1();
		Result+=read1()<<8;
		return Result;
	}

	@Override
	public int readInt4() throws IOException {
		int Result=read1();
		Result+=read1()<<8;
		Result+=read1()<<16;
		// The fourth byte shifted 24 bits in int arithmetic can set the sign bit, so FF FF FF FF
		// gives -1.
		Result+=read1()<<24;
		return Result;
	}
	
	@Override
	public long readLong4() throws IOException {
		long Result=read1();
		Result+=read1()<<8;
		Result+=read1()<<16;
		// The cast to long keeps the top byte from setting a sign, so the result lies between 0
		// and 4294967295.
		Result+=(long)read1()<<24;
		return Result;
	}
	
	@Override
	public long readLong8() throws IOException {
		long Result=readLong4();
		// The high half is shifted into bits 32 to 63, so the eight bytes are read as a
		// little-endian 64-bit value and wrap to a negative value when the top bit is set.
		Result+=readLong4()<<32;
		return Result;
	}
	
	@Override
	public double readDouble8() throws IOException {
		double Result=readLong4();
		Result+=(double)((long)read1()<<32);
		Result+=(double)((long)read1()<<40);
		Result+=(double)((long)read1()<<48);
		// Shifting by 55 and then doubling equals shifting by 56 without overflowing the long
		// sign. The bytes are summed as an unsigned number, not as IEEE bits, so FF in the top
		// byte adds 255 times 2 to the 56th power.
		Result+=(double)((long)read1()<<55)*2;
		return Result;
	}
	
	@Override
	public double readLong8ToDouble8() throws IOException {
		double Result=(double)readLong4();
		// The low four bytes are unsigned and the high four are signed, each scaled by 2 to the
		// 32nd power, so a negative high word gives a negative double.
		return Result+2*((long)readInt4()<<31);
	}
	
	@Override
	public String readString(int len) throws IOException {
		byte[] data=readBytes(len);
		int length=data.length;
		// 去掉末尾的0字节
		while(length>0){
			// Only trailing zero bytes are stripped, which undoes the zero padding that
			// TradeWriter.writeString(value, len) adds.
			if(data[length-1]==0){
				length--;
			}else{
				break;
			}
		}
		String Result=new String(data,0,length,CHARSET_NAME);
		return Result;
	}

	@Override
	public byte[] readBytes(int len) throws IOException {
		byte[] data=new byte[len];
		int ps=0;
		int readLen;
		while(ps!=len){
			// read may return fewer bytes than asked for, so the loop continues until len bytes
			// arrive. With len of 0 it returns an empty array without reading.
			readLen=m_In.read(data,ps,len-ps);
			if(readLen==-1){
				throw new IOException("到文件尾部了");
			}
			ps=ps+readLen;
		}
		return data;
	}

	@Override
	public void close() throws IOException {
		try {
			m_In.close();
		} catch (IOException e) {
			throw new IOException("输入流关闭异常");
		}
	}
}
