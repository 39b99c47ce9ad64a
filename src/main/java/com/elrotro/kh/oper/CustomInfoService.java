/*
 * Builds and reads the customer-info messages of function 2006 against the shared StoreViewDatas
 * entries. sent2006 picks an entity-id list by view id. packInfo turns each id into a field name
 * through MDictionary's CUSINFO tables and into a value through getValue, and the bean is then
 * handed to DataLoader as JSON. parseCusInfo runs the other way: it maps each returned field name
 * back to an entity id, stores the value, then derives entries 90 and 91 from entries 92 to 95.
 * parseMarketInfo recomputes those two entries by a looser rule.
 */
package com.elrotro.kh.oper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.bean.CustomInfoCS;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;

import java.text.SimpleDateFormat;
import java.util.Iterator;

public class CustomInfoService {
	
	private static String colon = ":";
	private static String comma = ",";

	/** 2006 **/
	public static void sent2006(String regisitId, int mViewId){
		CustomInfoCS bean = new CustomInfoCS();
		bean.regisitId = regisitId;
		bean.requestType = String.valueOf(mViewId);
		switch(mViewId){
		case 110:
			bean.body = packInfo(Mapping.custom110);
			break;
		case 115:
			bean.body = packInfo(Mapping.custom115);
			break;
		case 120:
			bean.body = packInfo(Mapping.custom120);
			break;
		case 130:
			bean.body = packInfo(Mapping.custom130);
			break;
		case 140:
			bean.body = packInfo(Mapping.custom140);
			break;
		case 150:
			bean.body = packInfo(Mapping.custom150);
			break;
		case 210:
			bean.body = packInfo(Mapping.custom210);
			break;
		case 220:
			bean.body = packInfo(Mapping.custom220);
			break;
		case 230:
			bean.body = packInfo(Mapping.custom230);
			break;
		case 240:
			bean.body = packInfo(Mapping.custom240);
			break;
		case 250:
			bean.body = packInfo(Mapping.custom250);
			break;
		case 260:
			bean.body = packInfo(Mapping.custom260);
			break;
		case 270:
			bean.body = packInfo(Mapping.custom270);
			break;
		case 280:
			bean.body = packInfo(Mapping.custom280);
			break;
		// An unlisted view id, e.g. 999, packs the 120 list while requestType still carries "999".
		default:
			bean.body = packInfo(Mapping.custom120);
		}
		
		// The view id and function code 2006 travel beside the JSON text of the whole bean.
		DataLoader.getInstance().loadData(mViewId, (short) 2006, JSON.toJSONString(bean));
	}
	
	/** 验证 所传的参数是否都有值 */
	public static boolean checkMemory(int[] entityIds){
		// Stops at the first id whose value fails BusinessUtil.checkEmpty and returns false; an
		// empty array skips the loop and gives true.
		boolean res = false;
		for(int i = 0; i < entityIds.length; i++){
			String fieldValue = getValue(entityIds[i]);
			res = BusinessUtil.checkEmpty(fieldValue);
			if(!res) return res;
		}
		res = true;
		return res;
	}
	
	/** 打包需要的数据 */
	public static String packInfo(int[] entityIds){
		// entityIds[0] == 0 yields an empty body, and an empty array throws here. Output is
		// name:value pairs, each ending in a comma; e.g. {5, 7} gives "a.name:<v>,a.idcard:<v>,".
		// An id absent from CUSINFO_TABLE_VALUE takes the first name, b.client_type.
		if(entityIds[0] != 0){
			StringBuffer sbf = new StringBuffer();
			for(int i = 0; i < entityIds.length; i++){
				String fieldName = MDictionary.getConvertValue(String.valueOf(entityIds[i]), MDictionary.CUSINFO_TABLE_VALUE, MDictionary.CUSINFO_TABLE_NAME);
				// A value that is not stored comes back as an empty string, giving e.g.
				// "a.name:,".
				String fieldValue = getValue(entityIds[i]);
				sbf.append(fieldName);
				sbf.append(colon);
				sbf.append(fieldValue);
				sbf.append(comma);
			}
			return sbf.toString();
		}
		return "";
	}
	
