/*
 * Converts one DataRequest into framed byte packets for the server, and turns the server's reply
 * bytes back into a DataResponse. Sending runs buildPackets, packConnBody, packBussBody, a
 * per-function packer, then packLineDatas or packLineDatas2, and each layer wraps the bytes of the
 * one below it in its own header. Receiving runs unPacket, unPackConnBody, unPackBussBody and
 * getLineDatas, then a per-function parser that returns JSON. Both directions read and update
 * static session state on CmsKHOper: the AES key, connection id, request counter, reconnect
 * session, MAC and IP, and the RSA keys. Function 12 must succeed first, because its reply
 * installs the AES key that every other request is encrypted with.
 */
package com.elrotro.kh.oper;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.oper.bean.AccountStyleBeanCS;
import com.elrotro.kh.oper.bean.BankRegInfoSC;
import com.elrotro.kh.oper.bean.BigFileBeanCS;
import com.elrotro.kh.oper.bean.BigFileBeanCSEx;
import com.elrotro.kh.oper.bean.BigFileBeanSCEx;
import com.elrotro.kh.oper.bean.BigFileInfoBeanCS;
import com.elrotro.kh.oper.bean.BigFileInfoBeanSC;
import com.elrotro.kh.oper.bean.BussBody;
import com.elrotro.kh.oper.bean.CaActiveCS;
import com.elrotro.kh.oper.bean.CaBeanSC;
import com.elrotro.kh.oper.bean.CaBody;
import com.elrotro.kh.oper.bean.ClientOpenAccountBeanCS;
import com.elrotro.kh.oper.bean.ClientOpenAccountBeanSC;
import com.elrotro.kh.oper.bean.CustomBankBeanCS;
import com.elrotro.kh.oper.bean.CustomBankBeanSC;
import com.elrotro.kh.oper.bean.CustomInfoCS;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.CustomeStateBeanSC;
import com.elrotro.kh.oper.bean.ImageBeanCS;
import com.elrotro.kh.oper.bean.ImageBeanSC;
import com.elrotro.kh.oper.bean.LineData;
import com.elrotro.kh.oper.bean.LoginCS;
import com.elrotro.kh.oper.bean.LoginSC;
import com.elrotro.kh.oper.bean.PassWordCheckCS;
import com.elrotro.kh.oper.bean.QueryBankBeanSC;
import com.elrotro.kh.oper.bean.RiskExamineBeanCS;
import com.elrotro.kh.oper.bean.RiskExamineBeanSC;
import com.elrotro.kh.oper.bean.SalesBeanSC;
import com.elrotro.kh.oper.bean.SalesCS;
import com.elrotro.kh.oper.bean.SalesSC;
import com.elrotro.kh.oper.bean.SetTtlCS;
import com.elrotro.kh.oper.bean.SignAgreementCS;
import com.elrotro.kh.oper.bean.TextMessageBeanCS;
import com.elrotro.kh.oper.bean.ThreePartiesSaveBrokerConnBeanCS;
import com.elrotro.kh.oper.bean.ThreePartiesSaveBrokerConnBeanSC;
import com.elrotro.kh.oper.bean.ValiCodeSC;
import com.elrotro.kh.utils.Aes;
import com.elrotro.kh.utils.Base64;
import com.elrotro.kh.utils.BytesUtil;
import com.elrotro.kh.utils.IOUtils;
import com.elrotro.kh.utils.IReader;
import com.elrotro.kh.utils.IWriter;
import com.elrotro.kh.utils.Log;
import com.elrotro.kh.utils.MD5Tool;
import com.elrotro.kh.utils.NetworkUtil;
import com.elrotro.kh.utils.Rsa;
import com.elrotro.kh.utils.TradeReader;
import com.elrotro.kh.utils.TradeWriter;
import com.elrotro.kh.utils.ZipTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

public class PackTool {
	/**
	 * Log lines from this class are tagged with CmsKHOper's class name.
	 */
	private static final String TAG = CmsKHOper.class.getName();
	// 请求对象
	private DataRequest request;

	/**
	 * Each instance serves a single request. request.mFuncID picks the packer when sending, and
	 * the reply's function ID is checked against it when receiving, so that request's reply must
	 * be unpacked by the same PackTool.
	 */
	public PackTool(DataRequest request) {
		this.request = request;
	}

	/**
	 * Wraps each connection packet from packConnBody in a 32-byte transport header and appends the
	 * body. The header holds a short 3, the body length as sent, CmsKHOper.transKey, the plaintext
	 * length, the option flags and a 16-byte MD5. unPacket reads back the same layout.
	 */
	public List<byte[]> buildPackets() throws Exception {
		List<byte[]> packets = new ArrayList<byte[]>();
		List<byte[]> connPackets = packConnBody();
		Log.d(TAG, request.mFuncID + "打包数据包成功");
		int connPacketsSize = connPackets.size();
		for (int i = 0; i < connPacketsSize; i++) {
			byte[] subConBody = connPackets.get(i);
			int oriLen = subConBody.length;
			// The digest is taken over the plaintext before encryption, and unPacket checks it
			// after decrypting, so both ends compare hashes of plaintext.
			byte[] MD5 = MD5Tool.getMD5(subConBody);
			// the key exchange request is sent unencrypted
			if (request.mFuncID != 12)
				subConBody = Aes.Encrypt(subConBody, CmsKHOper.aesKey);
			// len is the ciphertext length and oriLen the plaintext length. Both are written
			// because the receiving side passes the plaintext length to Aes.Decrypt.
			int len = subConBody.length;
			// A fresh writer per packet keeps each packet's header and body separate.
			IWriter out = new TradeWriter(new ByteArrayOutputStream());
			out.writeShort2((short) 3);
			out.writeInt4(len);
			out.writeInt4(CmsKHOper.transKey);
			out.writeInt4(oriLen);
			// These values mark a packet's place in a multi-packet send: a lone packet gets 4, the
			// first of several gets 0x48, the last gets 4 and any middle one gets 8.
			short option;
			if (connPacketsSize == 1) {
				option = 4;
			} else if (i == 0) {
				option = 0x48;
			} else if (i == connPacketsSize - 1) {
				option = 4;
			} else {
				option = 8;
			}
			// Function 12 adds 0x400|0x10, and every other function adds 0x200, the bit unPacket
			// reads as AES-encrypted. For a three-packet send that is not function 12, the options
			// come out as 0x248, 0x208 and 0x204.
			switch (request.mFuncID) {
			case 12:
				option = (short) (option | 0x400 | 0x10);
				break;
			default:
				option = (short) (option | 0x200);
				break;
			}
			out.writeShort2(option);
			out.writeBytes(MD5, 0, 16);
			out.writeBytes(subConBody);
			packets.add(out.toByteArray());
			out.close();
		}
		return packets;
	}

