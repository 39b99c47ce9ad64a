package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.DataRequest;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.PackTool;
import com.elrotro.kh.oper.bean.LoginCS;
import com.elrotro.kh.oper.bean.LoginSC;
import com.elrotro.kh.utils.Aes;
import com.elrotro.kh.utils.MD5Tool;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The packet rules the account-opening tests rest on: requests as PackTool packs them, replies as it unpacks them. */
public class KhPacketRulesTest extends KhTestBase {
	private static final Charset GBK = Charset.forName("GBK");

	@Before
	public void session() {
		resetModule();
		CmsKHOper.setContext(app());
		CmsKHOper.initOption();
		CmsKHOper.aesKey = "c2Vzc2lvbi1rZXktMTIzNA==";
		CmsKHOper.transKey = 4711;
		CmsKHOper.m_MobileNum = "13900000001";
		CmsKHOper.m_idConnect = 99;
	}

	@Test
	public void requestIsEncryptedDigestedAndLaidOut() throws Exception {
		LoginCS cs = new LoginCS();
		cs.keycode = "K1";
		cs.valicode = "123456";
		cs.speccode = "";
		cs.specmode = "1";
		List<byte[]> packets = new PackTool(new DataRequest(30, (short) 2002, JSON.toJSONString(cs), -1)).buildPackets();
		assertEquals(1, packets.size());
		ByteBuffer b = ByteBuffer.wrap(packets.get(0)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, b.getShort());
		int len = b.getInt();
		assertEquals(4711, b.getInt());
		int oriLen = b.getInt();
		short option = b.getShort();
		assertEquals(0x204, option);
		byte[] md5 = new byte[16];
		b.get(md5);
		byte[] body = new byte[len];
		b.get(body);
		assertEquals(0, b.remaining());
		byte[] plain = Aes.Decrypt(body, CmsKHOper.aesKey, oriLen);
		assertEquals(oriLen, plain.length);
		assertTrue(Arrays.equals(md5, MD5Tool.getMD5(plain)));

		ByteBuffer c = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(2002, c.getShort());
		assertEquals("13900000001", str(c, 20));
		assertEquals(99, c.getInt());
		c.getInt();
		assertEquals(1, c.getShort());
		assertEquals(0, c.getShort());
		c.getInt();
		c.position(c.position() + 6 + 21 + 4 + 2);
		int bodyLen = c.getInt();
		c.position(c.position() + 20 + 256);
		byte[] rec = new byte[bodyLen];
		c.get(rec);
		// the strings, each ended by 0 (an empty one is the 0 alone), then FF FF
		assertEquals("K1\0" + "123456\0" + "\0" + "1\0", new String(rec, 0, rec.length - 2, GBK));
		assertEquals((byte) 0xFF, rec[rec.length - 2]);
		assertEquals((byte) 0xFF, rec[rec.length - 1]);
	}

	@Test
	public void replyIsUnpackedIntoItsBean() throws Exception {
		byte[] reply = reply(2003, 0, 555, Arrays.asList("C1", "R1", "0101", "金融街", "110", "", "KEY", "1"));
		PackTool tool = new PackTool(new DataRequest(30, (short) 2002, null, -1));
		DataResponse res = tool.unPacket(reply);
		assertEquals(1, res.resultCode);
		LoginSC sc = JSON.parseObject(res.jsonSC, LoginSC.class);
		assertEquals("C1", sc.customID);
		assertEquals("R1", sc.regisitID);
		assertEquals("110", sc.mobile_step);
		assertEquals("", sc.cust_info);
		assertEquals("KEY", sc.encryptKey);
		// the connection id of the reply is kept for the next requests
		assertEquals(555, CmsKHOper.m_idConnect);
	}

	@Test
	public void failureAndSingleValueReplies() throws Exception {
		PackTool tool = new PackTool(new DataRequest(30, (short) 2002, null, -1));
		DataResponse failed = tool.unPacket(reply(2003, 1, 99, Arrays.asList("验证码错误")));
		assertEquals(1028, failed.resultCode);
		assertEquals("验证码错误", failed.jsonSC);
		// the lost session bit (4) is what sends the app back to the login
		assertTrue((failed.resultCode & 4) != 0);

		PackTool one = new PackTool(new DataRequest(30, (short) 2000, null, -1));
		DataResponse single = one.unPacket(reply(2001, 0, 0, Arrays.asList("KEYCODE")));
		assertEquals(1, single.resultCode);
		assertEquals("KEYCODE", single.jsonSC);

		// a reply to another function is refused
		DataResponse other = one.unPacket(reply(2003, 0, 0, Arrays.asList("x")));
		assertEquals(260, other.resultCode);
	}

	/** a reply as the server sends it: one record of strings, encrypted under the session key */
	private static byte[] reply(int func, int reqCode, int idConnect, List<String> strs) throws Exception {
		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		for (String s : strs) {
			rec.write(s.getBytes(GBK));
			rec.write(0);
		}
		rec.write(0xFF);
		rec.write(0xFF);
		byte[] body = rec.toByteArray();
		ByteBuffer c = ByteBuffer.allocate(351 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		c.putShort((short) func);
		c.put(Arrays.copyOf("13900000001".getBytes(GBK), 20));
		c.putInt(idConnect);
		c.putInt(reqCode);
		c.putShort((short) 1);
		c.putShort((short) 0);
		c.putInt(0);
		c.put(new byte[6]);
		c.put(new byte[21]);
		c.putInt(0x403);
		c.putShort((short) 0x0e);
		c.putInt(body.length);
		c.put(new byte[20]);
		c.put(new byte[256]);
		c.put(body);
		byte[] plain = c.array();
		byte[] enc = Aes.Encrypt(plain, CmsKHOper.aesKey);
		ByteBuffer o = ByteBuffer.allocate(32 + enc.length).order(ByteOrder.LITTLE_ENDIAN);
		o.putShort((short) 3);
		o.putInt(enc.length);
		o.putInt(CmsKHOper.transKey);
		o.putInt(plain.length);
		o.putShort((short) 0x204);
		o.put(MD5Tool.getMD5(plain));
		o.put(enc);
		return o.array();
	}

	private static String str(ByteBuffer b, int len) {
		byte[] x = new byte[len];
		b.get(x);
		int n = 0;
		while (n < len && x[n] != 0) {
			n++;
		}
		return new String(x, 0, n, GBK);
	}
}
