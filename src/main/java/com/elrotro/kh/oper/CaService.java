package com.elrotro.kh.oper;

import android.content.Context;

import com.elrotro.kh.oper.bean.CaBody;
import com.elrotro.kh.utils.Aes;
import com.elrotro.kh.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The customer's digital certificate, made on the phone: an RSA key pair and its PKCS#10 request
 * (subject from setDN), the private key kept encrypted under the certificate password, the
 * certificate the authority returns imported, and texts signed with the key.
 */
public class CaService {
	private static final String KEY_FILE = "kh_ca_key.bin";
	private static final String CERT_FILE = "kh_ca_cert.der";
	private static final byte[] OID_SHA256_RSA = { 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7,
			0x0D, 0x01, 0x01, 0x0B };

	private static CaService mInstance = null;

	public String PassWord;
	public String IDCardNum;

	private Context mContext;
	private String mDN;
	private String mP10;
	private String mCertNo;
	private String mP7DN;
	private String mP7;
	private KeyPair mPair;

	public static synchronized CaService getInstance() {
		if (mInstance == null) {
			mInstance = new CaService();
		}
		return mInstance;
	}

	public void CreateCaService(Context context) {
		mContext = context;
	}

	public void setDN(String dn) {
		mDN = dn;
	}

	public String getP10() {
		return mP10;
	}

	public void setCertNo(String certNo) {
		mCertNo = certNo;
	}

	public String getCertNo() {
		return mCertNo;
	}

	public void setP7DN(String dn) {
		mP7DN = dn;
	}

	public String getP7DN() {
		return mP7DN;
	}

	public void setP7(String p7) {
		mP7 = p7;
	}

	public String getP7() {
		return mP7;
	}