	/**
	 * Prefixes each business body with the connection header. The fields are the function ID, the
	 * mobile number, the connection id, a zero int, the record and binary counts, the request
	 * number, the MAC and IP, two fixed values, the body length, Custom_ID and the reconnect
	 * session. unPackConnBody reads the reply header in the same field order.
	 */
	private List<byte[]> packConnBody() throws Exception {
		List<byte[]> connPackets = new ArrayList<byte[]>();
		BussBody mBody = packBussBody();
		Log.d(TAG, request.mFuncID + "打包包体成功");
		List<byte[]> busyPackets = mBody.bodys;
		// An empty body list, as from functions that send no lines, still gets one zero-length
		// body so that a header is sent. This adds to the BussBody's own list.
		if (busyPackets.size() == 0) {
			busyPackets.add(new byte[0]);
		}

		for (int i = 0; i < busyPackets.size(); i++) {
			IWriter out = new TradeWriter(new ByteArrayOutputStream());
			out.writeShort2(request.mFuncID);
			// The fixed widths 20, 21, 20 and 256 keep every later header offset constant
			// regardless of the string contents.
			out.writeString(CmsKHOper.m_MobileNum, 20);
			out.writeInt4(CmsKHOper.m_idConnect);
			out.writeInt4(0);
			out.writeShort2(mBody.m_nRecCount);
			out.writeShort2(mBody.m_nBinaryCount);
			if (request.mFuncID == 2020) {
				// image upload: the request number is advanced in packLineDatas2
				out.writeInt4(CmsKHOper.m_dwReqNO);
			} else {
				// Post-increment: each connection packet takes its own number from the shared
				// counter.
				out.writeInt4(CmsKHOper.m_dwReqNO++);
			}
			// MAC and IP are looked up once and cached on CmsKHOper for all later requests.
			if (CmsKHOper.m_szMac == null) {
				CmsKHOper.m_szMac = NetworkUtil.getLocalHexMacAddress();
			}
			if (CmsKHOper.m_szIP == null) {
				CmsKHOper.m_szIP = NetworkUtil.getLocalIpAddress();
			}
			out.writeBytes(CmsKHOper.m_szMac);
			out.writeString(CmsKHOper.m_szIP, 21);
			out.writeInt4(0x403);
			out.writeShort2((short) 0x0e);
			out.writeInt4(busyPackets.get(i).length);
			out.writeString(CmsKHOper.Custom_ID, 20);
			// This session string is the one stored by unPackConnBody from the previous reply.
			out.writeString(CmsKHOper.m_szReconnectSession, 256);
			out.writeBytes(busyPackets.get(i));
			out.close();
			connPackets.add(out.toByteArray());
		}
		return connPackets;
	}

	/**
	 * Chooses the packer by function ID, and several IDs share one. The six IDs 1018, 1022, 1054,
	 * 2000, 2008 and 2066 use packFUN_2000 and send no lines; 2030, 2032 and 2034 share
	 * packFUN_2030; 2060 and 2062 share packFUN_2060. IDs not listed leave the result null.
	 */
	private BussBody packBussBody() throws Exception {
		BussBody buss = null;
		switch (request.mFuncID) {
		case 12:
			buss = packFUN_12();
			break;
		case 1012:
			buss = packFUN_1012();
			break;
		case 1018:
		case 1022:
		case 1054:
		case 2000:
		case 2008:
		case 2066:
			buss = packFUN_2000();
			break;
		case 1052:
			buss = packFUN_1052();
			break;
		case 2002:
			buss = packFUN_2002();
			break;
		case 2006:
			buss = packFUN_2006();
			break;
		case 2020:
			buss = packFUN_2020();
			break;
		case 2030:
		case 2032:
		case 2034:
			buss = packFUN_2030();
			break;
		case 2036:
			buss = packFUN_2036();
			break;
		case 2040:
			buss = packFUN_2040();
			break;
		case 2048:
			buss = packFUN_2048();
			break;
		case 2050:
			buss = packFUN_2050();
			break;
		case 2052:
			buss = packFUN_2052();
			break;
		case 2054:
			buss = packFUN_2054();
			break;
		case 2056:
			buss = packFUN_2056();
			break;
		case 2058:
			buss = packFUN_2058();
			break;
		case 2060:
		case 2062:
			buss = packFUN_2060();
			break;
		case 2064:
			buss = packFUN_2064();
			break;
		case 2068:
			buss = packFUN_2068();
			break;
		case 2070:
			buss = packFUN_2070();
			break;
		default:
			break;
		}

		return buss;
	}

	/**
	 * Removes every occurrence of c. For example, stripping the single quote from O'Neil' gives
	 * ONeil, and an empty input returns an empty string.
	 */
	private String validStr(String str, char c) {
		char[] src = str.toCharArray();
		String ret = "";
		for (int i = 0; i < src.length; i++) {
			if (src[i] != c) {
				ret = ret + src[i];
			}
		}
		return ret;
	}

	/**
	 * Encodes all lines into one body. A line with no binaries is written as its strings, each
	 * followed by 0x00, closed by 0xFF 0xFF. A line with binaries is written as a short
	 * string-section length, one int length per binary, the same string section, then the raw
	 * binaries. getLineDatas decodes both forms.
	 */
	private BussBody packLineDatas(List<LineData> lineDatas) throws Exception {
		List<byte[]> bodys = new ArrayList<byte[]>();
		IWriter out = new TradeWriter(new ByteArrayOutputStream());
		for (LineData line : lineDatas) {
			if (line.lineBytes.size() == 0) {// 纯string方式
				for (int i = 0; i < line.lineStrs.size(); i++) {
					String str = line.lineStrs.get(i);
					// Null or blank strings write nothing but still get their 0x00 separator, so
					// field positions stay fixed. In this form single quotes are removed and the
					// text is not trimmed.
					if (str != null && !"".equals(str.trim())) {
						out.writeString(validStr(str, '\''));
					}
					out.write1((byte) 0x00);
				}
				// A line with no strings writes no terminator, so a line that has neither strings
				// nor binaries adds no bytes.
				if (line.lineStrs.size() > 0) {
					out.write1((byte) 0xFF);
					out.write1((byte) 0xFF);
				}
			} else {// 二进制、字符串混合
				short strLen = 0;
				if (line.lineStrs.size() > 0) {
					String tempStr = "";
					for (String str : line.lineStrs) {
						tempStr += (str != null ? str.trim() : "");
					}
					// strLen counts the GBK bytes of the trimmed strings, plus one separator per
					// string, plus the two 0xFF bytes. Strings "jpg", "1000" and "0" give 8 + 3 +
					// 2 = 13.
					strLen = (short) (tempStr.getBytes("GBK").length
							+ line.lineStrs.size() + 2);
				}
				out.writeShort2(strLen);
				for (byte[] lineByte : line.lineBytes) {
					out.writeInt4(lineByte.length);
				}
				for (int i = 0; i < line.lineStrs.size(); i++) {
					String str = line.lineStrs.get(i);
					// In the mixed form strings are trimmed and quotes are kept, matching the
					// trimmed text that strLen was counted from.
					if (str != null && !"".equals(str.trim())) {
						out.writeString(str.trim());
					}
					out.write1((byte) 0x00);
				}
				if (line.lineStrs.size() > 0) {
					out.write1((byte) 0xFF);
					out.write1((byte) 0xFF);
				}
				for (byte[] lineByte : line.lineBytes) {
					out.writeBytes(lineByte);
				}
			}
		}
		out.close();
		// If nothing was written (no lines, or only empty ones), bodys stays empty and
		// packConnBody supplies a zero-length body.
		if (out.toByteArray().length != 0) {
			bodys.add(out.toByteArray());
		}
		// The record count is the number of lines, but the binary count comes from the first line
		// only. Every line is therefore expected to carry the same number of binaries, since the
		// reader uses one count for all records.
		short m_nRecCount = (short) lineDatas.size();
		short m_nBinaryCount = 0;
		if (lineDatas.size() > 0) {
			m_nBinaryCount = (short) lineDatas.get(0).lineBytes.size();
		}
		Log.d(TAG, request.mFuncID + "BussBody:" + bodys.size());
		return new BussBody(m_nRecCount, m_nBinaryCount, bodys);
	}