	/**
	 * 根据实体编号获得对应的值，部分编号使用固定值
	 */
	public static String getValue(int entityId) {
		// Ids 16 to 20 and 75 get fixed codes without reading StoreViewDatas; any other id is read
		// from it, and null becomes "", so the result is never null.
		String ret = "";
		switch(entityId){
		case 16:
			ret = "0";
			break;
		case 17:
			ret = "2";
			break;
		case 18:
			ret = "3";
			break;
		case 19://国籍
			ret = "CHN";
			break;
		case 20:
			ret = "5";
			break;
		case 75:
			ret = "0";
			break;
		default:
			ret = StoreViewDatas.getEntryData(entityId);
			if (ret == null) {
				ret = "";
			}
			break;
		}
		return ret;
	}
	
	/** 解析返回的数据 */
	public static void recive2006(CustomInfoSC sc) {
		// Overwrites the static ids in CmsKHOper with the ones from the response bean.
		CmsKHOper.Custom_ID = sc.customID;
		CmsKHOper.Register_ID = sc.regisitID;
	}
	
	/** 解析返回的客户数据并且暂时存储 */
	public static void parseCusInfo(String json){
		// Keys are field names from CUSINFO_TABLE_NAME; an unknown key maps to the first id, 17,
		// so its value is stored under entry 17.
		JSONObject result = JSON.parseObject(json);
		Iterator<String> it = result.keySet().iterator();
		while(it.hasNext()){
			String name = it.next();
			String value = result.getString(name);
			String entityIdText = MDictionary.getConvertValue(name, MDictionary.CUSINFO_TABLE_NAME,
					MDictionary.CUSINFO_TABLE_VALUE);
			int mapid = Integer.valueOf(entityIdText);
			if (mapid == 33 || mapid == 34 ) {//营业部代码和名称不保存
				continue;
			}
			StoreViewDatas.putEntryData(mapid, value);
		}
		// Entries 92 to 95 hold the t_cust_transaction_sha, sha_yrdh, sza and sza_yrdh fields.
		// Entry 90 ends as 0 to 2: one for a non-empty 92, and one more only when 93 is exactly
		// "1"; e.g. 92 set and 93 "0" gives "1".
		int marketState = 0;
		// 市场转换情况
		if (BusinessUtil.checkEmpty(StoreViewDatas.getEntryData(92)))
			marketState++;
		if (BusinessUtil.checkEmpty(StoreViewDatas.getEntryData(93))
				&& StoreViewDatas.getEntryData(93).equals("1"))
			marketState++;
		StoreViewDatas.putEntryData(90, String.valueOf(marketState));

		// Entry 91 follows the same rule, using entries 94 and 95.
		marketState = 0;
		if (BusinessUtil.checkEmpty(StoreViewDatas.getEntryData(94)))
			marketState++;
		if (BusinessUtil.checkEmpty(StoreViewDatas.getEntryData(95))
				&& StoreViewDatas.getEntryData(95).equals("1"))
			marketState++;
		StoreViewDatas.putEntryData(91, String.valueOf(marketState));
	}
	
	/** 存储转换成功的市场情况 */
	public static void parseMarketInfo(){
		String sha = StoreViewDatas.getEntryData(92);
		String shyrdh = StoreViewDatas.getEntryData(93);
		String sza = StoreViewDatas.getEntryData(94);
		String szyrdh = StoreViewDatas.getEntryData(95);
		// Here the second entry of each pair counts whenever it passes checkEmpty, whatever it
		// holds; e.g. 92 set and 93 "0" gives 2, where parseCusInfo gives 1.
		int shstate = 0;
		int szstate = 0;
		if (BusinessUtil.checkEmpty(sha)) {
			shstate++;
		}
		if (BusinessUtil.checkEmpty(shyrdh))
			shstate++;

		if (BusinessUtil.checkEmpty(sza))
			szstate++;
		if (BusinessUtil.checkEmpty(szyrdh))
			szstate++;
		// Overwrites any counts parseCusInfo left in entries 90 and 91.
		StoreViewDatas.putEntryData(90, String.valueOf(shstate));
		StoreViewDatas.putEntryData(91, String.valueOf(szstate));
	}
	
	/** 从身份证号中取出生日期，无效时返回 "0" */
	public static String getBirthdayFromIdcard(String idcard) {
		// Takes characters 7 to 14, e.g. "xxxxxx19900307xxxx" gives "19900307". An id shorter than
		// 14 characters throws here, outside the try. Parsing is strict, so a value like
		// "19901345" gives "0".
		String birthday = idcard.substring(6, 14);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			sdf.setLenient(false);
			// The parsed Date is dropped; only success or failure matters, and the eight original
			// characters are returned.
			sdf.parse(birthday);
		} catch (Exception e) {
			birthday = "0";
			return birthday;
		}
		return birthday;
	}
}
