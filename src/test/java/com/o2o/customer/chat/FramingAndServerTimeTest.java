package com.o2o.customer.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.o2o.customer.service.ChatService;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatTransfer;
import com.o2o.customer.utils.JavaInteractiveC;

import org.junit.Test;

/** The rules the chat rests on: the frame length and the server-time stamp of a message. */
public class FramingAndServerTimeTest extends ChatTestSupport {

	@Test
	public void theFrameLengthIsFourBytesHighByteFirst() {
		assertArrayEquals(new byte[] { 0, 0, 0, 4 }, FormatTransfer.toHH(4));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, FormatTransfer.toHH(0x01020304));
		assertEquals(300000, ChatService.bytesToInt(FormatTransfer.toHH(300000)));
		// the length sent before a message counts its bytes, Chinese text included
		String json = "{\"message\":\"你好\"}";
		assertEquals(json.getBytes(java.nio.charset.StandardCharsets.UTF_8).length,
				new JavaInteractiveC().javaStringtoInt(json));
	}

	@Test
	public void onlyAServerTimeOfTheChatFormatStampsAMessage() {
		assertEquals("2026-12-16_09-30-00", CommonUtil.checkSendTime("2026-12-16_09-30-00"));
		assertEquals("", CommonUtil.checkSendTime("2026-12-16 09:30:00"));
		assertEquals("", CommonUtil.checkSendTime(""));
		assertEquals("", CommonUtil.checkSendTime(null));
	}
}
