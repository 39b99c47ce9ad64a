package com.elrotro.kh.oper.bean;

/**
 * Reply of 2030/2032: the certificate number, its PKCS#7 and DN.
 */
public class CaBeanSC {
	public String certNO;
	public String p7Cert;
	public String dn;
}
