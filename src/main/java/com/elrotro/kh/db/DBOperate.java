/*
 * Sits between callers and DBTool. Per-user values are encrypted with AES and stored as hex
 * strings, then decrypted on the way back. getDatas loads a user's rows into the static
 * StoreViewDatas.entryDatas map, and insertDatas writes that map back through insertData, so the
 * map is the working copy shared between the two calls. OVERALL values pass through unencrypted.
 */
package com.elrotro.kh.db;

import android.content.Context;

import com.elrotro.kh.db.bean.UnitBean;
import com.elrotro.kh.utils.Aes;
import com.elrotro.kh.utils.Conversion;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 操作数据库的类
 * 
 * 
 */
public class DBOperate {

	private DBTool dbTool;

	public DBOperate(Context cont) {
		this.dbTool = DBTool.getDBTool(cont);
	}

	/**
	 * Null or empty information is stored as an empty string rather than encrypted. The choice
	 * between update and insert rests on a separate DBTool read made just before the write.
	 */
	public void insertData(int user_id, int entity_id, String information) {
		// 加密
		String encryptInformation = "";
		if (information != null && information.length() > 0) {
			encryptInformation = Conversion
					.bytesToHexString(Aes.Encrypt(information, getKey()));
		}
		// 处理过的数据
		UnitBean u = new UnitBean(entity_id, encryptInformation);
		// 判断数据有没有，有则更新，没有则插入
		if (dbTool.getData(user_id, u.entityId) != null) {
			// 键值100已存在时不更新
			if (entity_id != 100) {
				dbTool.updateData(user_id, u);
			}
		} else {
			dbTool.insertData(user_id, u);
		}
	}

	/**
	 * Returns a String despite the Object type. It is the decrypted text, or an empty string when
	 * the stored hex yields no bytes.
	 */
	public Object getData(int user_id, int entity_id) {
		String decryptInfor = "";
		String information = dbTool.getData(user_id, entity_id);
		// 解密
		byte[] aesByte = Conversion.hexStringToBytes(information);
		if (aesByte != null) {
			decryptInfor = Aes.DecryptToString(aesByte, getKey());
		}
		return decryptInfor;
	}

	/**
	 * 添加全局数据
	 * 
	 * @param u
	 */
	public void insertOverallData(UnitBean u) {
		// 判断数据有没有，有则更新，没有则插入
		if (dbTool.getOverallData(u.entityId) != null) {
			dbTool.updateOverallData(u);
		} else {
			dbTool.insertOverallData(u);
		}
	}

	/**
	 * 查询全局数据
	 * 
	 * @param entity_id
	 * @return
	 */
	public String getOverallData(int entity_id)

	{
		return dbTool.getOverallData(entity_id);
	}

	/**
	 * Clears both StoreViewDatas containers first, so the map then holds only this user's entries,
	 * each decrypted the same way as in getData.
	 */
	public void getDatas(int user_id) {
		StoreViewDatas.initContainer();
		List<UnitBean> list = dbTool.findIdToEntity(user_id);
		for (int i = 0; i < list.size(); i++) {
			UnitBean unitBean = list.get(i);
			String decryptInfor = "";
			String information = unitBean.information;
			// 解密
			byte[] aesByte = Conversion.hexStringToBytes(information);
			if (aesByte != null) {
				decryptInfor = Aes.DecryptToString(aesByte, getKey());
			}
			StoreViewDatas.entryDatas.put(unitBean.entityId, decryptInfor);
		}
	}

	/**
	 * Every entry is re-encrypted and upserted, so the rules of insertData apply, including the
	 * one for entity 100.
	 */
	public void insertDatas(int user_id) {
		Set<Map.Entry<Integer, String>> set = StoreViewDatas.entryDatas.entrySet();
		Iterator<Map.Entry<Integer, String>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, String> entry = it.next();
			System.out.println(entry.getKey() + "--->");
			insertData(user_id, entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 插入、选择账户（保存手机号码）
	 * 
	 * @return
	 */
	public int insertAccount(String Mobilenum) {
		String encryptInformation = Conversion.bytesToHexString(Aes.Encrypt(
				Mobilenum, getKey()));
		// Looks up the plain number. An account flagged deleted (IS_DELETE 1) still matches, so
		// its existing id is returned again.
		boolean exists = dbTool.getAccount(Mobilenum);
		if (exists) {
		} else {
			dbTool.insertAccount(Mobilenum);
		}
		return getId(Mobilenum);
	}

	public int getId(String Mobilenum) {
		return dbTool.getId(Mobilenum);
	}

	/**
	 * 移除账户
	 * 
	 * @return
	 */
	public boolean deleteAccount(int user_id) {
		// Flags the account as deleted rather than removing rows. Returns true only when a USER
		// row was updated.
		return dbTool.delete(user_id);
	}
	
	/**
	 * 更新离线状态
	 * @param userId
	 * @param userState
	 */
	public void updateUserState(int userId, String userState){
		dbTool.updateUserState(userId, userState);
	}

	public String getKey() {
		return Aes.getKey("AES_KEY_PLACEHOLDER");
	}

}
