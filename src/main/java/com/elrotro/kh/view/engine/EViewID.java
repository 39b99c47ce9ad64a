/*
 * Integer ids that name each flow view; EViewFlipper creates views, matches them and routes back
 * navigation by these values, so each value must be unique. Main steps mostly sit 10 apart, with
 * in-between values such as 115, 131 and 141 for extra steps. VIEW_ALL, VIEW_MAIN and
 * VIEW_RISK_SIGN have no case in EViewFlipper.newInstanceViewById, so startView returns null for
 * them. VIEW_ALL's value of -1 is the same number getCurrentViewITOId returns when nothing is
 * shown, and the same number controlViewJump uses to request an exit.
 */
package com.elrotro.kh.view.engine;

/**
 * 业务界面中所有视图的界面ID标识符，可以理解为URL
 */
public final class EViewID {
	/** 操作中所有视图 */
	public static final int VIEW_ALL = -1;
	/** 主界面 */
	public static final int VIEW_MAIN = 0;
	/** 启动logo */
	public static final int VIEW_COVER = 10;
	/** 例行提示 */
	public static final int VIEW_TIP = 20;
	/** 客户登录 */
	public static final int VIEW_LOGIN = 30;
	/** 选择部门 */
	public static final int VIEW_DEPARTMENT = 110;

	/**照片上传*/
	public static final int VIEW_PHOTO_UPLOAD = 115;
	/** 证件照片拍照页面 */
	public static final int VIEW_IDCARD_UPLOAD = 120;
	/** 信息确认页面 */
	public static final int VIEW_INFO_CONFIRM = 130;
	/** 视频提示页面 */
	public static final int VIEW_VIDEO_TIP = 131;
	/** 视频开始页面 */
	public static final int VIEW_VIDEO = 140;
	/** 创建证书页面*/
	public static final int VIEW_CERTIFICTION_CREATE = 141;
	/** 证书创建进度页面*/
	public static final int VIEW_CERTIFICTION_DONE = 150;
	/** 风险测评页面 */
	public static final int VIEW_RISK_EXAMINE = 220;
	/** 风险签署页面 */
	public static final int VIEW_RISK_SIGN = 210;

	/** 市场分级页面 */
	public static final int VIEW_MARKET = 230;
	/** 第三方风险提示页面 */
	public static final int VIEW_THREEPART = 240;
	/** 签署协议页面 */
	public static final int VIEW_SIGN_AGREEMENT = 250;
	/** 设置密码页面 */
	public static final int VIEW_SETPASSWORD = 260;
	/** 三方存管页面*/
	public static final int VIEW_TTL = 270;
	/** 客户回访页面*/
	public static final int VIEW_RETURN_VISIT = 280;
	/** 开户结果页面 */
	public static final int VIEW_RESAULT = 300;
	
	/**内嵌web网页*/
	public static final int VIEW_WEBVIEW_khsm = 500;// 客户声明
	/**
	 * Web page ids are not in declaration order: fxtss is 501, fxjss is 504, and zqjywtfxjss is
	 * 537 further down.
	 */
	public static final int VIEW_WEBVIEW_fxtss = 501;
	public static final int VIEW_WEBVIEW_khxz = 502;
	public static final int VIEW_WEBVIEW_shzqjysgrtzzxwzy = 503;
	public static final int VIEW_WEBVIEW_fxjss = 504;
	public static final int VIEW_WEBVIEW_wskhyds = 505;
	public static final int VIEW_WEBVIEW_zysjzqwtfxjss = 506;
	public static final int VIEW_WEBVIEW_zqjywtdlxys = 507;
	public static final int VIEW_WEBVIEW_zjzhfwxy = 508;
	public static final int VIEW_WEBVIEW_zqzhzcsms = 509;
	public static final int VIEW_WEBVIEW_zdjyxys = 510;
	public static final int VIEW_WEBVIEW_etfywxys = 511;
	public static final int VIEW_WEBVIEW_gfzrwtxys = 512;
	public static final int VIEW_WEBVIEW_qzywfxtss = 513;
	public static final int VIEW_WEBVIEW_cybsctzfxjss = 514;
	public static final int VIEW_WEBVIEW_dsfcgxy = 515;
	/**
	 * 537 is out of sequence here; 536 and 538 are declared below.
	 */
	public static final int VIEW_WEBVIEW_zqjywtfxjss = 537;
	
	/**
	 * Bank agreement pages take 516 to 532, also not in name order; for example, bank000505 is 517
	 * and bank000502 is 518.
	 */
	public static final int VIEW_WEBVIEW_bank000501 = 516;//银行三方存管协议
	public static final int VIEW_WEBVIEW_bank000505 = 517;
	public static final int VIEW_WEBVIEW_bank000502 = 518;
	public static final int VIEW_WEBVIEW_bank000506 = 519;
	public static final int VIEW_WEBVIEW_bank000503 = 520;
	public static final int VIEW_WEBVIEW_bank000504 = 521;
	public static final int VIEW_WEBVIEW_bank000509 = 522;
	public static final int VIEW_WEBVIEW_bank000512 = 523;
	public static final int VIEW_WEBVIEW_bank000510 = 524;
	public static final int VIEW_WEBVIEW_bank000513 = 525;
	public static final int VIEW_WEBVIEW_bank021507 = 526;
	public static final int VIEW_WEBVIEW_bank000516 = 527;
	public static final int VIEW_WEBVIEW_bank000515 = 528;
	public static final int VIEW_WEBVIEW_bank000511 = 529;
	public static final int VIEW_WEBVIEW_bank000514 = 530;
	public static final int VIEW_WEBVIEW_bank025507 = 531;
	public static final int VIEW_WEBVIEW_bank010507 = 532;
	
	/**
	 * 533 to 547 continue the range, so the web ids use every value from 500 to 547 exactly once,
	 * and any new id must fall outside it.
	 */
	public static final int VIEW_WEBVIEW_grszzssqzrs = 533;
	public static final int VIEW_WEBVIEW_szzsfxjss = 534;
	public static final int VIEW_WEBVIEW_khzhkhxy = 535;
	public static final int VIEW_WEBVIEW_tbts = 536;
	public static final int VIEW_WEBVIEW_zqzhywblxz = 538;
	public static final int VIEW_WEBVIEW_dzqmyds = 539;
	
	public static final int VIEW_WEBVIEW_kfsjjzhklsqxys = 540;
	public static final int VIEW_WEBVIEW_sdxpgjgqrs = 541;
	public static final int VIEW_WEBVIEW_ttlfxjss = 542;
	public static final int VIEW_WEBVIEW_ttlhtjsms = 543;
	public static final int VIEW_WEBVIEW_zqtzjjtzrqyxz = 544;
	public static final int VIEW_WEBVIEW_khrqjfxjss_cfgw = 545;
	public static final int VIEW_WEBVIEW_khrqjfxjss_jjr = 546;
	/**
	 * Every id here from 500 up is built as a WebbView by EViewFlipper and returns 9999 from
	 * controlViewJump, so backing out follows the view stack.
	 */
	public static final int VIEW_WEBVIEW_khrqjfxjss_khjl = 547;
	
}
