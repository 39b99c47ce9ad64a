/*
 * Android service that sends remark, friend-relation, blacklist, group and server-time requests
 * over HTTP POST, each inside an AbstractMonitorRunnable handed to the shared MyApplication
 * executor. The three remark-related calls wrap an entity as {"content": entity}, DES-encrypt it
 * with the JniManager pass, and then check the reply: a code of 1, an MD5 over timeInMillis + pass
 * + ciphertext that matches verifyHex, and a decrypted JSON flag of 1. The other calls send plain
 * name/value pairs and read the reply JSON directly. Each public method returns null at once; the
 * value from executeTask goes to the runnable built with the caller's monitor.
 */
package com.o2o.customer.iremark.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.o2o.customer.MyApplication;
import com.o2o.customer.bean.FriendQueryBean;
import com.o2o.customer.bean.Person;
import com.o2o.customer.entity.BeiZhuPersonName;
import com.o2o.customer.entity.CommonEntity;
import com.o2o.customer.entity.FriendRelationEntity;
import com.o2o.customer.entity.GroupRemarkName;
import com.o2o.customer.framework.AbstractMonitorRunnable;
import com.o2o.customer.framework.IProgressMonitor;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.iremark.bean.FriendRelationResult;
import com.o2o.customer.iremark.bean.QueryRemarkNameBean;
import com.o2o.customer.iremark.bean.UpdateGroupRemarkBean;
import com.o2o.customer.iremark.bean.UpdateRemarkBean;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.MD5Util;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class IRemarkServiceImpl implements IRemarkService{

	/**
	 * Sends the friend remark name encrypted; a result bean is built only when the code, the MD5
	 * check and the decrypted flag all pass, otherwise executeTask returns null.
	 */
	@Override
	public UpdateRemarkBean updateRemarkName(final int userid,final int friendUserid, final String myRemarkName, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			
			@Override
			protected Object executeTask() throws Throwable {
				UpdateRemarkBean res = null;
				BeiZhuPersonName remark = new BeiZhuPersonName();
				remark.setUserid(userid);
				remark.setFriendUserid(friendUserid);
				remark.setMyRemarkName(myRemarkName);
				// Packing yields a DES string of {"content": remark}; if encryption throws,
				// DESPackageEntity returns null and that null is what gets packed into params.
				String packedContent = DESPackageEntity(remark);
				ArrayList<BasicNameValuePair> params = GetEncryptServiceTask
						.packageParamsHttpClient(packedContent);
				String content = AddHttpUtils.postByHttpClient(context, requestUrl,
						params);
				Gson gson = new Gson();
				CommonEntity entity = gson.fromJson(content, CommonEntity.class);
				// Any code other than 1 skips decryption and verification, so res stays null.
				if (entity.getCode() == 1) {
					String timeInMillis = entity.getTimeInMillis();
					String desContent = entity.getContent();
					// 验证 提取验证码
					JniManager manager = new JniManager();
					String pass = manager.getVerificationPass();
					// Decryption runs before the hash check, so a payload that cannot be decrypted
					// throws here before verifyHex is compared.
					String decryptedContent = EncodeUtils.decryptDESGBK(desContent,
							pass);
					System.out.println("content" + decryptedContent);
					// The digest input is the timestamp, then the pass, then the still-encrypted
					// content; e.g. timeInMillis "100" and content "AB" give "100" + pass + "AB".
					String info = new StringBuilder().append(timeInMillis)
							.append(pass).append(desContent).toString();
					// 得到md5串
					String md5 = MD5Util.getMD5(info.getBytes());
					// Only a matching digest lets the decrypted text be parsed; a mismatch shows a
					// short toast and returns null.
					if (md5.equals(entity.getVerifyHex())) {
						JSONObject jsonObject = new JSONObject(decryptedContent);
						int flag = jsonObject.getInt("flag");
						// A flag other than 1 leaves res null, so the caller can't tell it apart
						// from a failed verification.
						if(flag == 1){
							res = new UpdateRemarkBean();
							res.setFlag(1);
							String message = jsonObject.getString("message");
							res.setMessage(message);
						}
					} else {
						Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
					}
				}
				return res;
			}
		});
		// The real result is delivered through the monitor-backed runnable; this return value is
		// always null.
		return null;
	}

	/**
	 * Sends the user/friend pair with no remark name and, after the same code/MD5/flag checks,
	 * reads data.friendlyMark.myRemarkName into the result.
	 */
	@Override
	public QueryRemarkNameBean queryRemarkName(final int userid,final int friendUserid,
			final String requestUrl, final Context context,
			IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			
			@Override
			protected Object executeTask() throws Throwable {
				QueryRemarkNameBean res = null;
				BeiZhuPersonName remark = new BeiZhuPersonName();
				remark.setUserid(userid);
				remark.setFriendUserid(friendUserid);
				String packedContent = DESPackageEntity(remark);
				ArrayList<BasicNameValuePair> params = GetEncryptServiceTask
						.packageParamsHttpClient(packedContent);
				String content = AddHttpUtils.postByHttpClient(context, requestUrl,
						params);
				Gson gson = new Gson();
				CommonEntity entity = gson.fromJson(content, CommonEntity.class);
				if (entity.getCode() == 1) {
					String timeInMillis = entity.getTimeInMillis();
					String desContent = entity.getContent();
					// 验证 提取验证码
					JniManager manager = new JniManager();
					String pass = manager.getVerificationPass();
					String decryptedContent = EncodeUtils.decryptDESGBK(desContent,
							pass);
					System.out.println("content" + decryptedContent);
					String info = new StringBuilder().append(timeInMillis)
							.append(pass).append(desContent).toString();
					// 得到md5串
					String md5 = MD5Util.getMD5(info.getBytes());
					if (md5.equals(entity.getVerifyHex())) {
						JSONObject jsonObject = new JSONObject(decryptedContent);
						int flag = jsonObject.getInt("flag");
						if(flag == 1){
							res = new QueryRemarkNameBean();
							// getJSONObject and getString throw if data, friendlyMark or
							// myRemarkName is missing, so the task ends with an exception instead
							// of returning a bean.
							JSONObject dataObj = jsonObject.getJSONObject("data");
							JSONObject friendlyMarkObj = dataObj.getJSONObject("friendlyMark");
							String myRemarkName = friendlyMarkObj.getString("myRemarkName");
							res.setRemarkName(myRemarkName);
						}
					} else {
						Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
					}
				}
				return res;
			}
		});
		return null;
	}
	
	/**
	 * Group variant of updateRemarkName: packs group id, group user id, group user ids and the
	 * remark name into GroupRemarkName and uses the same encrypted round trip.
	 */
	@Override
	public UpdateGroupRemarkBean updateGroupRemarkName(final int groupids,final int groupUserId,final int groupuserids ,final String myRemarkGroupName, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			
			@Override
			protected Object executeTask() throws Throwable {
				UpdateGroupRemarkBean res = null;
				GroupRemarkName groupRemark = new GroupRemarkName();
				groupRemark.setGroupids(groupids);
				groupRemark.setGroupUserId(groupUserId);
				groupRemark.setGroupuserids(groupuserids);
				groupRemark.setRemarkName(myRemarkGroupName);
				String packedContent = DESPackageEntity(groupRemark);
				ArrayList<BasicNameValuePair> params = GetEncryptServiceTask
						.packageParamsHttpClient(packedContent);
				String content = AddHttpUtils.postByHttpClient(context, requestUrl,
						params);
				Gson gson = new Gson();
				CommonEntity entity = gson.fromJson(content, CommonEntity.class);
				if (entity.getCode() == 1) {
					String timeInMillis = entity.getTimeInMillis();
					String desContent = entity.getContent();
					// 验证 提取验证码
					JniManager manager = new JniManager();
					String pass = manager.getVerificationPass();
					String decryptedContent = EncodeUtils.decryptDESGBK(desContent,
							pass);
					System.out.println("content" + decryptedContent);
					String info = new StringBuilder().append(timeInMillis)
							.append(pass).append(desContent).toString();
					// 得到md5串
					String md5 = MD5Util.getMD5(info.getBytes());
					// The same timestamp + pass + ciphertext MD5 check as in the friend remark
					// calls guards parsing of the decrypted reply.
					if (md5.equals(entity.getVerifyHex())) {
						JSONObject jsonObject = new JSONObject(decryptedContent);
						int flag = jsonObject.getInt("flag");
						if(flag == 1){
							res = new UpdateGroupRemarkBean();
							res.setFlag(1);
							String message = jsonObject.getString("message");
							res.setMessage(message);
						}
					} else {
						Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
					}
				}
				return res;
			}
		});
		return null;
	}
	
	/**
	 * Sends friendUserid and otherid in plain form and folds every returned relation entry into
	 * one FriendRelationResult.
	 */
	@Override
	public FriendRelationResult queryFriendRelation(final int localid,final int friendid, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			
			@Override
			protected Object executeTask() throws Throwable {
			    FriendRelationResult res = null;
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				alist.add(new BasicNameValuePair("friendUserid",String.valueOf(localid)));
				alist.add(new BasicNameValuePair("otherid", String.valueOf(friendid)));
				String content = AddHttpUtils.postByHttpClient(context, requestUrl, alist);
				Log.e("friendrelation", content);
				// The top-level reply is an object whose flag must be 1; any other flag returns
				// null without reading the array.
				JSONObject jsonObject = new JSONObject(content);
				int flag = jsonObject.getInt("flag");
				if(flag == 1){
					// The array key is read exactly as spelled here, so it must match the server's
					// key character for character.
					JSONArray jsonArray = jsonObject.getJSONArray("friendVlaue");
					String jsonString = jsonArray.toString();
					// The JSON array is reserialised and parsed again with fastjson to map each
					// element to FriendRelationEntity.
					ArrayList<FriendRelationEntity> contentList = (ArrayList<FriendRelationEntity>) JSON.parseArray(jsonString, FriendRelationEntity.class);
				    res = new FriendRelationResult();
				    // The current user id comes from the Person stored in shared preferences, not
				    // from the localid argument.
				    int myid = getUserInfo(context).getUserid();
				    // Setters are only ever called with true, so one matching entry is enough for
				    // each flag and later entries cannot clear it.
				    for(FriendRelationEntity en:contentList){
				    	if(en.getAppStatus() == 1){
				    		res.setFriend(true);
				    	}
				    	if(en.getFriendUserid() == myid && en.getBlackstate() == 4){
				    		res.setMyBlackFriend(true);
				    	}else if(en.getOtherid() == myid && en.getBlackstate() == 0){
				    		res.setSendMessage(true);
				    	}
				    }
				}
				return res;
			}
		});
		return null;
	}
	
	/**
	 * Posts the blacklist state for the local/friend pair and returns the code field of the first
	 * object in the reply array.
	 */
	@Override
	public Integer pullFriendBlack(final int localid,final int friendid,final int blackstate,final String bankId, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			@Override
			protected Object executeTask() throws Throwable {
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				alist.add(new BasicNameValuePair("friendUserid", String.valueOf(localid)));
				alist.add(new BasicNameValuePair("otherid", String.valueOf(friendid)));
				alist.add(new BasicNameValuePair("blackstate", String.valueOf(blackstate)));
				alist.add(new BasicNameValuePair("bankId", bankId));
				String content = AddHttpUtils.postByHttpClient(context, requestUrl, alist);
				System.out.println("content---:"+content);
				int result=0;
				// The reply must be a JSON array whose element 0 is an object, e.g. [{"code":1}]
				// yields 1; an empty array makes get(0) throw.
				JSONObject job=(JSONObject) new  JSONArray(content).get(0);
				result = job.getInt("code");
				return result;
			}
		});
		return null;
	}

	/**
	 * Same request and reply shape as pullFriendBlack, minus blackstate; the result is the first
	 * object's code.
	 */
	@Override
	public Integer deleteGoodFriend(final int localid, final int friendid,final String bankId, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			@Override
			protected Object executeTask() throws Throwable {
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				alist.add(new BasicNameValuePair("friendUserid", String.valueOf(localid)));
				alist.add(new BasicNameValuePair("otherid", String.valueOf(friendid)));
				alist.add(new BasicNameValuePair("bankId", bankId));
				String content = AddHttpUtils.postByHttpClient(context, requestUrl, alist);
				int result=0;
				JSONObject job=(JSONObject) new  JSONArray(content).get(0);
				result = job.getInt("code");
				return result;
			}
		});
		return null;
	}

	/**
	 * Posts an empty parameter list and returns the server's longTime, or 0 when that key is
	 * absent.
	 */
	@Override
	public Long getServerTime(final String requestUrl, final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			@Override
			protected Object executeTask() throws Throwable {
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				String content = AddHttpUtils.postByHttpClient(context, "https://www.server.example/otos/chat/accessServerTime", alist);
				JSONObject job = new JSONObject(content);
				// serverDate is read only for the log; a missing key logs an empty string.
				content = job.optString("serverDate", "");
				Log.e("serverDate", content);
				return job.optLong("longTime",0);
			}
		});
		return null;
	}
	/**
	 * Posts the binding identifiers, user name, group id, mangerId and bankId, and returns the
	 * first reply object's code; requestUrl picks the endpoint.
	 */
	@Override
	public Integer deleteManagerBinded(final String userName,final int friendUserid,final int otherid,final int mangerId,final int groupid,final String bankId, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			@Override
			protected Object executeTask() throws Throwable {
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				alist.add(new BasicNameValuePair("friendUserid", String.valueOf(friendUserid)));
				alist.add(new BasicNameValuePair("otherid", String.valueOf(otherid)));
				alist.add(new BasicNameValuePair("bankId", bankId));
				alist.add(new BasicNameValuePair("userName",userName));
				alist.add(new BasicNameValuePair("groupid",String.valueOf(groupid)));
				alist.add(new BasicNameValuePair("mangerId",String.valueOf(mangerId)));
				String content = AddHttpUtils.postByHttpClient(context, requestUrl, alist);
				int result=0;
				JSONObject job=(JSONObject) new  JSONArray(content).get(0);
				result = job.getInt("code");
				return result;
			}
		});
		return null;
	}

	/**
	 * Fetches the group's member head list and returns it as a Gson-serialised JSON string array.
	 */
	@Override
	public String queryGroupHeads(final int groupid, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			@Override
			protected Object executeTask() throws Throwable {
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				// The bank id is fixed here instead of being passed in as in the other calls.
				alist.add(new BasicNameValuePair("bankId", "01"));
				alist.add(new BasicNameValuePair("groupidOName",String.valueOf(groupid)));
				String content = AddHttpUtils.postByHttpClient(context, requestUrl, alist);
				//[{...}]--->{...}
				content = content.substring(1,content.length() - 1);
				if (!TextUtils.isEmpty(content)) {
					Gson gson = new Gson();
					JSONObject jo = new JSONObject(content);
					JSONArray jsonArray = jo.getJSONArray("groupUserHeadList");
					List<String> list = new ArrayList<String>();
					for (int x = 0; x < jsonArray.length(); x++) {
						// Each element is cast to String, so a non-string entry in
						// groupUserHeadList throws ClassCastException.
						list.add((String)jsonArray.get(x));
					}
					content = gson.toJson(list);
					return content;
				}
				
				return null;

			}
		});
		return null;
	}

	/**
	 * Reads the caller's remark name in a group from the queryGroupMember object inside a
	 * one-element reply array.
	 */
	@Override
	public String queryGroupRemarkName(final int userId, final int groupid, final String bankId, final String requestUrl, final Context context,
			IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			@Override
			protected Object executeTask() throws Throwable {
				String localRemarkName = null;
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				alist.add(new BasicNameValuePair("bankId", bankId));
				alist.add(new BasicNameValuePair("userId",String.valueOf(userId)));
				alist.add(new BasicNameValuePair("groupid",String.valueOf(groupid)));
				String content = AddHttpUtils.postByHttpClient(context, requestUrl, alist);
				//[{...}]--->{...}
				content = content.substring(1, content.length() - 1);
				JSONObject obj = new JSONObject(content);
				obj = obj.getJSONObject("queryGroupMember");
				localRemarkName = obj.optString("remarkName","");
				// An empty or missing remarkName is turned into null, so the caller only ever sees
				// null or a non-empty name.
				if(TextUtils.isEmpty(localRemarkName)){
					localRemarkName = null;
				}
				return localRemarkName;
			}
		});
		return null;
	}
	/**
	 * Reads the userInfo JSON saved in preferences; an empty or missing value yields null instead
	 * of a Person.
	 */
	public Person getUserInfo(Context context) {
		String json = SharePreferencesUtils.getUserInfoSp(context).getString("userInfo", "");
		Person bean = null;
		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			bean = gson.fromJson(json, Person.class);
		}
		return bean;
	}
	
	/**
	 * Serialises obj through entity2Json and DES-encrypts the result with the JniManager pass; any
	 * exception is printed and null is returned.
	 */
	protected String DESPackageEntity(Object obj) {
		String content = entity2Json(obj);
		String encryptDES = null;
		try {
			JniManager manager = new JniManager();
			String pass = manager.getVerificationPass();
			encryptDES = EncodeUtils.encryptDES(content, pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptDES;
	}
	
	/**
	 * Wraps obj under a single "content" key before Gson serialises it, so the server always
	 * receives {"content": {...fields of obj...}}.
	 */
	protected String entity2Json(Object obj) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", obj);
		Gson gson = new Gson();
		return gson.toJson(map);
	}
	
	
	/**
	 * Posts userid and bankId and reads usertype and relname from the first object of the first
	 * inner array.
	 */
	@Override
	public FriendQueryBean getUserQueryAll(final int userid,final String bankId, final String requestUrl,
			final Context context, IProgressMonitor monitor) {
		MyApplication.getExecuteService().execute(new AbstractMonitorRunnable(monitor) {
			@Override
			protected Object executeTask() throws Throwable {
				ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
				alist.add(new BasicNameValuePair("userid", String.valueOf(userid)));
				alist.add(new BasicNameValuePair("bankId", bankId));
				String content = AddHttpUtils.postByHttpClient(context, requestUrl, alist);
				FriendQueryBean res = new FriendQueryBean();
				// The reply is a nested array, e.g. [[{"usertype":2,"relname":"A"}]] gives
				// usertype 2 and relname "A"; missing keys fall back to 0 and "".
				JSONArray objarray = (JSONArray) new JSONArray(content).get(0);
				JSONObject obj = (JSONObject) objarray.get(0);
				int optInt = obj.optInt("usertype", 0);
				res.setUsertype(optInt);
				String optString = obj.optString("relname", "");
				res.setRelname(optString);
				return res;
			}
		});
		return null;
	}

	

}
