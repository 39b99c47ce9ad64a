/*
 * Parses a dotted version string of three integer parts into major, minor and build numbers and
 * compares two such versions field by field. Parse failures never throw; they mark the object
 * illegal, which makes both comparisons return false and toString return null.
 */
package com.elrotro.kh.utils;

/*
 * 把版本号都处理成int型数据，并赋值给类的成员变量，然后通过toString可以把数据重新组合成字符串。
 * 
 */
public class CmsVersion {
	/**
	 * These defaults stay when the input has no dot; after a partial parse failure, parts already
	 * parsed keep their new values, e.g. "5.x.1" leaves major at 5.
	 */
	private int majorVersion = 3;
	private int minorVersion = 0;
	private int buildVersion = 1;

	private boolean m_illegal = true; // true表示不合法

	public CmsVersion(String in) {
		try {
			int fPos = in.indexOf(".");
			int sPos = in.lastIndexOf(".");
			if (fPos < 0 || sPos < 0) {
				m_illegal = true;
				return;
			}

			m_illegal = false;
			String hS = in.substring(0, fPos);
			String lS = in.substring(sPos + 1);
			String mS = in.substring(fPos + 1, sPos);

			majorVersion = Integer.valueOf(hS).intValue(); // 解析出版本号
			minorVersion = Integer.valueOf(mS).intValue();
			buildVersion = Integer.valueOf(lS).intValue();
			m_illegal = false;
		} catch (Exception e) {
			m_illegal = true;
			return;
		}
	}

	public boolean isLegal() {
		return m_illegal == false;
	}

	public int getHV() { // get High version
		return majorVersion;
	}

	public int getMV() { // get Minor version
		return minorVersion;
	}

	public int getLV() { // get low version
		return buildVersion;
	}

	/**
	 * True only when this version is strictly greater; equal versions, or either side illegal,
	 * give false.
	 */
	public boolean isBiger(CmsVersion otherV) {
		boolean ret = false;
		if (otherV.isLegal() && isLegal()) {
			if (majorVersion > otherV.getHV()) {// 先比第一位
				ret = true;
			} else if (majorVersion < otherV.getHV()) {
				ret = false;
			} else if (minorVersion > otherV.getMV()) {// 如果第一位相等，比较第二位
				ret = true;
			} else if (minorVersion < otherV.getMV()) {
				ret = false;
			} else if (buildVersion > otherV.getLV()) {// 如果第一位和第二位都相等，比较第三位
				ret = true;
			} else {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Mirror of isBiger: true only when this version is strictly smaller.
	 */
	public boolean isSmall(CmsVersion otherV) {
		boolean ret = false;
		if (otherV.isLegal() && isLegal()) {
			if (majorVersion < otherV.getHV()) { // 先比第一位
				ret = true;
			} else if (majorVersion > otherV.getHV()) {
				ret = false;
			} else if (minorVersion < otherV.getMV()) {// 如果第一位相等，比较第二位
				ret = true;
			} else if (minorVersion > otherV.getMV()) {
				ret = false;
			} else if (buildVersion < otherV.getLV()) {// 如果第一位和第二位都相等，比较第三位
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		if (m_illegal)
			return null;
		return String.valueOf(majorVersion) + "." + String.valueOf(minorVersion)
				+ "." + String.valueOf(buildVersion);
	}

}
