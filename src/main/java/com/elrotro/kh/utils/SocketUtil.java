/*
 * Sends a list of prepared packets over one TCP connection to the CmsKHOper address and port, then
 * waits for and returns a single framed reply. Packets are written in list order with a one-second
 * pause after each. The reply is polled for a limited time, and the streams and socket are closed
 * on every exit path.
 */
package com.elrotro.kh.utils;

import com.elrotro.kh.oper.CmsKHOper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Socket工具类
 * 
 */
public class SocketUtil {
	private static final int CONN_TIMEOUT = 60000;
	private static final int RW_TIMEOUT = 60000;
	private static final int BUFFER_SIZE = 65536;

	/**
	 * 批量数据提交
	 * 
	 * @param packets
	 * @return
	 * @throws Exception
	 */
	public static final byte[] socket(List<byte[]> packets) throws Exception {
		Socket client = null;
		DataOutputStream dout = null;
		DataInputStream din = null;
		try {
			client = new Socket();
			SocketAddress socAddress = new InetSocketAddress(
					CmsKHOper.NET_ADRESS, CmsKHOper.NET_PORT);
			// Connecting and each blocking read are each limited to 60 seconds, so a silent server
			// makes readFully fail instead of hanging.
			client.connect(socAddress, CONN_TIMEOUT);
			client.setSoTimeout(RW_TIMEOUT);
			dout = new DataOutputStream(client.getOutputStream());
			din = new DataInputStream(client.getInputStream());
			for (int i = 0; i < packets.size(); i++) {
				dout.write(packets.get(i));
				dout.flush();
				Thread.sleep(1000);
			}
			Thread.sleep(1000);
			// 最多轮询30次等待应答数据
			int sjcs = 0;
			for(;sjcs < 30;sjcs++){
				// available() only shows bytes already buffered. After the one-second pause there
				// are at most 30 checks spaced two seconds apart, about 60 seconds of waiting
				// before the exception below.
				if (din.available() > 0) {
					// 应答包：32字节包头（第2~5字节为包体长度，低位在前）加包体，读满整个包
					byte[] buf = new byte[32];
					din.readFully(buf);
					// The length is bytes 2 to 5 of the header, read low byte first. For example,
					// 10 00 00 00 gives 16, so the returned array is 32 + 16 = 48 bytes.
					int bodyLen = new TradeReader(new ByteArrayInputStream(buf, 2, 4)).readInt4();
					buf = Arrays.copyOf(buf, 32 + bodyLen);
					din.readFully(buf, 32, bodyLen);
					return buf;
				}else{
					Thread.sleep(2000);
				}
			}
			// A timeout with no reply surfaces as a plain Exception with no message.
			throw new Exception();
		} finally {
			if (din != null)
				din.close();
			if (dout != null)
				dout.close();
			if (client != null)
				client.close();
		}
	}
}
