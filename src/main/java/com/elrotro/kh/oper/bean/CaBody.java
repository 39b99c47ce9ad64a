package com.elrotro.kh.oper.bean;

/**
 * Request of 2030/2032/2034: the count of key=value entries and the entries joined.
 */
public class CaBody {
	public String m_nRecCount;
	public String m_nBody;
}