	/**
	 * Makes a new key pair and the PKCS#10 request for the DN; the private key is stored
	 * encrypted under the password.
	 */
	public boolean generateP10(String pwd) {
		if (pwd == null || pwd.length() == 0 || mDN == null) {
			return false;
		}
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			mPair = gen.generateKeyPair();
			byte[] info = der(0x30, concat(der(0x02, new byte[] { 0 }), name(mDN), mPair.getPublic().getEncoded(),
					new byte[] { (byte) 0xA0, 0 }));
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign(mPair.getPrivate());
			sig.update(info);
			byte[] signature = sig.sign();
			byte[] csr = der(0x30, concat(info, der(0x30, concat(OID_SHA256_RSA, new byte[] { 0x05, 0 })),
					der(0x03, concat(new byte[] { 0 }, signature))));
			mP10 = Base64.encode(csr);
			writeFile(KEY_FILE, Aes.Encrypt(mPair.getPrivate().getEncoded(), pwd));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Parameters of 2030: apply for a certificate with the request. */
	public CsdccaPersonalParams get2030CsdParams(String name, String idCardNum, String p10) {
		CsdccaPersonalParams p = new CsdccaPersonalParams();
		p.operType = "apply";
		p.userName = name;
		p.idType = "01";
		p.idNumber = idCardNum;
		p.p10 = p10;
		return p;
	}

	/** Parameters of 2032: renew the certificate of the DN with a new request. */
	public CsdccaPersonalParams get2032CsdParams(String p10, String dn) {
		CsdccaPersonalParams p = new CsdccaPersonalParams();
		p.operType = "update";
		p.p10 = p10;
		p.certdn = dn;
		return p;
	}

	/** Parameters of 2034: the registration of a person's certificate. */
	public CsdccaPersonalParams get2034CsdParams(String name, String idCardNum) {
		CsdccaPersonalParams p = new CsdccaPersonalParams();
		p.operType = "query";
		p.userName = name;
		p.idType = "01";
		p.idNumber = idCardNum;
		return p;
	}

	/**
	 * The parameters' non-empty values as key=value entries (by key order) joined with '&', and
	 * their count.
	 */
	public CaBody buildRequestBody(CsdccaPersonalParams params)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		TreeMap<String, String> entries = new TreeMap<String, String>();
		for (Method m : params.getClass().getMethods()) {
			String n = m.getName();
			if (n.startsWith("get") && !n.equals("getClass") && m.getParameterTypes().length == 0) {
				Object v = m.invoke(params);
				if (v != null && v.toString().length() > 0) {
					entries.put(n.substring(3, 4).toLowerCase() + n.substring(4), v.toString());
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String k : entries.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(k).append('=').append(entries.get(k));
		}
		CaBody body = new CaBody();
		body.m_nRecCount = String.valueOf(entries.size());
		body.m_nBody = sb.toString();
		return body;
	}

	/**
	 * Imports the certificate (Base64 DER, X.509 or PKCS#7): it must hold the public key of the
	 * pair whose private key the password opens.
	 */
	public boolean importCert(String p7, String pwd) {
		try {
			PrivateKey key = loadKey(pwd);
			if (key == null || p7 == null) {
				return false;
			}
			X509Certificate cert = parseCert(Base64.decode(p7));
			byte[] probe = "kh-cert-check".getBytes("UTF-8");
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(key);
			s.update(probe);
			byte[] signed = s.sign();
			Signature v = Signature.getInstance("SHA256withRSA");
			v.initVerify(cert.getPublicKey());
			v.update(probe);
			if (!v.verify(signed)) {
				return false;
			}
			writeFile(CERT_FILE, cert.getEncoded());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A field of the imported certificate: 1 subject, 2 issuer, 3 valid from, 4 valid to, 5 serial
	 * number (hex); "" without a certificate.
	 */
	public String getCertInfo(int field) {
		try {
			byte[] der = readFile(CERT_FILE);
			if (der == null) {
				return "";
			}
			X509Certificate cert = parseCert(der);
			switch (field) {
			case 1:
				return cert.getSubjectX500Principal().getName();
			case 2:
				return cert.getIssuerX500Principal().getName();
			case 3:
				return String.valueOf(cert.getNotBefore().getTime());
			case 4:
				return String.valueOf(cert.getNotAfter().getTime());
			case 5:
				return cert.getSerialNumber().toString(16).toUpperCase();
			default:
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}

	/** The text signed (SHA256withRSA) with the certificate's key, Base64; null when the password fails. */
	public String getSignPacket(String plain, String pwd) {
		try {
			PrivateKey key = loadKey(pwd);
			if (key == null) {
				return null;
			}
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(key);
			s.update(plain.getBytes("UTF-8"));
			return Base64.encode(s.sign());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private X509Certificate parseCert(byte[] der) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
	}

	private PrivateKey loadKey(String pwd) {
		try {
			if (pwd == null) {
				return null;
			}
			byte[] enc = readFile(KEY_FILE);
			if (enc == null) {
				return null;
			}
			byte[] plain = Aes.Decrypt(enc, pwd);
			if (plain == null) {
				return null;
			}
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(plain));
		} catch (Exception e) {
			return null;
		}
	}

	private File file(String name) {
		return new File(mContext.getFilesDir(), name);
	}

	private void writeFile(String name, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file(name));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private byte[] readFile(String name) throws Exception {
		File f = file(name);
		if (mContext == null || !f.exists()) {
			return null;
		}
		FileInputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** An X.500 name of "CN=..,O=..,OU=..,C=.." (UTF8String values). */
	private static byte[] name(String dn) throws Exception {
		List<byte[]> rdns = new ArrayList<byte[]>();
		for (String part : dn.split(",")) {
			int eq = part.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = part.substring(0, eq).trim().toUpperCase();
			byte[] oid;
			if (key.equals("CN")) {
				oid = new byte[] { 0x06, 0x03, 0x55, 0x04, 0x03 };
			} else if (key.equals("O")) {
				oid = new byte[] { 0x06, 0x03, 0x55, 0x04, 0x0A };
			} else if (key.equals("OU")) {
				oid = new byte[] { 0x06, 0x03, 0x55, 0x04, 0x0B };
			} else if (key.equals("C")) {
				oid = new byte[] { 0x06, 0x03, 0x55, 0x04, 0x06 };
			} else {
				continue;
			}
			byte[] value = der(0x0C, part.substring(eq + 1).trim().getBytes("UTF-8"));
			rdns.add(der(0x31, der(0x30, concat(oid, value))));
		}
		return der(0x30, concat(rdns.toArray(new byte[0][])));
	}

	private static byte[] der(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = content.length;
		if (len < 0x80) {
			out.write(len);
		} else if (len < 0x100) {
			out.write(0x81);
			out.write(len);
		} else if (len < 0x10000) {
			out.write(0x82);
			out.write(len >> 8);
			out.write(len & 0xFF);
		} else {
			out.write(0x83);
			out.write(len >> 16);
			out.write((len >> 8) & 0xFF);
			out.write(len & 0xFF);
		}
		out.write(content, 0, len);
		return out.toByteArray();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