	/**
	 * Makes one body per line, each in packLineDatas' mixed form, so packConnBody sends each chunk
	 * in its own connection packet. Each packet declares one record with one binary. The counter
	 * is advanced once for the whole batch, so every chunk of one upload carries the same request
	 * number.
	 */
	private BussBody packLineDatas2(List<LineData> lineDatas) throws Exception {

		List<byte[]> bodys = new ArrayList<byte[]>();
		for (LineData line : lineDatas) {
			IWriter out = new TradeWriter(new ByteArrayOutputStream());
			short strLen = 0;
			// The length rule is the same as in packLineDatas: GBK bytes of the trimmed strings,
			// plus one per separator, plus 2.
			if (line.lineStrs.size() > 0) {
				String tempStr = "";
				for (String str : line.lineStrs) {
					tempStr += (str != null ? str.trim() : "");
				}
				strLen = (short) (tempStr.getBytes("GBK").length
						+ line.lineStrs.size() + 2);
			}
			out.writeShort2(strLen);
			for (byte[] lineByte : line.lineBytes) {
				out.writeInt4(lineByte.length);
			}
			for (int i = 0; i < line.lineStrs.size(); i++) {
				String str = line.lineStrs.get(i);
				if (str != null && !"".equals(str.trim())) {
					out.writeString(str.trim());
				}
				out.write1((byte) 0x00);
			}
			if (line.lineStrs.size() > 0) {
				out.write1((byte) 0xFF);
				out.write1((byte) 0xFF);
			}
			for (byte[] lineByte : line.lineBytes) {
				out.writeBytes(lineByte);
			}
			out.close();
			if (out.toByteArray().length != 0) {
				bodys.add(out.toByteArray());
			}
		}

		short m_nRecCount = 0;
		short m_nBinaryCount = 0;
		if (lineDatas.size() > 0) {
			m_nRecCount = 1;
			m_nBinaryCount = 1;
		}
		Log.d(TAG, request.mFuncID + "多包組裝:" + bodys.size());
		CmsKHOper.m_dwReqNO++;
		return new BussBody(m_nRecCount, m_nBinaryCount, bodys);
	}

