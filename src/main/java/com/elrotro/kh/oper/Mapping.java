/*
 * Public static int arrays, each an ordered list of numeric ids grouped under a mode name. The
 * arrays are public and mutable, so a write into one is seen by every reader.
 */
package com.elrotro.kh.oper;

public class Mapping {
	public static int[] custom030 = { 1, 2, 3, 4 };
	public static int[] custom110 = { 31, 32 }; // 普通登录
	/**
	 * new int[1] gives a one-element array holding 0, not an empty array; each custom entry
	 * declared this way reads as {0}.
	 */
	public static int[] custom115 = new int[1]; // 线上指定堂登录
	public static int[] custom120 = new int[1]; // 线上指定人登录
	public static int[] custom130 = { 5, 7, 19, 20, 17, 33, 34, 18, 16, 6, 67, 8, 15, 9, 35, 36, 37, 38, 61, 39, 40, 41, 10, 42, 43, 44, 45, 46, 47, 11, 12, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 14, 98 }; // 开户--线上指定堂
	public static int[] custom140 = new int[1]; // 开户--线上指定人
	public static int[] custom150 = new int[1]; // 开户--线上指定人--无录像
	public static int[] custom210 = new int[1]; // 100%有母卡插子卡
	public static int[] custom220 = new int[1]; // --普通登录
	public static int[] custom230 = new int[1]; // 客户经理开户
	public static int[] custom240 = {71,72,73,74,75}; // 网点登录, 金易通开卡输入渠道账号
	public static int[] custom250 = new int[1]; // 客户经理开户
	public static int[] custom260 = {69};
	public static int[] custom270 = new int[1];
	public static int[] custom280 = {96}; //从二维码中扫描获取客户号
	public static int[] agreement  = { 36, 0, 2, 3, 4, 37, 6, 35, 7, 11, 38, 10 };
	public static int[] agreementPre  = { 33, 34 };
	public static int[] agreementTTL  = { 39, 40, 41, 42, 43, 44 };
	public static int[] memoryCheck = { 5, 7, 33, 34, 6, 67, 8, 15, 9, 61, 10, 11, 12 }; 

}
