/*
 * Defines the numeric function codes, typed as short, that name each request passed to
 * DataLoader.loadData as mFuncID. DataLoader changes its behaviour for a few of them. FUN_12 makes
 * it fetch a new transKey before queuing, and it may be sent even when no aesKey exists. FUN_2002
 * resets CmsKHOper.m_idConnect before sending, and it clears the queue when its reply has the 4
 * bit set. Codes 2020 and 2058 have their payload replaced in the log. The codes are grouped as
 * 10–14, 1004–1060 and 2000–2070.
 */
package com.elrotro.kh.oper;

/**
 * Holds only static constants. Every value is far below Short.MAX_VALUE (32767), so each literal
 * fits a short field without a cast.
 */
public final class MFun {
	/**
	 * 获取时间戳
	 */
	public static final short FUN_12 = 12;
	/**
	 * 发送KEY，开始连接
	 */
	public static final short FUN_10 = 10;
	/**
	 * 向服务器发心跳包
	 */
	public static final short FUN_14 = 14;
	/**
	 * 标准一字节报文
	 */
	/** 校验验证码  ********/
	public static final short FUN_1004 = 1004;
	/** 开户参数设置 ********/
	public static final short FUN_1006 = 1006;
	/** 终端登录 ********/
	public static final short FUN_1008 = 1008;
	/** 终端注销 ********/
	@Deprecated
	public static final short FUN_1010 = 1010;
	/** 千问个人身份验证 ********/
	public static final short FUN_1012 = 1012;
	/** 读录像和拍照模式 ********/
	public static final short FUN_1014 = 1014;
	/** 修改交易密码 ********/
	public static final short FUN_1018 = 1018;
	/** 强制修改交易密码 ********/
	public static final short FUN_1020 = 1020;
	/** 修改资金密码 ********/
	public static final short FUN_1022 = 1022;
	/** 强制修改资金密码 ********/
	public static final short FUN_1024 = 1024;
	/** 修改客户基本信息 ********/
	public static final short FUN_1026 = 1026;
	/** 修改客户开放权限 ********/
	public static final short FUN_1028 = 1028;
	/** 重置交易密码 ********/
	public static final short FUN_1030 = 1030;
	/** 重置资金密码 ********/
	public static final short FUN_1036 = 1036;
	/** 账户密码验证 ********/
	public static final short FUN_1038 = 1038;
	/** 系统日期 ********/
	public static final short FUN_1040 = 1040;
	/** 联系方式校验 ********/
	public static final short FUN_1042 = 1042;
	/** 短信验证码校验 ********/
	public static final short FUN_1044 = 1044;
	/** 手机号修改密码 ********/
	public static final short FUN_1046 = 1046;
	/** 密码输入顺序随机 ********/
	public static final short FUN_1048 = 1048;
	/** 密码输入方式 ********/
	public static final short FUN_1050 = 1050;
	/** 设置交易次数 ********/
	public static final short FUN_1052 = 1052;
	/** 设置双向确认标志 ********/
	public static final short FUN_1054 = 1054;
	/** 客户脱机验证 ********/
	@Deprecated
	public static final short FUN_1056 = 1056;
	/**
	 * FUN_1058 and FUN_1060 follow the class-wide pattern: every code here is an even number.
	 */
	public static final short FUN_1058 = 1058;
	public static final short FUN_1060 = 1060;

	/**
	 * 自助开户标准一字节报文
	 */
	/** 查询业务 ********/
	public static final short FUN_2000 = 2000;
	/** 清算签到 ********/
	public static final short FUN_2002 = 2002;
	/** 清算签退 ********/
	public static final short FUN_2004 = 2004;
	/** 资金签到 ********/
	public static final short FUN_2006 = 2006;
	/** 资金签退 ********/
	public static final short FUN_2008 = 2008;
	/** 配对交易 ********/
	public static final short FUN_2020 = 2020;
	/** 合同收回 ********/
	public static final short FUN_2030 = 2030;
	/** 证书作废 ********/
	public static final short FUN_2032 = 2032;
	/** 柜员验证 ********/
	public static final short FUN_2034 = 2034;
	/** 打印现场登记 ********/
	public static final short FUN_2036 = 2036;
	/** 公安联网查询 ********/
	public static final short FUN_2040 = 2040;
	/** 客户身份识别 ********/
	public static final short FUN_2048 = 2048;
	/** 客户状态查询 ********/
	public static final short FUN_2050 = 2050;
	/** 标准组合交易 ********/
	/** 个人客户基本信息设置 ********/
	public static final short FUN_2052 = 2052;
	/** 机构客户基本信息设置 ********/
	public static final short FUN_2054 = 2054;
	/** 开通权限 ********/
	public static final short FUN_2056 = 2056;
	/** 客户备份 ********/
	public static final short FUN_2058 = 2058;
	/** 比对 ********/
	public static final short FUN_2060 = 2060;
	/** 比对结果回写 *******/
	public static final short FUN_2062 = 2062;
	/** 金易通签约查询 ********/
	public static final short FUN_2064 = 2064;
	/** 金易通签约签解约 ********/
	public static final short FUN_2066 = 2066;
	/** 获取时间 ********/
	public static final short FUN_2068 = 2068;
	/** 开通结束 ********/
	public static final short FUN_2070 = 2070;
}