	/**
	 * Builds the key exchange request: one line with two binaries. The first is the MD5 of the
	 * client public key bytes, RSA-encrypted with the server key; the second is those key bytes
	 * after dropping the first 22 of the encoding. unPackFUN_12 later uses the private half of the
	 * same CmsKHOper.pair.
	 */
	private BussBody packFUN_12() throws Exception {
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		byte[] bPubKey = Rsa.getPublicKey(getPublicKey());
		byte[] cKey = new byte[bPubKey.length - 22];
		System.arraycopy(bPubKey, 22, cKey, 0, cKey.length);
		byte[] bEnPubKey = Rsa.Encrypt(MD5Tool.getMD5(cKey), getServiceKey());
		line.lineBytes.add(bEnPubKey);
		line.lineBytes.add(cKey);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	/**
	 * Each packer appends fields in a fixed order, and that list order is the order on the wire.
	 * Adding, removing or reordering a field changes the packet layout.
	 */
	private BussBody packFUN_1012() throws Exception {
		AccountStyleBeanCS cs = JSON.parseObject(request.jsonCS,
				AccountStyleBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.papersNumber);
		line.lineStrs.add(cs.varietyNum);
		line.lineStrs.add(cs.varietyName);
		line.lineStrs.add(cs.checkSign);
		line.lineStrs.add(cs.yrdhSigh);
		line.lineStrs.add(cs.chargeSigh);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_1052() throws Exception {
		TextMessageBeanCS cs = JSON.parseObject(request.jsonCS,
				TextMessageBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.tellcode);
		line.lineStrs.add(cs.phone);
		line.lineStrs.add(cs.msg);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	/**
	 * Sends no lines, so the connection header carries record count 0 and a zero-length body.
	 */
	private BussBody packFUN_2000() throws Exception {
		List<LineData> lineDatas = new ArrayList<LineData>();
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2002() throws Exception {
		LoginCS cs = JSON.parseObject(request.jsonCS, LoginCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.keycode);
		line.lineStrs.add(cs.valicode);
		line.lineStrs.add(cs.speccode);
		line.lineStrs.add(cs.specmode);
		// encryptKey is sent as a fifth field only for some specmode values; otherwise the line
		// has four fields.
		if (cs.specmode != null && (cs.specmode.equals("2")
				|| cs.specmode.endsWith("3"))) {
			line.lineStrs.add(cs.encryptKey);
		}
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2006() throws Exception {
		CustomInfoCS cs = JSON.parseObject(request.jsonCS, CustomInfoCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.regisitId);
		line.lineStrs.add(cs.requestType);
		line.lineStrs.add(cs.body);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	/**
	 * Cuts the image into 61440-byte chunks, rounding up. A 150000-byte image gives 3 chunks of
	 * 61440, 61440 and 27120 bytes. Each chunk becomes a line of type, total length and start
	 * offset (0, 61440 and 122880 here), with the chunk as its binary. A zero-length image still
	 * yields one line with an empty binary.
	 */
	private BussBody packFUN_2020() throws Exception {
		ImageBeanCS cs = JSON.parseObject(request.jsonCS, ImageBeanCS.class);
		byte[] bytes = cs.imageByte;
		List<byte[]> bytePackets = new ArrayList<byte[]>();
		int packs, tempLen;
		if (bytes.length % 61440 == 0) {
			packs = bytes.length / 61440;
		} else {
			packs = bytes.length / 61440 + 1;
		}
		if (packs > 1) {
			IReader in = new TradeReader(new ByteArrayInputStream(bytes));

			// All chunks but the last are full size; the last takes what remains.
			for (int i = 0; i < packs; i++) {
				if (i < packs - 1) {
					tempLen = 61440;
				} else {
					tempLen = bytes.length - 61440 * i;
				}
				bytePackets.add(in.readBytes(tempLen));
			}
			in.close();
		} else {
			bytePackets.add(bytes);
		}
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line;
		int offset = 0;
		for (int i = 0; i < bytePackets.size(); i++) {
			line = new LineData();
			// type;length;offset
			line.lineStrs.add(cs.imagetype);
			line.lineStrs.add(String.valueOf(bytes.length));
			line.lineStrs.add(String.valueOf(offset));
			// The offset is recorded before it is advanced, so each line names where its own chunk
			// starts.
			offset += bytePackets.get(i).length;
			line.lineBytes.add(bytePackets.get(i));
			lineDatas.add(line);
		}
		return packLineDatas2(lineDatas);
	}

	private BussBody packFUN_2030() throws Exception {
		CaBody cs = JSON.parseObject(request.jsonCS, CaBody.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.m_nRecCount);
		line.lineStrs.add(cs.m_nBody);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2036() throws Exception {
		CaActiveCS cs = JSON.parseObject(request.jsonCS, CaActiveCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.cardType);
		line.lineStrs.add(cs.cardNum);
		line.lineStrs.add(cs.certType);
		line.lineStrs.add(cs.UKEYID);
		line.lineStrs.add(cs.certNO);
		line.lineStrs.add(cs.certDN);
		line.lineStrs.add(cs.customAcc);
		line.lineStrs.add(cs.customType);
		line.lineStrs.add(cs.cleanFlag);
		line.lineStrs.add(cs.operID);
		line.lineStrs.add(cs.applyType);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2040() throws Exception {
		SignAgreementCS cs = JSON.parseObject(request.jsonCS,
				SignAgreementCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.regisitID);
		line.lineStrs.add(cs.customType);
		line.lineStrs.add(cs.certNO);
		line.lineStrs.add(cs.certType);
		line.lineStrs.add(cs.UKEYID);
		line.lineStrs.add(cs.agreementNo);
		line.lineStrs.add(cs.MD5signPacket);
		line.lineStrs.add(cs.signPacket);
		line.lineStrs.add(cs.signFlag);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2048() throws Exception {
		ClientOpenAccountBeanCS cs = JSON.parseObject(request.jsonCS,
				ClientOpenAccountBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.happenSalesCode);
		line.lineStrs.add(cs.objectiveSales);
		line.lineStrs.add(cs.customerID);
		line.lineStrs.add(cs.customerName);
		line.lineStrs.add(cs.customerFullName);
		line.lineStrs.add(cs.emailAddress);
		// Passwords are RSA-encrypted with the server key and then Base64-encoded, and getBytes
		// uses the platform default charset. A null password is kept as null, which packLineDatas
		// writes as an empty field.
		if (cs.tradePwd != null) {
			byte[] bEnPass = Rsa.Encrypt(cs.tradePwd.getBytes(),
					getServiceKey());
			line.lineStrs.add(Base64.encode(bEnPass));
		} else {
			line.lineStrs.add(cs.tradePwd);
		}
		if (cs.moneyPwd != null) {
			byte[] bEnPass = Rsa.Encrypt(cs.moneyPwd.getBytes(),
					getServiceKey());
			line.lineStrs.add(Base64.encode(bEnPass));
		} else {
			line.lineStrs.add(cs.moneyPwd);
		}
		line.lineStrs.add(cs.sex);
		line.lineStrs.add(cs.nationality);
		line.lineStrs.add(cs.papersStyle);
		line.lineStrs.add(cs.papersNumber);
		line.lineStrs.add(cs.papersAdress);
		line.lineStrs.add(cs.postalCode);
		line.lineStrs.add(cs.officePhone);
		line.lineStrs.add(cs.facsimile);
		line.lineStrs.add(cs.mobilePhone);
		line.lineStrs.add(cs.contactPhone);
		line.lineStrs.add(cs.E_MAIL);
		line.lineStrs.add(cs.remarks);
		line.lineStrs.add(cs.businessControl);
		line.lineStrs.add(cs.address);
		line.lineStrs.add(cs.homePhone);
		line.lineStrs.add(cs.addressee);
		line.lineStrs.add(cs.salesmanCode);
		line.lineStrs.add(cs.cardEffectiveDate);
		line.lineStrs.add(cs.tellerCode);
		line.lineStrs.add(cs.NetWorkCode);
		line.lineStrs.add(cs.organOrPersonal);
		line.lineStrs.add(cs.machineHandRecord);
		line.lineStrs.add(cs.profession);
		line.lineStrs.add(cs.maritalStatus);
		line.lineStrs.add(cs.education);
		line.lineStrs.add(cs.familyIncome);
		line.lineStrs.add(cs.nation);
		line.lineStrs.add(cs.priorityCallSign);
		line.lineStrs.add(cs.birthDate);
		line.lineStrs.add(cs.openAccountsSource);
		line.lineStrs.add(cs.witnessesCode);
		line.lineStrs.add(cs.cicard);
		line.lineStrs.add(cs.otherMsg);
		line.lineStrs.add(cs.countryFlag);
		line.lineStrs.add(cs.chargesRate);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2050() throws Exception {
		ThreePartiesSaveBrokerConnBeanCS cs = JSON.parseObject(request.jsonCS,
				ThreePartiesSaveBrokerConnBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.bankCode);
		line.lineStrs.add(cs.bankAccount);
		line.lineStrs.add(cs.currency);
		line.lineStrs.add(cs.requestType);
		line.lineStrs.add(cs.customerProfile);
		line.lineStrs.add(cs.customerID);
		line.lineStrs.add(cs.bankPwd);
		line.lineStrs.add(cs.bankBalance);
		line.lineStrs.add(cs.workerCode);
		line.lineStrs.add(cs.salesNum);
		line.lineStrs.add(cs.papersStyle);
		line.lineStrs.add(cs.papersNumber);
		line.lineStrs.add(cs.reviewStaff);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2052() throws Exception {
		CustomBankBeanCS cs = JSON.parseObject(request.jsonCS,
				CustomBankBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.accountNo);
		line.lineStrs.add(cs.bankCode);
		line.lineStrs.add(cs.currency);
		line.lineStrs.add(cs.queryType);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2054() throws Exception {
		SetTtlCS cs = JSON.parseObject(request.jsonCS, SetTtlCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.sendType);
		line.lineStrs.add(cs.emial);
		line.lineStrs.add(cs.recomander);
		line.lineStrs.add(cs.connectFlag);

		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2056() throws Exception {
		SalesCS cs = JSON.parseObject(request.jsonCS, SalesCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.salesCode);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2058() throws Exception {
		BigFileBeanCS cs = JSON.parseObject(request.jsonCS, BigFileBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.fileType);
		line.lineStrs.add(cs.fileName);
		line.lineStrs.add(cs.fileFullSize);
		line.lineStrs.add(cs.offset);
		line.lineStrs.add(cs.sliceSize);
		// A line with a binary makes packLineDatas use the mixed form with its length prefixes.
		line.lineBytes.add(cs.fileByte);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2060() throws Exception {
		BigFileInfoBeanCS cs = JSON.parseObject(request.jsonCS,
				BigFileInfoBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.fileType);
		line.lineStrs.add(cs.fileName);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2064() throws Exception {
		RiskExamineBeanCS cs = JSON.parseObject(request.jsonCS,
				RiskExamineBeanCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.idcardType);
		line.lineStrs.add(cs.idcardNum);
		line.lineStrs.add(cs.customeName);
		line.lineStrs.add(cs.examineType);
		line.lineStrs.add(cs.riskLevel);
		line.lineStrs.add(cs.methord);
		line.lineStrs.add(cs.invesType);
		line.lineStrs.add(cs.invesPeiroid);
		line.lineStrs.add(cs.invesKind);
		line.lineStrs.add(cs.version);
		line.lineStrs.add(cs.id);
		line.lineStrs.add(cs.answers);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2068() throws Exception {
		PassWordCheckCS cs = JSON.parseObject(request.jsonCS,
				PassWordCheckCS.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		if (cs.passWord != null) {
			byte[] bEnPass = Rsa.Encrypt(cs.passWord.getBytes(),
					getServiceKey());
			line.lineStrs.add(Base64.encode(bEnPass));
		} else {
			line.lineStrs.add(cs.passWord);
		}
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	private BussBody packFUN_2070() throws Exception {
		BigFileBeanCSEx cs = JSON.parseObject(request.jsonCS,
				BigFileBeanCSEx.class);
		List<LineData> lineDatas = new ArrayList<LineData>();
		LineData line = new LineData();
		line.lineStrs.add(cs.fileType);
		line.lineStrs.add(cs.fileFullSize);
		line.lineBytes.add(cs.fileByte);
		lineDatas.add(line);
		return packLineDatas(lineDatas);
	}

	/**
	 * Reads the 32-byte header written by buildPackets, then bodyLen bytes of body. Bit 2048 marks
	 * a compressed body and bit 512 an AES-encrypted one. Decompression runs before decryption,
	 * and oriLen gives Aes.Decrypt the plaintext length. A digest that does not match the
	 * plaintext throws RuntimeException.
	 */
	public DataResponse unPacket(byte[] receiveData) throws Exception {
		Log.d(TAG, "解压通讯包头");
		IReader in = new TradeReader(new ByteArrayInputStream(receiveData));
		in.readShort2();
		int bodyLen = in.readInt4();
		int transKey = in.readInt4();
		int oriLen = in.readInt4();
		short option = in.readShort2();
		boolean compressFlag = (option & 2048) != 0;
		boolean aesFlag = (option & 512) != 0;
		byte[] sMD5 = in.readBytes(16);
		byte[] oriBody = in.readBytes(bodyLen);
		if (compressFlag) {
			oriBody = ZipTool.decompress(oriBody);
		}

		if (aesFlag) {
			oriBody = Aes.Decrypt(oriBody, CmsKHOper.aesKey, oriLen);
		}
		byte[] cMD5 = MD5Tool.getMD5(oriBody);
		if (!byteCompare(cMD5, sMD5)) {
			throw new RuntimeException();
		}
		// The header's transKey is passed on because zero marks an error reply.
		return unPackConnBody(oriBody, transKey);
	}

	// 解压缩请求
	private DataResponse unPackConnBody(byte[] oriBody, int transKey)
			throws Exception {
		// Returns code 260 with the body as GBK error text when transKey is 0. It also returns
		// code 260, with no data, when the reply's function ID is not the request's plus one.
		// Otherwise it reads the connection header, keeping the connection id and reconnect
		// session for the next request.
		Log.d(TAG, "解压业务包包头");
		DataResponse res;
		if (transKey == 0) {// 返回错误
			res = new DataResponse((short) 260, "失败", new String(
					oriBody, "GBK"));
		} else {
			IReader in = new TradeReader(new ByteArrayInputStream(oriBody));
			short funcID = in.readShort2();
			// Replies carry the request's function ID plus one; for example, 2002 is answered by
			// 2003.
			if (funcID != request.mFuncID + 1) {
				res = new DataResponse((short) 260, "失败", null);
			} else {
				in.readString(20);
				CmsKHOper.m_idConnect = in.readInt4();
				// The slot that requests fill with zero carries the server's status code in
				// replies, and any nonzero value means failure.
				int reqCode = in.readInt4();
				Log.i(TAG, "服务器返回的状态码：" + reqCode);
				short m_nRecCount = in.readShort2();
				short m_nBinaryCount = in.readShort2();
				// The request number, the 6-wide MAC slot, the IP and the two fixed fields are
				// read only to advance the reader.
				in.readInt4();
				in.readString(6);
				in.readString(21);
				in.readInt4();
				in.readShort2();
				int m_dwBodyLength = in.readInt4();
				in.readString(20);// 自定义标识
				CmsKHOper.m_szReconnectSession = in.readString(256);
				byte[] body = in.readBytes(m_dwBodyLength);
				List<byte[]> bodys = new ArrayList<byte[]>();
				bodys.add(body);
				// An empty body is resolved here without parsing: a nonzero status gives 1028, and
				// zero gives 2, meaning success with no data.
				if (m_dwBodyLength == 0) {
					if (reqCode != 0) {
						return new DataResponse((short) 1028, "失败", null);
					}
					res = new DataResponse((short) 2, "成功",
							null);
					return res;
				}
				// The whole body goes in as one element, and getLineDatas reads every record from
				// it.
				BussBody buss = new BussBody(m_nRecCount, m_nBinaryCount,
						bodys);
				res = unPackBussBody(buss, reqCode);
			}
		}

		return res;
	}

	// 解压缩请求各包体
	private DataResponse unPackBussBody(BussBody body, int reqCode)
			throws Exception {
		// Uses these result codes: 1 for success with data, 2 for success without, 1028 for a
		// failure reported by the server. On a nonzero status the message is the first string of
		// the first line, so a failure reply must carry at least one line. A reply of exactly one
		// string and no binaries is returned as that string for any function. Otherwise the
		// function ID picks a parser, and unlisted IDs also fall back to the single-string form.
		Log.d(TAG, "解压业务包包体");
		DataResponse res;
		List<LineData> lineDatas = getLineDatas(body);
		if (lineDatas.size() > 0) {
			Log.d(TAG, request.mFuncID + "通用解析后总共条数："
					+ lineDatas.size() + "每条字符串个数："
					+ lineDatas.get(0).lineStrs.size() + "每条二进制条数:"
					+ lineDatas.get(0).lineBytes.size());
		} else {
			Log.d(TAG, request.mFuncID + "通用解析后总共条数：" + lineDatas.size());
		}
		if (reqCode != 0) {
			res = new DataResponse((short) 1028, "失败",
					lineDatas.get(0).lineStrs.get(0));
		} else {
			// A record count of zero means success with nothing to parse, even when a body was
			// sent.
			if (body.m_nRecCount <= 0) {// 返回成功，无响应包
				res = new DataResponse((short) 2, "成功", null);
			} else if (lineDatas.size() > 0 && lineDatas.get(0).lineStrs.size() == 1
					&& lineDatas.get(0).lineBytes.size() == 0) {// 返回单行单字段
				res = unPackSingleLine(lineDatas);
			} else {
				switch (request.mFuncID) {
				case 12:
					res = unPackFUN_12(lineDatas);
					break;
				case 1012:
				case 1052:
				case 2008:
				case 2036:
				case 2040:
				case 2054:
				case 2058:
				case 2068:
					res = unPackSingleLine(lineDatas);
					break;
				case 1018:
					res = unPackFUN_1018(lineDatas);
					break;
				case 1022:
					res = unPackFUN_1022(lineDatas);
					break;
				case 1054:
					res = unPackFUN_1054(lineDatas);
					break;
				case 2000:
					// Whether a 2000 reply is split into key code and validation code depends on
					// the CmsKHOper.b_test switch.
					if (CmsKHOper.b_test) {
						res = unPackFUN_2000(lineDatas);
					} else {
						res = unPackSingleLine(lineDatas);
					}
					break;
				case 2002:
					res = unPackFUN_2002(lineDatas);
					break;
				case 2006:
					res = unPackFUN_2006(lineDatas);
					break;
				case 2020:
					res = unPackFUN_2020(lineDatas);
					break;
				case 2030:
				case 2032:
					res = unPackFUN_2030(lineDatas);
					break;
				case 2034:
					res = unPackFUN_2034(lineDatas);
					break;
				case 2048:
					res = unPackFUN_2048(lineDatas);
					break;
				case 2050:
					res = unPackFUN_2050(lineDatas);
					break;
				case 2052:
					res = unPackFUN_2052(lineDatas);
					break;
				case 2056:
					res = unPackFUN_2056(lineDatas);
					break;
				case 2060:
					res = unPackFUN_2060(lineDatas);
					break;
				// 2062 replies share the eight-field layout parsed for 2020.
				case 2062:
					res = unPackFUN_2020(lineDatas);
					break;
				case 2064:
					res = unPackFUN_2064(lineDatas);
					break;
				case 2066:
					res = unPackFUN_2066(lineDatas);
					break;
				case 2070:
					res = unPackFUN_2070(lineDatas);
					break;
				default:
					res = unPackSingleLine(lineDatas);
					break;
				}
			}
		}

		return res;
	}

	/**
	 * Accepts only one line holding exactly two binaries: the encrypted session key and an
	 * RSA-signed MD5 of it. The digest recovered with the server public key must match the local
	 * one. The key is then decrypted with the client private key and stored Base64-encoded as
	 * CmsKHOper.aesKey, which buildPackets and unPacket use for every later exchange.
	 */
	private DataResponse unPackFUN_12(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() != 1 || lineDatas.get(0).lineBytes.size() != 2) {
			throw new Exception();
		}
		byte[] encryptedKey = lineDatas.get(0).lineBytes.get(0);
		byte[] signedMD5 = lineDatas.get(0).lineBytes.get(1);

		byte[] lMD5 = MD5Tool.getMD5(encryptedKey);
		byte[] rMD5 = Rsa.Decrypt(signedMD5, getServiceKey());
		if (!byteCompare(lMD5, rMD5)) {
			throw new Exception();
		}

		byte[] keyBytes = Rsa.Decrypt(encryptedKey, getPrivateKey());
		CmsKHOper.aesKey = Base64.encode(keyBytes);

		return new DataResponse((short) 1, "成功", null);
	}

	/**
	 * Returns code 2 with no data when there are no lines, otherwise code 1 with the first string
	 * of the first line. A first line with no strings makes get(0) throw.
	 */
	private DataResponse unPackSingleLine(List<LineData> lineDatas)
			throws Exception {
		DataResponse res;
		if (lineDatas.size() == 0) {
			res = new DataResponse((short) 2, "成功", null);
		} else {
			res = new DataResponse((short) 1, "成功",
					lineDatas.get(0).lineStrs.get(0));
		}
		return res;
	}

	/**
	 * Decodes the forms written by packLineDatas, reading m_nRecCount records from the single
	 * body. When there are binaries, each record starts with a short string-section length and one
	 * int length per binary. Without binaries, the strings are scanned up to two consecutive 0xFF
	 * bytes. Strings are split on 0x00, and the binaries follow them. Records with neither strings
	 * nor binaries are dropped, so fewer lines than m_nRecCount may come back.
	 */
	private List<LineData> getLineDatas(BussBody body) throws Exception {
		List<LineData> lines = new ArrayList<LineData>();

		Log.d(TAG, request.mFuncID + "从服务器返回条数：" + body.m_nRecCount + "每条二进制条数:"
				+ body.m_nBinaryCount);
		LineData line;
		IWriter out;
		IReader in = new TradeReader(new ByteArrayInputStream(body.bodys.get(0)));
		for (int i = 0; i < body.m_nRecCount; i++) {
			line = new LineData();
			short strLen = -1;
			if (body.m_nBinaryCount > 0) {
				strLen = in.readShort2();
			}
			List<Integer> bytesLens = new ArrayList<Integer>();
			for (int j = 0; j < body.m_nBinaryCount; j++) {
				bytesLens.add(in.readInt4());
			}
			byte tempByte;
			List<byte[]> bytes;
			// A zero string length reads no strings; only that record's binaries follow.
			if (strLen > 0) {
				byte[] strs;
				strs = in.readBytes(strLen);
				bytes = BytesUtil.split(strs, (byte) 0x00, false);
				for (int m = 0; m < bytes.size(); m++) {
					line.lineStrs.add(BytesUtil.toString(bytes.get(m)));
				}
			} else if (strLen == -1) {
				// strings end with two 0xFF bytes
				out = new TradeWriter(new ByteArrayOutputStream());
				// If the input ends before the terminator, the bytes read so far are kept, a 0x00
				// is appended and they are split as usual.
				try {
					while (true) {
						tempByte = (byte) in.read1();
						out.write1(tempByte);
						if (tempByte == (byte) -1) {
							tempByte = (byte) in.read1();
							out.write1(tempByte);
							if (tempByte == (byte) -1) {
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					out.write1((byte) 0);
				}
				out.close();
				bytes = BytesUtil.split(out.toByteArray(), (byte) 0x00, false);
				for (int m = 0; m < bytes.size(); m++) {
					line.lineStrs.add(BytesUtil.toString(bytes.get(m)));
				}
			}

			for (Integer byteLen : bytesLens) {
				line.lineBytes.add(in.readBytes(byteLen.intValue()));
			}
			if (line.lineStrs.size() > 0 || line.lineBytes.size() > 0) {
				lines.add(line);
			}
		}
		in.close();
		return lines;
	}

	/**
	 * Maps every line to one record by position, and each line needs at least eight strings; fewer
	 * throw IndexOutOfBoundsException and extras are ignored. The records are returned as a JSON
	 * array.
	 */
	private DataResponse unPackFUN_1018(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs;
		SalesBeanSC sc;
		List<SalesBeanSC> scs = new ArrayList<SalesBeanSC>();
		for (LineData line : lineDatas) {
			lineStrs = line.lineStrs;
			sc = new SalesBeanSC();
			sc.salesNum = lineStrs.get(0);
			sc.salesName = lineStrs.get(1);
			sc.province = lineStrs.get(2);
			sc.city = lineStrs.get(3);
			sc.area = lineStrs.get(4);
			sc.upperYYB = lineStrs.get(5);
			sc.yybmode = lineStrs.get(6);
			sc.chargeMode = lineStrs.get(7);
			scs.add(sc);
		}
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(scs));
	}

	/**
	 * Works like the 1018 parser but reads 23 positional strings per line, indices 0 to 22.
	 */
	private DataResponse unPackFUN_1022(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs;
		QueryBankBeanSC sc;
		List<QueryBankBeanSC> scs = new ArrayList<QueryBankBeanSC>();
		for (LineData line : lineDatas) {
			lineStrs = line.lineStrs;
			sc = new QueryBankBeanSC();
			sc.salesCode = lineStrs.get(0);
			sc.bankCode = lineStrs.get(1);
			sc.moneyCode = lineStrs.get(2);
			sc.connectionSign = lineStrs.get(3);
			sc.tradeSign = lineStrs.get(4);
			sc.nonTradeSign = lineStrs.get(5);
			sc.defaultCode = lineStrs.get(6);
			sc.worker = lineStrs.get(7);
			sc.date = lineStrs.get(8);
			sc.time = lineStrs.get(9);
			sc.objectiveGateway = lineStrs.get(10);
			sc.functionCode = lineStrs.get(11);
			sc.bankName = lineStrs.get(12);
			sc.bankStyle = lineStrs.get(13);
			sc.peripheryCode = lineStrs.get(14);
			sc.needPasswd = lineStrs.get(15);
			sc.orderOpen = lineStrs.get(16);
			sc.singleStep = lineStrs.get(17);
			sc.businessSign = lineStrs.get(18);
			sc.morningStart = lineStrs.get(19);
			sc.morningEnd = lineStrs.get(20);
			sc.afternoonStart = lineStrs.get(21);
			sc.afternoonEnd = lineStrs.get(22);
			scs.add(sc);
		}
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(scs));
	}

	/**
	 * From here on each parser uses only the first line. The guard checks only for at least one
	 * string, while three positions are read here.
	 */
	private DataResponse unPackFUN_1054(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		CustomeStateBeanSC sc = new CustomeStateBeanSC();
		sc.imageStatus = lineStrs.get(0);
		sc.account = lineStrs.get(1);
		sc.branch_code = lineStrs.get(2);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * Needs two strings, the key code and then the validation code.
	 */
	private DataResponse unPackFUN_2000(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		ValiCodeSC sc = new ValiCodeSC();
		sc.keyCode = lineStrs.get(0);
		sc.valiCode = lineStrs.get(1);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * Needs eight strings in the first line. The server's encryptKey and specmode are returned
	 * inside the JSON result.
	 */
	private DataResponse unPackFUN_2002(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		LoginSC sc = new LoginSC();
		sc.customID = lineStrs.get(0);
		sc.regisitID = lineStrs.get(1);
		sc.branch_code = lineStrs.get(2);
		sc.branch_name = lineStrs.get(3);
		sc.mobile_step = lineStrs.get(4);
		sc.cust_info = lineStrs.get(5);
		sc.encryptKey = lineStrs.get(6);
		sc.specmode = lineStrs.get(7);

		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	private DataResponse unPackFUN_2006(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		CustomInfoSC sc = new CustomInfoSC();
		sc.regisitID = lineStrs.get(0);
		sc.customID = lineStrs.get(1);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * Reads eight positional strings, and also serves 2062 replies.
	 */
	private DataResponse unPackFUN_2020(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		ImageBeanSC sc = new ImageBeanSC();
		sc.name = lineStrs.get(0);
		sc.sex = lineStrs.get(1);
		sc.nation = lineStrs.get(2);
		sc.birthday = lineStrs.get(3);
		sc.address = lineStrs.get(4);
		sc.cardnum = lineStrs.get(5);
		sc.fzjg = lineStrs.get(6);
		sc.validdate = lineStrs.get(7);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	private DataResponse unPackFUN_2030(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		CaBeanSC sc = new CaBeanSC();
		sc.certNO = lineStrs.get(0);
		sc.p7Cert = lineStrs.get(1);
		sc.dn = lineStrs.get(2);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * The first string gives N, the count of key=value entries after it. A key is matched to a
	 * public setter by dropping the "set" prefix and lowercasing the next letter, so the key abc
	 * reaches setAbc. The split is at the first '=', so a value may itself contain '='. Keys with
	 * no matching setter are skipped, and an entry with no '=' throws.
	 */
	private DataResponse unPackFUN_2034(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		CsdccaPersonalParams sc = new CsdccaPersonalParams();
		String tmp, key, value;
		// N must not exceed the number of entries present, or get(m + 1) throws.
		int pos, count = Integer.valueOf(lineStrs.get(0));
		Class clazz;
		Method method;
		Method[] methods;
		String methodName;
		// each entry is "key=value"; the value goes to the matching setter
		for (int m = 0; m < count; m++) {
			tmp = lineStrs.get(m + 1);
			pos = tmp.indexOf("=");
			key = tmp.substring(0, pos);
			value = tmp.substring(pos + 1);
			clazz = sc.getClass();
			methods = clazz.getMethods();
			for (int i = 0; i < methods.length; i++) {
				method = methods[i];
				if (method.getName().startsWith("set")) {
					methodName = method.getName().substring(3);
					methodName = methodName.substring(0, 1).toLowerCase()
							+ methodName.substring(1);
					if (methodName.equals(key)) {
						method.invoke(sc, value);
						break;
					}
				}
			}
		}
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	private DataResponse unPackFUN_2048(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		ClientOpenAccountBeanSC sc = new ClientOpenAccountBeanSC();
		sc.customerID = lineStrs.get(0);
		sc.serialID = lineStrs.get(1);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	private DataResponse unPackFUN_2050(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		ThreePartiesSaveBrokerConnBeanSC sc = new ThreePartiesSaveBrokerConnBeanSC();
		sc.errorCode = lineStrs.get(0);
		sc.errorMessage = lineStrs.get(1);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	private DataResponse unPackFUN_2052(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		CustomBankBeanSC sc = new CustomBankBeanSC();
		sc.bankCode = lineStrs.get(0);
		sc.currency = lineStrs.get(1);
		sc.bankCardNo = lineStrs.get(2);
		sc.name = lineStrs.get(3);
		sc.accountState = lineStrs.get(4);
		sc.zzzkFlag = lineStrs.get(5);
		sc.marketCode = lineStrs.get(6);
		sc.shgddm = lineStrs.get(7);
		sc.marketCode1 = lineStrs.get(8);
		sc.szgddm = lineStrs.get(9);
		sc.idcardType = lineStrs.get(10);
		sc.idcardNo = lineStrs.get(11);
		sc.openFlag = lineStrs.get(12);
		sc.openDate = lineStrs.get(13);
		sc.passwordWrongFlag = lineStrs.get(14);
		sc.bankAccountType = lineStrs.get(15);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * A single string is a message only. Otherwise the first two strings are the sales name and
	 * type, and msg is set to empty.
	 */
	private DataResponse unPackFUN_2056(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		SalesSC sc = new SalesSC();
		if (lineStrs.size() == 1) {
			sc.msg = lineStrs.get(0);
		} else {
			sc.msg = "";
			sc.saleName = lineStrs.get(0);
			sc.saleType = lineStrs.get(1);
		}
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * fileSize and doneSize are passed through as the server's strings.
	 */
	private DataResponse unPackFUN_2060(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		BigFileInfoBeanSC sc = new BigFileInfoBeanSC();
		sc.fileSize = lineStrs.get(0);
		sc.doneSize = lineStrs.get(1);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	private DataResponse unPackFUN_2064(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		RiskExamineBeanSC sc = new RiskExamineBeanSC();
		sc.riskLevel = lineStrs.get(0);
		sc.testDate = lineStrs.get(1);
		sc.testTime = lineStrs.get(2);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	private DataResponse unPackFUN_2066(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		BankRegInfoSC sc = new BankRegInfoSC();
		sc.regType = lineStrs.get(0);
		sc.regContent = lineStrs.get(1);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * Reads nine positional strings: the file type, then the same eight fields as the 2020 reply.
	 */
	private DataResponse unPackFUN_2070(List<LineData> lineDatas)
			throws Exception {
		if (lineDatas.size() <= 0 || lineDatas.get(0).lineStrs.size() <= 0) {
			throw new Exception();
		}
		List<String> lineStrs = lineDatas.get(0).lineStrs;
		BigFileBeanSCEx sc = new BigFileBeanSCEx();
		sc.fileType = lineStrs.get(0);
		sc.name = lineStrs.get(1);
		sc.sex = lineStrs.get(2);
		sc.nation = lineStrs.get(3);
		sc.birthday = lineStrs.get(4);
		sc.address = lineStrs.get(5);
		sc.cardnum = lineStrs.get(6);
		sc.fzjg = lineStrs.get(7);
		sc.validdate = lineStrs.get(8);
		return new DataResponse((short) 1, "成功",
				JSON.toJSONString(sc));
	}

	/**
	 * Loads the server public key once, reading the encrypted asset through the app context,
	 * AES-decrypting it, parsing it and caching it on CmsKHOper.serviceKey. It encrypts passwords
	 * and the key digest, and verifies the signature in the key exchange reply.
	 */
	private static Key getServiceKey() throws IOException {
		if (CmsKHOper.serviceKey == null) {
			InputStream mStream = CmsKHOper.getContext().getAssets()
					.open("ServerPub_enc.key");
			byte[] serverpub = IOUtils.toByteArray(mStream);
			IOUtils.closeQuietly(mStream);
			CmsKHOper.serviceKey = Rsa.getPublicKey(Aes.Decrypt(serverpub,
					"ASSET_AES_KEY_PLACEHOLDER"));
		}
		return CmsKHOper.serviceKey;
	}

	/**
	 * Both this accessor and getPrivateKey create the shared client key pair on first use, so the
	 * other one sees the same pair. That pairing lets unPackFUN_12 decrypt a key sent to the
	 * public half.
	 */
	private static PublicKey getPublicKey() {
		if (CmsKHOper.pair == null) {
			CmsKHOper.pair = Rsa.genKeys("3");
		}
		return CmsKHOper.pair.getPublic();
	}

	private static Key getPrivateKey() {
		if (CmsKHOper.pair == null) {
			CmsKHOper.pair = Rsa.genKeys("3");
		}
		return CmsKHOper.pair.getPrivate();
	}

	/**
	 * Returns a value from 1 to Integer.MAX_VALUE. Math.random() is below 1, so the product
	 * truncates to at most MAX_VALUE - 1 before 1 is added. The result is never 0, the value
	 * unPackConnBody treats as an error reply.
	 */
	public static int getTransKey() {
		return (int) (Math.random() * (Integer.MAX_VALUE)) + 1;
	}

	/**
	 * Compares byte by byte, and null counts as length 0. Two nulls, or a null and an empty array,
	 * therefore compare equal.
	 */
	private boolean byteCompare(byte[] lData, byte[] rData) {
		int lLen = lData == null ? 0 : lData.length;
		int rLen = rData == null ? 0 : rData.length;
		if (lLen == rLen) {
			for (int i = 0; i < lLen; i++) {
				if (lData[i] != rData[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
