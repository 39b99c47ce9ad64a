package com.elrotro.kh.oper.bean;

import java.util.List;

/**
 * A business body: record count, binary parts per record and the packed bodies.
 */
public class BussBody {
	public short m_nRecCount;
	public short m_nBinaryCount;
	public List<byte[]> bodys;

	public BussBody(short m_nRecCount, short m_nBinaryCount, List<byte[]> bodys) {
		this.m_nRecCount = m_nRecCount;
		this.m_nBinaryCount = m_nBinaryCount;
		this.bodys = bodys;
	}
}
