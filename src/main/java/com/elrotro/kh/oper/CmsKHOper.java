package com.elrotro.kh.oper;

import android.content.Context;

import com.elrotro.kh.oper.bean.SalesBeanSC;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyPair;
import java.util.List;
import java.util.Properties;

/**
 * State of the account-opening module: the server's address, the session fields that PackTool
 * writes into every packet, the option flags and the options the login brings (mOption).
 */
public class CmsKHOper {
	/** 开户服务器地址与端口（取自设置 kh.host / kh.port） */
	public static String NET_ADRESS;
	public static int NET_PORT;

	/** 录像开户 */
	public static boolean b_video;
	/** 数字证书 */
	public static boolean b_cert;
	/** 测试模式：验证码随应答返回，日志输出 */
	public static boolean b_test;
	/** 手机证券版本 */
	public static boolean b_sjzq;
	/** 风险测评用网页 */
	public static boolean b_examine;

	static {
		Properties p = readSettings();
		NET_ADRESS = p.getProperty("kh.host", "kh.broker.example");
		NET_PORT = Integer.parseInt(p.getProperty("kh.port", "8963").trim());
		b_video = Boolean.parseBoolean(p.getProperty("kh.video", "false").trim());
		b_cert = Boolean.parseBoolean(p.getProperty("kh.cert", "false").trim());
		b_test = Boolean.parseBoolean(p.getProperty("kh.test", "false").trim());
		b_sjzq = Boolean.parseBoolean(p.getProperty("kh.sjzq", "false").trim());
		b_examine = Boolean.parseBoolean(p.getProperty("kh.examine", "false").trim());
	}

	/** 会话密钥（Base64），功能12取得 */
	public static String aesKey = null;
	/** 通讯包头中的交易密钥，每次功能12重新生成 */
	public static int transKey = 0;
	/** 服务器公钥 */
	public static Key serviceKey = null;
	/** 本地密钥对 */
	public static KeyPair pair = null;

	public static String m_MobileNum = null;
	public static int m_idConnect = 0;
	public static int m_dwReqNO = 0;
	public static byte[] m_szMac = null;
	public static String m_szIP = null;
	public static String m_szReconnectSession = null;

	public static String Custom_ID = null;
	public static String Register_ID = null;
	public static String Mobile_Step = null;

	public static KhOption mOption = null;

	private static Context mContext = null;

	/**
	 * Options that the customer's registration brings (see LoginView.dealBankRegInof).
	 */
	public static class KhOption {
		public String regType;
		public String salesCode;
		public String province;
		public String city;
		public String branchCode;
		public List<SalesBeanSC> branches;
		public String chargesRate;
		public String bankCode;
		public String bankMobile;
	}

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static void initOption() {
		mOption = new KhOption();
	}

	/**
	 * The settings file the Java property "stubs.settings" names; empty when there is none.
	 */
	private static Properties readSettings() {
		Properties p = new Properties();
		String path = System.getProperty("stubs.settings");
		if (path != null) {
			InputStream in = null;
			try {
				in = new FileInputStream(path);
				p.load(new java.io.InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (Exception e) {
				}
			}
		}
		return p;
	}
}
