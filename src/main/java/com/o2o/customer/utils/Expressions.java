package com.o2o.customer.utils;

import com.o2o.customer.R;

/**
 * The expressions of the chat input pager. expressionImgs100 holds three pages of 18 small faces,
 * each page's last cell (17, 35, 53) the delete key and cell 52 left blank; expressionImgsFromQieXi
 * holds two pages of 10 big expressions with the delete key at 9 and 19. Each image array has a
 * name array of the same length, the text written into the message for it ("[name]"; "" for the
 * delete and blank cells). expressionNameSum holds every name, small ones first.
 */
public class Expressions {

	public static int[] expressionImgs100 = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003,
			R.drawable.f004, R.drawable.f005, R.drawable.f006, R.drawable.f007,
			R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011,
			R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015,
			R.drawable.f016, R.drawable.delete, R.drawable.f017, R.drawable.f018,
			R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022,
			R.drawable.f023, R.drawable.f024, R.drawable.f025, R.drawable.f026,
			R.drawable.f027, R.drawable.f028, R.drawable.f029, R.drawable.f030,
			R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.delete,
			R.drawable.f034, R.drawable.f035, R.drawable.f036, R.drawable.f037,
			R.drawable.f038, R.drawable.f039, R.drawable.f040, R.drawable.f041,
			R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045,
			R.drawable.f046, R.drawable.f047, R.drawable.f048, R.drawable.f049,
			R.drawable.transparent, R.drawable.delete,
	};

	public static String[] expressionImgNames100 = new String[] {
			"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
			"[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
			"[酷]", "", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]",
			"[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]", "[奋斗]",
			"[咒骂]", "[疑问]", "[嘘]", "", "[晕]", "[折磨]", "[衰]", "[骷髅]",
			"[敲打]", "[再见]", "[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]",
			"[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]", "", "",
	};

	public static int[] expressionImgsFromQieXi = new int[] {
			R.drawable.w000_qiexi_96, R.drawable.w001_yundong_96, R.drawable.w002_xihuan_96,
			R.drawable.w003_jingkong_96, R.drawable.w004_liulei_96, R.drawable.w005_sikao_96,
			R.drawable.w006_koubizi_96, R.drawable.w007_tingyinyue_96, R.drawable.w008_daxiao_96,
			R.drawable.delete, R.drawable.w009_diaoyu_96, R.drawable.w010_kuaidi_96,
			R.drawable.w011_tiaowu_96, R.drawable.w012_shuijiao_96, R.drawable.w013_kandianying_96,
			R.drawable.w014_fanu_96, R.drawable.w015_cunqian_96, R.drawable.w016_hezui_96,
			R.drawable.w017_yang_96, R.drawable.delete,
	};

	public static String[] expressionImgNamesFromQieXi = new String[] {
			"[企鹅]", "[运动]", "[喜欢]", "[好怕]", "[泪奔]", "[思考]", "[抠鼻子]", "[听音乐]",
			"[大笑]", "", "[钓鱼]", "[快递]", "[跳舞]", "[睡觉]", "[看电影]", "[生气]",
			"[存钱]", "[喝醉]", "[痒]", "",
	};

	public static String[] expressionNameSum = new String[] {
			"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]", "[闭嘴]",
			"[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
			"[酷]", "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]",
			"[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]", "[奋斗]", "[咒骂]",
			"[疑问]", "[嘘]", "[晕]", "[折磨]", "[衰]", "[骷髅]", "[敲打]", "[再见]",
			"[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]",
			"[鄙视]", "[委屈]", "[企鹅]", "[运动]", "[喜欢]", "[好怕]", "[泪奔]", "[思考]",
			"[抠鼻子]", "[听音乐]", "[大笑]", "[钓鱼]", "[快递]", "[跳舞]", "[睡觉]", "[看电影]",
			"[生气]", "[存钱]", "[喝醉]", "[痒]",
	};

}
