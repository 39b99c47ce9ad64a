/*
 * Static helpers that store and read the app's local chat and home-screen data. Some go through a
 * ContentProvider addressed by ChatProvider URIs, others run SQL directly on a caller-supplied
 * SQLiteDatabase. Incoming and outgoing messages become ContentValues, go into a one-to-one or a
 * group message table, and are then copied into a conversation-list table that keeps one row per
 * friend_id/my_id pair. Reading the conversation list rebuilds ChatListInfo beans and, for each
 * row, queries the message tables again for unread, new-friend and draft counts. The other methods
 * maintain read flags, drafts, remark names, message settings, a server-time row and several menu
 * and push-item tables, keyed by friend_id and my_id or by _id.
 */
package com.o2o.customer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.bean.BoutiqueEntity;
import com.o2o.customer.bean.BoutiqueInfo;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.GroupInformationInfo;
import com.o2o.customer.bean.HomeMenuBean;
import com.o2o.customer.entity.AnJuHomeBean;
import com.o2o.customer.entity.BuyCarBean;
import com.o2o.customer.entity.MessageSettingBean;
import com.o2o.customer.entity.MessageTimeProcess;
import com.o2o.customer.fragment.chat.ChatListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and every method is static, so the only shared state is the database. Callers
 * pass either a Context, whose resolver routes through ChatProvider, or an open SQLiteDatabase for
 * the methods that run SQL directly.
 */
public class ChatDBModel {
	/**
	 * 
	 * @param type:0:自己发送，其他:接收
	 */
	public static void insertChatInfoToDb(Context context, ChatInfo mChatInfo,
			String relName, String headImg, int type) {
		if (mChatInfo == null) {
			return;
		} else {
			// type decides which side is the local user. With 0 the sender is my_id and the row is
			// stored as read; with any other value the receiver is my_id and the row is unread
			// (see ChatInfo2ContentValues).
			ContentValues values = ChatInfo2ContentValues(mChatInfo, relName,
					headImg, type);
			// New one-to-one rows start with addFriend and isVoiceRead at "0". The same values
			// object is reused for the conversation-list row below, so both flags reach that table
			// too.
			values.put("addFriend", "0");
			values.put("isVoiceRead", "0");
			context.getContentResolver().insert(ChatProvider.CONTENT_CHAT_URI,
					values);

			// Must run after the insert, because it removes is_read from the shared values and
			// then replaces this conversation's row in the list table with what remains.
			checkFromChatListTable(context, values);
		}
	}

	public static void insertBoutiqueInfoToDb(Context context,
			BoutiqueInfo boutiqueInfo) {
		if (boutiqueInfo == null) {
			Log.e("DB", "Can't insert null to DB!");
			return;
		} else {
			Log.e("DB",
					"prepare to insert boutiqueInfo into DB,boutiqueInfo:"
							+ boutiqueInfo.toString());
			// Only url, name and image are written and the row id is left to the table;
			// cursorBoutique later reads these columns back by position.
			ContentValues values = BoutiqueInfo2ContentValues(boutiqueInfo);
			context.getContentResolver().insert(
					ChatProvider.CONTENT_BOUTIQUE_URI, values);
			Log.e("DB", "Successful to insert chatInfo into DB.");
		}
	}

	public static void insertChatGroupCoustomerInfoToDb(Context context,
			ChatInfo mChatInfo, String relName, String groupName, int my_id,
			String headImg, int type) {
		if (mChatInfo == null) {
			return;
		} else {
			// Message type 1 replaces the text before the values are built, so both the group row
			// and the list row show the placeholder instead of the original content.
			if (mChatInfo.getMessage_type() == 1) {
				mChatInfo.setMessage("[图片]");
			}
			// my_id comes from the caller here, and friend_id is set to the message's receive_id,
			// so all messages in one group share one conversation key for this user.
			ContentValues values = ChatGroupCoustomerInfoContentValues(
					mChatInfo, relName, groupName, my_id, headImg, type);

			int send_type = mChatInfo.getSend_type();

			values.put("isVoiceRead", "0");
			// Send type 7 is the only case whose addFriend flag depends on the message: "1" when
			// the member id parsed from voice equals GlobalParams.localUserid, otherwise "0".
			if (send_type == 7) {
				// voice 字段中保存的是群成员 id
				String voice = mChatInfo.getVoice();
				try {
					// If voice is null or not a decimal int, parseInt throws and the catch below
					// only prints the error, so neither the group table nor the list table
					// receives this message.
					int groupuserid = Integer.parseInt(voice);
					if (groupuserid == GlobalParams.localUserid) {
						values.put("addFriend", "1");
						context.getContentResolver().insert(
								ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI,
								values);

						// These puts come after the group insert, so only the list row gets the
						// changed fields. relname becomes the group name and message gets the
						// sender prefix: relName "A" and message "hello" give "A:hello".
						values.put("relname", groupName);
						values.put("message",
								relName + ":" + mChatInfo.getMessage());
						checkFromChatListTable(context, values);
					} else {
						values.put("addFriend", "0");
						context.getContentResolver().insert(
								ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI,
								values);

						values.put("relname", groupName);
						values.put("message",
								relName + ":" + mChatInfo.getMessage());
						checkFromChatListTable(context, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Every other send type is stored with addFriend "0" and follows the same
				// insert-then-relabel order as the branch above.
				values.put("addFriend", "0");
				context.getContentResolver().insert(
						ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI, values);

				values.put("relname", groupName);
				values.put("message", relName + ":" + mChatInfo.getMessage());
				checkFromChatListTable(context, values);
			}
		}
	}

	/**
	 * Matches rows by friend_id and my_id, leaves out receive_type 1000 rows and returns the
	 * oldest message first; mapper 0 reads the one-to-one column set.
	 */
	public static List<ChatInfo> getChatInfoList(Context context, int friendId,
			int my_id) {
		return getChatInfoList(context
				.getContentResolver().query(
						ChatProvider.CONTENT_CHAT_URI,
						null,
						"friend_id=" + friendId + " and my_id=" + my_id
								+ " and receive_type!=1000", null, "time asc"),
				0);
	}

	/**
	 * Tests only for presence, with the same filter as getChatInfoList. A null cursor or any
	 * exception yields false.
	 */
	public static boolean isExistDataInChatInfo(Context context, int friendId,
			int my_id) {
		try {

			Cursor cursor = context.getContentResolver().query(
					ChatProvider.CONTENT_CHAT_URI,
					null,
					"friend_id=" + friendId + " and my_id=" + my_id
							+ " and receive_type!=1000", null, "time asc");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same test against the group URI. The filter uses friend_id, which
	 * ChatGroupCoustomerInfoContentValues sets to the same value as receive_id.
	 */
	public static boolean isExistDataInGroupCustomer(Context context,
			int friendId, int my_id) {
		try {

			Cursor cursor = context.getContentResolver().query(
					ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI,
					null,
					"friend_id=" + friendId + " and my_id=" + my_id
							+ " and receive_type!=1000", null, "time asc");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null for a null context. Otherwise it returns every boutique row in the provider's
	 * default order, or null if the query returns no cursor.
	 */
	public static List<BoutiqueEntity> getBoutiqueList(Context context) {
		if (context != null) {
			return getBoutique4List(context
					.getContentResolver().query(
							ChatProvider.CONTENT_BOUTIQUE_URI, null, null,
							null, null));
		} else {
			return null;
		}
	}

	/**
	 * Filters by receive_id instead of friend_id. Rows written by insertChatGroupCoustomerInfoToDb
	 * hold the group id in both columns, so this matches the friend_id filter used elsewhere.
	 * Mapper 2 reads the group column set.
	 */
	public static List<ChatInfo> getChatCustomerInfoList(Context context,
			int friendId, int my_id) {
		return getChatInfoList(
				context.getContentResolver().query(
						ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI,
						null,
						"receive_id=" + friendId + " and my_id=" + my_id
								+ " and receive_type!=1000", null, "time asc"),
				2);
	}

	/**
	 * Fetches only the newest row by _id. getChatInfo uses the group-customer mapper for any
	 * non-zero type, so type 1 here reads the group columns.
	 */
	public static ChatInfo getChatGroupCustomer(Context context, int friendId,
			int my_id) {
		Log.e("DB", "prepare to fetch chatInfoList from DB");
		Cursor cursor = context.getContentResolver().query(
				ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI, null,
				"receive_id=" + friendId + " and my_id=" + my_id, null,
				"_id desc limit 0,1");
		return getChatInfo(cursor, 1);
	}

	/**
	 * Returns the latest one-to-one message for the pair, chosen by highest _id rather than by
	 * time. Unlike the list queries, it does not exclude receive_type 1000.
	 */
	public static ChatInfo getChatInfo(Context context, int friendId, int my_id) {
		Cursor cursor = context.getContentResolver().query(
				ChatProvider.CONTENT_CHAT_URI, null,
				"friend_id=" + friendId + " and my_id=" + my_id, null,
				"_id desc limit 0,1");
		return getChatInfo(cursor, 0);
	}

	/**
	 * Returns list rows newest _id first. getChatListInfoList adds per-conversation counts to each
	 * row and closes the cursor.
	 */
	public static List<ChatListInfo> getChatListInfo(Context context, int my_id) {

		if (context != null) {
			Cursor cursor = context.getContentResolver()
					.query(ChatProvider.CONTENT_CHAT_LIST_URI, null,
							"my_id=" + my_id, null, "_id desc");

			return getChatListInfoList(cursor,
					context);
		} else {
			return null;
		}
	}

	/**
	 * Prints the _id of the newest list row for the pair to standard output and returns nothing.
	 */
	public static void getChatListInfo_Test(Context context, int friendId,
			int my_id) {

		if (context != null) {
			Cursor cursor = context.getContentResolver().query(
					ChatProvider.CONTENT_CHAT_LIST_URI,
					null,
					"friend_id=" + friendId + " and my_id=" + my_id, null,
					"_id desc");
			System.out.println("cursor--:" + cursor);
			if (cursor.moveToNext()) {
				String rowId = cursor.getString(cursor.getColumnIndex("_id"));
				System.out.println("iddd---:" + rowId);
			}
			cursor.close();
		} 
	}

	/**
	 * Counts cover all conversations of my_id: there is no friend_id filter and, unlike the list
	 * queries, no receive_type 1000 exclusion. Only the row count of each cursor is used.
	 */
	public static int getTotalUnReadCounts(Context context, int my_id, int type) {
		Log.e("DB", "prepare to fetch chatInfoList from DB");
		Cursor cursorUser = null, cursorGroup = null;
		int count = 0, unReadUserCounts = 0, unReadGroupCounts = 0;
		// type 0 counts only CHAT_INFO. Any other type counts only the group table, because
		// unReadUserCounts is still 0 in that branch. Both count rows with is_read=0.
		if (type == 0) {
			cursorUser = context.getContentResolver().query(
					ChatProvider.CONTENT_CHAT_URI, null,
					"my_id=" + my_id + " and is_read=0",
					null, null);
			unReadUserCounts = cursorUser == null ? 0 : cursorUser.getCount();
			count = unReadUserCounts;
		} else {
			cursorGroup = context
					.getContentResolver()
					.query(ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI, null,
							"my_id=" + my_id + " and is_read=0", null, null);
			unReadGroupCounts = cursorGroup == null ? 0 : cursorGroup
					.getCount();
			count = unReadGroupCounts + unReadUserCounts;

		}
		if (cursorUser != null) {
			cursorUser.close();
		}
		if (cursorGroup != null) {
			cursorGroup.close();
		}

		return count;
	}

	public static void CheckCountsFromCursor(Context context, int friendId,
			int my_id, int type) {
	}

	/**
	 * 更新群名称
	 */
	public static void updateGroupNameToDb(Context context,
			GroupInformationInfo gInfo, int friendid, int my_id) {
		try {

			Log.e("DB", "prepare to update chatInfo to DB,id:" + friendid);

			// The values hold only group_name, so both updates below rename the group in the list
			// row and in every stored group message of the pair and leave other columns untouched.
			ContentValues values = ChatInfo1ContentValues(gInfo);

			context.getContentResolver().update(
					ChatProvider.CONTENT_CHAT_LIST_URI, values,
					"friend_id=" + friendid + " and my_id=" + my_id, null);

			int count = context.getContentResolver().update(
					ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI, values,
					"friend_id=" + friendid + " and my_id=" + my_id, null);

			// The logged count covers only the group-table update; the list-table result above is
			// not kept.
			Log.e("DB", "Successful to update " + count + " items to DB.");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DB", "updateChatInfoToDb error:" + e.toString());
		}
	}

	/**
	 * Marks every message of the conversation as read, using the one-to-one URI for type 0 and the
	 * group URI for any other type. Afterwards getNewMsgCountsFromTable returns 0 for the pair.
	 */
	public static void updateReadState(Context context, int friend_id,
			int myId, int type) {
		try {
			Uri uri;
			if (type == 0) {
				uri = ChatProvider.CONTENT_CHAT_URI;
			} else {
				uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;
			}
			ContentValues values = new ContentValues();
			values.put("is_read", 1);
			context.getContentResolver().update(uri, values,
					"friend_id=" + friend_id + " and my_id=" + myId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same effect as updateReadState, but it names CHAT_INFO or CHAT_GROUP_CUSTOMER_INFO directly
	 * with bound arguments on a caller-supplied database instead of going through the resolver.
	 */
	public static void updateReadStateDirect(SQLiteDatabase db, int friend_id,
			int myId, int type) {
		try {
			if (type == 0) {
				db.execSQL(
						"update CHAT_INFO set is_read = 1 where friend_id = ? and my_id = ?",
						new Object[] { friend_id, myId });
			} else {
				db.execSQL(
						"update CHAT_GROUP_CUSTOMER_INFO set is_read = 1 where friend_id = ? and my_id = ?",
						new Object[] { friend_id, myId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both statements require the same _id as well as the pair, so the list row changes only when
	 * its own _id equals the message row's _id.
	 */
	public static void updateVoiceDirect(SQLiteDatabase db, int _id,
			int friend_id, int myId, String path) {
		try {

			db.execSQL(
					"update CHAT_INFO set voice = ? where friend_id = ? and my_id = ? and _id = ?",
					new Object[] { path, friend_id, myId, _id });

			db.execSQL(
					"update CHAT_LIST_INFO set voice = ? where friend_id = ? and my_id = ? and _id = ?",
					new Object[] { path, friend_id, myId, _id });

		} catch (Exception e) {
			System.out.println("updateVoiceDirectupdateVoiceDirect");
			e.printStackTrace();
		}

	}

	// 保存群备注名称
	public static void updateGroupRemarkName(SQLiteDatabase db, int localid,
			int groupid, String groupremarkname, int _id) {
		// This is only an UPDATE. If no see_group_remark row has this _id nothing is written, so
		// the row must already exist for the remark name to be saved.
		db.execSQL(
				"update see_group_remark set localid = ?,groupid = ?,groupremarkname = ? where _id = ? ",
				new Object[] { localid, groupid, groupremarkname, _id });
	}

	/**
	 * Returns the remark name from the first matching row. Returns null when the localid/groupid
	 * pair has no row.
	 */
	public static String queryGroupRemarkName(SQLiteDatabase db, int localid,
			int groupid) {
		String groupremarkname = null;
		Cursor cursor = db
				.rawQuery(
						"select groupremarkname from see_group_remark where localid = ? and groupid = ?",
						new String[] { String.valueOf(localid),
								String.valueOf(groupid) });

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				groupremarkname = cursor.getString(cursor
						.getColumnIndex("groupremarkname"));
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return groupremarkname;
	}

	/**
	 * Overwrites both time columns of the timetable row with this _id. Like the other direct
	 * updates, it creates no row if none exists.
	 */
	public static void updateServerTime(SQLiteDatabase db, long servertime,
			long local_begin_time, int _id) {
		db.execSQL(
				"update timetable set servertime = ?,local_begin_time = ? where _id = ? ",
				new Object[] { servertime, local_begin_time, _id });
	}

	/**
	 * Returns null when no timetable row has this _id. Otherwise it returns a MessageTimeProcess
	 * carrying the two stored longs.
	 */
	public static MessageTimeProcess queryServerTimeContent(SQLiteDatabase db,
			int _id) {
		MessageTimeProcess timeProcess = null;
		Cursor cursor = db
				.rawQuery(
						"select servertime,local_begin_time from timetable where _id = ?",
						new String[] { String.valueOf(_id) });

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				Long servertime = cursor.getLong(cursor
						.getColumnIndex("servertime"));
				Long local_begin_time = cursor.getLong(cursor
						.getColumnIndex("local_begin_time"));
				timeProcess = new MessageTimeProcess();
				timeProcess.setServertime(servertime);
				timeProcess.setLocal_begin_time(local_begin_time);
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return timeProcess;
	}

	/**
	 * Reads all six settingmsg columns from the row with this _id. Returns null when that row is
	 * missing, so callers must handle a missing settings row.
	 */
	public static MessageSettingBean queryMessageSetting(SQLiteDatabase db,
			int _id) {
		MessageSettingBean setting = null;
		Cursor cursor = db
				.rawQuery(
						"select receiveMessage,disturb,sound,vibrate,time1,time2 from settingmsg where _id = ?",
						new String[] { String.valueOf(_id) });

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				int receiveMessage = cursor.getInt(cursor
						.getColumnIndex("receiveMessage"));
				int disturb = cursor.getInt(cursor.getColumnIndex("disturb"));
				int sound = cursor.getInt(cursor.getColumnIndex("sound"));
				int vibrate = cursor.getInt(cursor.getColumnIndex("vibrate"));
				String time1 = cursor.getString(cursor.getColumnIndex("time1"));
				String time2 = cursor.getString(cursor.getColumnIndex("time2"));
				setting = new MessageSettingBean();
				setting.setReceiveMessage(receiveMessage);
				setting.setDisturb(disturb);
				setting.setSound(sound);
				setting.setVibrate(vibrate);
				setting.setTime1(time1);
				setting.setTime2(time2);
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return setting;
	}

	/**
	 * Each single-column setter from here down rewrites one settingmsg field for the given _id.
	 * None of them inserts, so they and queryMessageSetting all assume the same row already
	 * exists.
	 */
	public static void updateMsgSettingReceiveMessage(SQLiteDatabase db,
			int value, int _id) {
		db.execSQL("update settingmsg set receiveMessage = ? where _id = ? ",
				new Object[] { value, _id });
	}

	public static void updateMsgSettingSound(SQLiteDatabase db, int value,
			int _id) {
		db.execSQL("update settingmsg set sound = ? where _id = ? ",
				new Object[] { value, _id });
	}

	public static void updateMsgSettingVibrate(SQLiteDatabase db, int value,
			int _id) {
		db.execSQL("update settingmsg set vibrate = ? where _id = ? ",
				new Object[] { value, _id });
	}

	public static void updateMsgSettingDisturb(SQLiteDatabase db, int value,
			int _id) {
		db.execSQL("update settingmsg set disturb = ? where _id = ? ",
				new Object[] { value, _id });
	}

	public static void updateMsgSettingTime1(SQLiteDatabase db, String value,
			int _id) {
		db.execSQL("update settingmsg set time1 = ? where _id = ? ",
				new Object[] { value, _id });
	}

	public static void updateMsgSettingTime2(SQLiteDatabase db, String value,
			int _id) {
		db.execSQL("update settingmsg set time2 = ? where _id = ? ",
				new Object[] { value, _id });
	}

	/**
	 * Resets addFriend to 0 on every message of the conversation, which makes
	 * getAddTotalCountFromTable return 0 for it.
	 */
	public static void clearAddFriendCountDirect(SQLiteDatabase db,
			int friend_id, int myId, int type) {
		try {
			if (type == 0) {
				db.execSQL(
						"update CHAT_INFO set addFriend = 0 where friend_id = ? and my_id = ?",
						new Object[] { friend_id, myId });
			} else {
				db.execSQL(
						"update CHAT_GROUP_CUSTOMER_INFO set addFriend = 0 where friend_id = ? and my_id = ?",
						new Object[] { friend_id, myId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the draft flag on all rows of the conversation but leaves draft_content in place.
	 * getDraftContentFromTable reads content only from flagged rows, so the old text is no longer
	 * returned.
	 */
	public static void clearDraft(SQLiteDatabase db, int friend_id, int myId,
			int type) {
		try {
			if (type == 0) {
				db.execSQL(
						"update CHAT_INFO set ishave_draft = 0 where friend_id = ? and my_id = ?",
						new Object[] { friend_id, myId });
			} else {
				db.execSQL(
						"update CHAT_GROUP_CUSTOMER_INFO set ishave_draft = 0 where friend_id = ? and my_id = ?",
						new Object[] { friend_id, myId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Targets one message row by _id. The status is bound as a string, the inserts write "0", and
	 * cursorChatInfo reads the column back with getInt.
	 */
	public static void updateVoiceReadStatus(SQLiteDatabase db, String status,
			int _id) {
		try {
			db.execSQL("update CHAT_INFO set isVoiceRead = ? where _id = ? ",
					new Object[] { status, _id });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Group-table counterpart of updateVoiceReadStatus, also keyed by _id alone.
	 */
	public static void updateChatGroupVoiceReadStatus(SQLiteDatabase db,
			String status, int _id) {
		try {
			db.execSQL(
					"update CHAT_GROUP_CUSTOMER_INFO set isVoiceRead = ? where _id = ? ",
					new Object[] { status, _id });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the draft flag and text on every row of the conversation. A pair with 5 stored messages
	 * then counts 5 in getDraftCountFromTable, and getDraftContentFromTable returns the text from
	 * the first flagged row.
	 */
	public static void updateDraftContent(SQLiteDatabase db, int friend_id,
			int myId, int type, String draft_content) {
		try {
			if (type == 0) {
				db.execSQL(
						"update CHAT_INFO set ishave_draft = 1,draft_content = ? where friend_id = ? and my_id = ?",
						new Object[] { draft_content, friend_id, myId });
			} else {
				db.execSQL(
						"update CHAT_GROUP_CUSTOMER_INFO set ishave_draft = 1,draft_content = ? where friend_id = ? and my_id = ?",
						new Object[] { draft_content, friend_id, myId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the list table has at least one row for the group and user. Query errors are
	 * caught and reported as false.
	 */
	public static boolean isHaveGroupHeadsInChatListInfo(SQLiteDatabase db,
			int groupid, int myId) {
		boolean isHave = false;
		try {
			isHave = true;
			Cursor cursor = db.rawQuery(
					"select receive_type from CHAT_LIST_INFO where friend_id = ? and my_id = ?",
					new String[] { String.valueOf(groupid),
							String.valueOf(myId) });

			if (cursor != null && cursor.getCount() > 0) {
				isHave = true;
			} else {
				isHave = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isHave = false;
		}
		return isHave;
	}

	/**
	 * Direct-SQL existence check on CHAT_INFO that also returns false on error. Unlike
	 * isExistDataInChatInfo, it counts receive_type 1000 rows as well.
	 */
	public static boolean isHaveDataInChatInfo(SQLiteDatabase db, int friend_id,
			int self_userid) {
		boolean isHave = false;
		try {
			isHave = true;
			Cursor cursor = db.rawQuery(
					"select receive_type from CHAT_INFO where friend_id = ? and my_id = ?",
					new String[] { String.valueOf(friend_id),
							String.valueOf(self_userid) });

			if (cursor != null && cursor.getCount() > 0) {
				isHave = true;
			} else {
				isHave = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isHave = false;
		}
		return isHave;
	}

	/**
	 * Group-table version of the check above, with the same filter on friend_id and my_id and the
	 * same false-on-error result.
	 */
	public static boolean isHaveDataInChatGroupCustomer(SQLiteDatabase db,
			int friend_id, int self_id) {
		boolean isHave = false;
		try {
			isHave = true;
			Cursor cursor = db.rawQuery(
					"select receive_type from CHAT_GROUP_CUSTOMER_INFO where friend_id = ? and my_id = ?",
					new String[] { String.valueOf(friend_id),
							String.valueOf(self_id) });

			if (cursor != null && cursor.getCount() > 0) {
				isHave = true;
			} else {
				isHave = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			isHave = false;
		}
		return isHave;
	}

	/**
	 * Has no try/catch, so SQL errors reach the caller. Only the list row for the pair changes.
	 */
	public static void updateGroupHeads(SQLiteDatabase db, int friend_id,
			int myId, String groupheads) {
		db.execSQL(
				"update CHAT_LIST_INFO set groupheads = ? where friend_id = ? and my_id = ? ",
				new Object[] { groupheads, friend_id, myId });
	}

	/**
	 * Reads groupheads from the newest list row for the pair. Returns null when there is no row or
	 * when the query throws.
	 */
	public static String queryGroupHeads(Context context, int groupid, int my_id) {

		try {
			Cursor cursor = context.getContentResolver()
					.query(ChatProvider.CONTENT_CHAT_LIST_URI, null,
							"friend_id=" + groupid + " and my_id=" + my_id,
							null, "_id desc limit 0,1");
			if (cursor.moveToNext()) {
				String groupheads = cursor.getString(cursor
						.getColumnIndex("groupheads"));
				cursor.close();
				return groupheads;
			}
			cursor.close();
		} catch (Exception e) {

			Log.e("chatest", e.getMessage());

		}
		return null;
	}

	// 保存备注名称

	public static void updateChatInfoRemarkName(Context context, int friend_id,
			int my_id, String remarkname) {
		try {

			// Updates the remark on every one-to-one message of the pair.
			// updateChatListInfoRemarkName changes the list table separately, so callers need both
			// calls to keep the two tables in step.
			Uri uri = ChatProvider.CONTENT_CHAT_URI;

			ContentValues values = new ContentValues();
			values.put("remarkname", remarkname);

			context.getContentResolver().update(uri, values,
					"friend_id=" + friend_id + " and my_id=" + my_id, null);

		} catch (Exception e) {
			System.out.println("----------error errorerror------------");
			e.printStackTrace();

		}
	}

	public static void updateChatListInfoRemarkName(Context context,
			int friend_id, int my_id, String remarkname) {
		try {

			// List-table half of the remark update, with the same filter; errors are printed and
			// swallowed.
			Uri uri = ChatProvider.CONTENT_CHAT_LIST_URI;

			ContentValues values = new ContentValues();
			values.put("remarkname", remarkname);

			context.getContentResolver().update(uri, values,
					"friend_id=" + friend_id + " and my_id=" + my_id, null);

		} catch (Exception e) {
			System.out.println("----------error list------------");
			e.printStackTrace();

		}
	}

	/**
	 * Returns the remark from the first matching row in the provider's default order. Returns null
	 * when the pair has no messages or the query fails.
	 */
	public static String queryChatInfoRemarkName(Context context, int friend_id,
			int my_id) {
		try {
			Cursor cursor = context.getContentResolver().query(
					ChatProvider.CONTENT_CHAT_URI,
					null,
					"friend_id=" + friend_id + " and my_id=" + my_id,
					null, null);
			if (cursor.moveToNext()) {
				String remarkname = cursor.getString(cursor
						.getColumnIndex("remarkname"));
				cursor.close();

				return remarkname;
			}
			cursor.close();
		} catch (Exception e) {

			Log.e("chatest", e.getMessage());

		}
		return null;
	}

	/**
	 * Provider-based counterpart of clearAddFriendCountDirect: type 0 clears the one-to-one rows,
	 * any other type the group rows.
	 */
	public static void clearAddFriendCount(Context context, int friend_id,
			int my_id, int type) {
		try {

			Uri uri;

			if (type == 0) {
				uri = ChatProvider.CONTENT_CHAT_URI;
			} else {
				uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;
			}

			ContentValues values = new ContentValues();

			values.put("addFriend", "0");
			context.getContentResolver().update(uri, values,
					"friend_id=" + friend_id + " and my_id=" + my_id, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches rows on send_id and my_id. The number of updated rows is only logged, and errors are
	 * caught and logged.
	 */
	public static void updateHeadImgInfoToDb(Context context, int sendid,
			int my_id, String headImg, int type) {

		try {
			Uri uri;

			if (type == 0) {
				uri = ChatProvider.CONTENT_CHAT_URI;
			} else {
				uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;
			}
			ContentValues values = new ContentValues();
			values.put("head_img", headImg);

			int count = context.getContentResolver().update(uri, values,
					"send_id=" + sendid + " and my_id=" + my_id, null);

			Log.e("DB", "Successful to update " + count + " items to DB.");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DB", "updateChatInfoToDb error:" + e.toString());
		}
	}

	/**
	 * Keeps one list row per friend_id/my_id pair. It deletes any existing row and inserts the new
	 * values instead of updating in place, so the stored row reflects the latest message written
	 * through these insert methods.
	 */
	private static void checkFromChatListTable(Context context,
			ContentValues values) {

		// The list row stores no read flag; getChatListInfoList works out unread counts from the
		// message tables instead.
		if (values.containsKey("is_read")) {
			values.remove("is_read");
		}
		if (values != null) {
			// getAsInteger is unboxed here, so values must contain my_id and friend_id; both
			// ContentValues builders that feed this method put them.
			int my_id = values.getAsInteger("my_id");
			int friend_id = values.getAsInteger("friend_id");

			Cursor cursor = context.getContentResolver().query(
					ChatProvider.CONTENT_CHAT_LIST_URI,
					null,
					"friend_id=" + friend_id + " and my_id=" + my_id, null,
					null);

			// Only the row count is needed to choose between replacing and first-time inserting,
			// so the cursor is closed right away.
			int listCount = cursor.getCount();
			cursor.close();
			if (listCount > 0) {
				context.getContentResolver().delete(
						ChatProvider.CONTENT_CHAT_LIST_URI,
						" friend_id=" + friend_id + " and my_id=" + my_id,
						null);
				context.getContentResolver().insert(
						ChatProvider.CONTENT_CHAT_LIST_URI, values);

			} else {
				context.getContentResolver().insert(
						ChatProvider.CONTENT_CHAT_LIST_URI, values);
			}
		}

	}

	/**
	 * The caller supplies the whole selection. Type 0 targets the one-to-one URI, and any type
	 * other than 0 or 1 targets the group URI. Failures are logged, not rethrown.
	 */
	public static void deleteChatInfoFromDb(Context context, String where,
			String[] selectionArgs, int type) {
		Log.e("DB", "prepare to delete chatInfo from DB,where:" + where
				+ ",selectionArgs:" + selectionArgs);
		int count;
		Uri uri = null;
		if (type == 0) {
			uri = ChatProvider.CONTENT_CHAT_URI;
		} else if (type == 1) {
		} else {
			uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;
		}
		try {
			count = context.getContentResolver().delete(uri, where,
					selectionArgs);
			Log.e("DB", "Successful to delete " + count + " items");
		} catch (Exception e) {
			Log.e("DB", "Failed to delete  items");
			e.printStackTrace();
		}
	}

	/**
	 * Removes one boutique row by _id; errors are logged and swallowed.
	 */
	public static void deleteBoutiqueInfoToDb(Context context, int id) {
		try {
			context.getContentResolver().delete(
					ChatProvider.CONTENT_BOUTIQUE_URI, "_id=" + id, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DB", "deleteBoutiqueToDb error:" + e.toString());
		}
	}

	/**
	 * Deletes the friend's messages before the list row. Both deletes share one try block, so if
	 * the first throws the second is skipped.
	 */
	public static void deleteFriendInfoFromDb(Context context, int friend_id,
			int self_id) {

		try {
			context.getContentResolver().delete(ChatProvider.CONTENT_CHAT_URI,
					"friend_id=" + friend_id + " and my_id=" + self_id, null);
			context.getContentResolver().delete(
					ChatProvider.CONTENT_CHAT_LIST_URI,
					"friend_id=" + friend_id + " and my_id=" + self_id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Group counterpart: removes the group's stored messages and then its list row for this user,
	 * in the same single try block.
	 */
	public static void deleteGroupInfoFromDb(Context context, int group_id,
			int self_id) {

		try {
			context.getContentResolver().delete(
					ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI,
					"friend_id=" + group_id + " and my_id=" + self_id, null);
			context.getContentResolver().delete(
					ChatProvider.CONTENT_CHAT_LIST_URI,
					"friend_id=" + group_id + " and my_id=" + self_id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param cursor
	 * @param type
	 *            : 0:好友聊天 1：群聊 2：顾客群聊
	 * @return
	 */
	private static List<ChatInfo> getChatInfoList(Cursor cursor, int type) {
		// The list is created before the loop, so if a mapper throws partway the rows read so far
		// are still returned; only a null cursor yields null. The cursor is closed in the finally
		// block, so callers must not reuse it.
		List<ChatInfo> mChatInfoList = null;
		if (cursor != null) {
			try {
				mChatInfoList = new ArrayList<ChatInfo>();
				if (type == 0) {
					while (cursor.moveToNext()) {
						mChatInfoList.add(cursorChatInfo(cursor));
					}
				} else if (type == 1) {
					while (cursor.moveToNext()) {
						mChatInfoList.add(cursorChatGroupManagerInfo(cursor));
					}
				} else {
					while (cursor.moveToNext()) {
						mChatInfoList.add(cursorChatGroupCustomerInfo(cursor));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mChatInfoList;
	}

	/**
	 * Walks the whole cursor and keeps the last mapped row, which with the limit-1 queries is the
	 * single newest row. An empty cursor returns an empty ChatInfo rather than null; a null cursor
	 * returns null.
	 */
	private static ChatInfo getChatInfo(Cursor cursor, int type) {
		ChatInfo chatInfo = null;
		if (cursor != null) {
			try {
				chatInfo = new ChatInfo();
				if (type == 0) {
					while (cursor.moveToNext()) {
						chatInfo = cursorChatInfo(cursor);
					}
				} else {
					while (cursor.moveToNext()) {
						chatInfo = cursorChatGroupCustomerInfo(cursor);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return chatInfo;
	}

	// 获取会话列表资料
	private static List<ChatListInfo> getChatListInfoList(Cursor cursor,
			Context context) {
		List<ChatListInfo> mChatListInfoList = null;
		if (cursor != null) {
			try {
				mChatListInfoList = new ArrayList<ChatListInfo>();
				while (cursor.moveToNext()) {
					ChatListInfo chBean = cursorChatListInfo(cursor);
					int receive_type = chBean.getReceive_type();
					int my_id = chBean.getMy_id();
					int friend_id = chBean.getFriendId();

					// Rows with receive_type 2 skip the four lookups below and keep the bean's
					// default counts. For the others, receive_type picks the message table: 0 the
					// one-to-one table, 1 the group table.
					if (receive_type != 2) {

						// 初始化未读消息记录
						int newMsgCounts = 0;
						// Each list row costs four more queries here, so a list of 3 conversations
						// issues 12 queries on top of the list query itself.
						newMsgCounts = getNewMsgCountsFromTable(context,
								friend_id, my_id, receive_type);
						chBean.setNewMsgCounts(newMsgCounts);

						int addCount = getAddTotalCountFromTable(context,
								friend_id, my_id, receive_type);
						chBean.setAddTotalCount(addCount);

						int draftCount = getDraftCountFromTable(context,
								friend_id, my_id, receive_type);
						chBean.setDraftCount(draftCount);

						String draft_content = getDraftContentFromTable(
								context, friend_id, my_id, receive_type);
						chBean.setDraft_content(draft_content);
					}

					mChatListInfoList.add(chBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mChatListInfoList;
	}

	/***
	 * 获取未读消息数目
	 * 
	 * @param context
	 * @param friend_id
	 *            ：好友或者群id
	 * @param my_id
	 *            ：用户自己的id
	 * @param receive_type
	 *            :聊天类型：0：好友聊天 1：顾客群聊
	 * @return 未读消息数目
	 */
	public static int getNewMsgCountsFromTable(Context context, int friend_id,
			int my_id, int receive_type) {

		Uri uri = null;
		if (receive_type == 0)
			uri = ChatProvider.CONTENT_CHAT_URI;
		else if (receive_type == 1)
			uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;

		// Counts unread rows for the conversation. Unlike the list and existence queries,
		// receive_type 1000 rows are included.
		Cursor cursor = context.getContentResolver().query(uri, null,
				"friend_id=" + friend_id + " and my_id=" + my_id+" and is_read=0", null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/***
	 * 获取新朋友数目
	 * 
	 * @param context
	 * @param friend_id
	 *            ：好友或者群id
	 * @param my_id
	 *            ：用户自己的id
	 * @param receive_type
	 *            :聊天类型：0：好友聊天 1：顾客群聊
	 * @return
	 */
	public static int getAddTotalCountFromTable(Context context, int friend_id,
			int my_id, int receive_type) {

		Uri uri = null;
		if (receive_type == 0)
			uri = ChatProvider.CONTENT_CHAT_URI;
		else if (receive_type == 1)
			uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;

		// Counts rows flagged addFriend=1, the value insertChatGroupCoustomerInfoToDb writes for
		// send type 7 when the member id is the local user.
		Cursor cursor = context.getContentResolver().query(uri, null,
				"friend_id=" + friend_id + " and my_id=" + my_id+" and addFriend=1", null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 获取草稿数目
	public static int getDraftCountFromTable(Context context, int friend_id,
			int my_id, int receive_type) {

		Uri uri = null;
		if (receive_type == 0)
			uri = ChatProvider.CONTENT_CHAT_URI;
		else if (receive_type == 1)
			uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;

		// Counts every flagged row, not separate drafts. updateDraftContent flags all rows of a
		// pair, so the result equals the number of stored messages while a draft is set, and 0
		// after clearDraft.
		Cursor cursor = context.getContentResolver().query(uri, null,
				"friend_id=" + friend_id + " and my_id=" + my_id+" and ishave_draft=1", null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 获取草稿内容
	public static String getDraftContentFromTable(Context context,
			int friend_id, int my_id, int receive_type) {

		String content = null;
		Uri uri = null;
		if (receive_type == 0)
			uri = ChatProvider.CONTENT_CHAT_URI;
		else if (receive_type == 1)
			uri = ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI;

		Cursor cursor = context.getContentResolver().query(uri, null,
				"friend_id=" + friend_id + " and my_id=" + my_id+" and ishave_draft=1", null, null);
		// Takes draft_content from the first flagged row only; rows flagged through
		// updateDraftContent all carry the same text.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			content = cursor.getString(cursor
					.getColumnIndex("draft_content"));
		}
		cursor.close();
		return content;
	}

	/**
	 * Maps a one-to-one row by column name, so column order does not matter, but every named
	 * column must be in the projection. The callers pass a null projection to get all columns.
	 */
	private static ChatInfo cursorChatInfo(Cursor cursor) {
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setSend_time(cursor.getString(cursor.getColumnIndex("time")));
		mChatInfo.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		mChatInfo.setSender_id(cursor.getInt(cursor.getColumnIndex("sender_id")));
		mChatInfo.setReceive_id(cursor.getInt(cursor
				.getColumnIndex("receive_id")));
		mChatInfo.setReceive_type(cursor.getInt(cursor
				.getColumnIndex("receive_type")));
		mChatInfo.setImage(cursor.getString(cursor.getColumnIndex("image")));
		mChatInfo.setRelName(cursor.getString(cursor.getColumnIndex("relname")));
		mChatInfo.setSend_type(cursor.getInt(cursor.getColumnIndex("send_type")));
		mChatInfo.setProduct_info(cursor.getString(cursor
				.getColumnIndex("product_info")));
		mChatInfo.setHeadImg(cursor.getString(cursor.getColumnIndex("head_img")));
		mChatInfo.setAddFriend(cursor.getString(cursor
				.getColumnIndex("addFriend")));

		mChatInfo.setRemarkname(cursor.getString(cursor
				.getColumnIndex("remarkname")));

		mChatInfo.setGroupheads(cursor.getString(cursor
				.getColumnIndex("groupheads")));

		mChatInfo
				.setVoice(cursor.getString(cursor.getColumnIndex("voice")));
		mChatInfo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));

		mChatInfo.setIsVoiceRead(cursor.getInt(cursor.getColumnIndex("isVoiceRead")));
		mChatInfo.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));
		return mChatInfo;
	}

	/**
	 * 对群管理表操作
	 * 
	 * @param cursor
	 * @return
	 */
	private static ChatInfo cursorChatGroupManagerInfo(Cursor cursor) {
		// Unlike the other mappers, this one reads columns by position (1, 2, 7), so it depends on
		// the table's column order, and it fills only time, message and image.
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setSend_time(cursor.getString(1));
		mChatInfo.setMessage(cursor.getString(2));
		mChatInfo.setImage(cursor.getString(7));
		return mChatInfo;
	}

	/**
	 * Group mapper: the same name-based reads as cursorChatInfo plus sender_type, groupuserid and
	 * group_name.
	 */
	private static ChatInfo cursorChatGroupCustomerInfo(Cursor cursor) {
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setSend_time(cursor.getString(cursor.getColumnIndex("time")));
		mChatInfo.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		mChatInfo.setSender_id(cursor.getInt(cursor.getColumnIndex("sender_id")));
		mChatInfo.setReceive_id(cursor.getInt(cursor
				.getColumnIndex("receive_id")));
		mChatInfo.setReceive_type(cursor.getInt(cursor
				.getColumnIndex("receive_type")));
		mChatInfo.setImage(cursor.getString(cursor.getColumnIndex("image")));
		mChatInfo.setRelName(cursor.getString(cursor.getColumnIndex("relname")));
		mChatInfo.setSend_type(cursor.getInt(cursor.getColumnIndex("send_type")));
		mChatInfo.setSender_type(cursor.getInt(cursor
				.getColumnIndex("sender_type")));
		mChatInfo.setGroupuserid(cursor.getInt(cursor
				.getColumnIndex("groupuserid")));
		mChatInfo
				.setVoice(cursor.getString(cursor.getColumnIndex("voice")));
		mChatInfo.setGroupName(cursor.getString(cursor
				.getColumnIndex("group_name")));
		mChatInfo.setProduct_info(cursor.getString(cursor
				.getColumnIndex("product_info")));
		mChatInfo.setHeadImg(cursor.getString(cursor.getColumnIndex("head_img")));

		mChatInfo.setAddFriend(cursor.getString(cursor
				.getColumnIndex("addFriend")));

		mChatInfo.setRemarkname(cursor.getString(cursor
				.getColumnIndex("remarkname")));

		mChatInfo.setGroupheads(cursor.getString(cursor
				.getColumnIndex("groupheads")));
		mChatInfo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		mChatInfo.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));
		mChatInfo.setIsVoiceRead(cursor.getInt(cursor.getColumnIndex("isVoiceRead")));

		return mChatInfo;
	}

	/**
	 * 处理会话列表的数据
	 * 
	 * @param cursor
	 * @return ChatListInfo
	 */
	public static ChatListInfo cursorChatListInfo(Cursor cursor) {
		ChatListInfo mChatListInfo = new ChatListInfo();
		// _id is read at position 0 while every other field is read by name, so the list table's
		// first column must be its _id.
		mChatListInfo.set_id(cursor.getInt(0));
		mChatListInfo
				.setSend_time(cursor.getString(cursor.getColumnIndex("time")));

		int sendType = cursor.getInt(cursor.getColumnIndex("send_type"));
		// Send type 5 shows a fixed message text in the conversation list instead of the stored
		// message.
		if (5 == sendType) {
			String str = "好友给您送金喜了";
			mChatListInfo.setMessage(str);
		} else {
			mChatListInfo.setMessage(cursor.getString(cursor
					.getColumnIndex("message")));
		}
		mChatListInfo.setSender_id(cursor.getInt(cursor
				.getColumnIndex("sender_id")));
		mChatListInfo.setReceive_id(cursor.getInt(cursor
				.getColumnIndex("receive_id")));
		mChatListInfo.setReceive_type(cursor.getInt(cursor
				.getColumnIndex("receive_type")));
		mChatListInfo.setFriendId(cursor.getInt(cursor
				.getColumnIndex("friend_id")));
		mChatListInfo
				.setImage(cursor.getString(cursor.getColumnIndex("image")));
		mChatListInfo
				.setRelName(cursor.getString(cursor.getColumnIndex("relname")));
		mChatListInfo.setMy_id(cursor.getInt(cursor.getColumnIndex("my_id")));
		mChatListInfo.setSend_type(cursor.getInt(cursor
				.getColumnIndex("send_type")));
		mChatListInfo.setSender_type(cursor.getInt(cursor
				.getColumnIndex("sender_type")));
		mChatListInfo.setGroupuserid(cursor.getInt(cursor
				.getColumnIndex("groupuserid")));
		mChatListInfo.setVoice(cursor.getString(cursor
				.getColumnIndex("voice")));
		mChatListInfo.setGroupName(cursor.getString(cursor
				.getColumnIndex("group_name")));
		mChatListInfo.setProduct_info(cursor.getString(cursor
				.getColumnIndex("product_info")));
		mChatListInfo.setHeadImg(cursor.getString(cursor
				.getColumnIndex("head_img")));
		mChatListInfo.setAddFriend(cursor.getString(cursor
				.getColumnIndex("addFriend")));

		mChatListInfo.setRemarkname(cursor.getString(cursor
				.getColumnIndex("remarkname")));

		mChatListInfo.setGroupheads(cursor.getString(cursor
				.getColumnIndex("groupheads")));

		mChatListInfo.setMessage_type(cursor.getInt(cursor.getColumnIndex("message_type")));

		return mChatListInfo;
	}

	private static ContentValues ChatInfo1ContentValues(
			GroupInformationInfo gInfo) {
		// Holds only group_name, so an update with these values changes no other column.
		ContentValues values = new ContentValues();
		values.put("group_name", gInfo.getGroupName());
		return values;
	}

	/**
	 * 处理精品店的数据
	 * 
	 * @param boutiqueInfo
	 * @return
	 */
	private static ContentValues BoutiqueInfo2ContentValues(
			BoutiqueInfo boutiqueInfo) {
		ContentValues values = new ContentValues();
		values.put("url", boutiqueInfo.getDetailUrl());
		values.put("name", boutiqueInfo.getName());
		values.put("image", boutiqueInfo.getImagePath());
		return values;
	}

	private static ContentValues ChatInfo2ContentValues(ChatInfo mChatInfo,
			String relName, String headImg, int type) {
		// Builds the row that insertChatInfoToDb writes to the one-to-one table and then reuses
		// for the list table.
		ContentValues values = new ContentValues();
		values.put("time", mChatInfo.getSend_time());
		values.put("message", mChatInfo.getMessage());
		values.put("sender_id", mChatInfo.getSender_id());
		values.put("receive_id", mChatInfo.getReceive_id());
		values.put("receive_type", mChatInfo.getReceive_type());
		values.put("send_type", mChatInfo.getSend_type());
		values.put("sender_type", mChatInfo.getSender_type());
		values.put("relname", relName);
		values.put("voice", mChatInfo.getVoice());
		values.put("product_info", mChatInfo.getProduct_info());
		values.put("head_img", headImg);
		values.put("message_type", mChatInfo.getMessage_type());
		// An empty or null remark is stored as an empty string, never as null.
		if (TextUtils.isEmpty(mChatInfo.getRemarkname())) {
			values.put("remarkname", "");
		} else {
			values.put("remarkname", mChatInfo.getRemarkname());
		}

		// The literal text "NULL" and empty values count as no image and are stored unchanged. Any
		// other value is treated as a relative path and gets the fixed server prefix.
		if ("NULL".equals(mChatInfo.getImage())
				|| TextUtils.isEmpty(mChatInfo.getImage())) {
			values.put("image", mChatInfo.getImage());
		} else {
			String imageUrl = "https://chat.example/otos" + mChatInfo.getImage();

			values.put("image", imageUrl);

			// An image message whose voice is the literal "NULL" and whose send type is not 1 gets
			// the placeholder text, which the list row then shows instead of the raw message.
			if ("NULL".equals(mChatInfo.getVoice())
					&& mChatInfo.getSend_type() != 1) {
				values.put("message", "[图片]");
			}
		}
		// Both branches key the row by the other party. User 5 sending to 9 (type 0) and 9 sending
		// to 5 (other type) both give friend_id 9 and my_id 5, so the two directions land in one
		// conversation.
		if (type == 0) {
			values.put("is_read", 1);
			values.put("friend_id", mChatInfo.getReceive_id());
			values.put("my_id", mChatInfo.getSender_id());
		} else {
			values.put("is_read", 0);

			values.put("friend_id", mChatInfo.getSender_id());
			values.put("my_id", mChatInfo.getReceive_id());
		}
		return values;
	}

	/**
	 * 群聊消息数据
	 * 
	 * @param mChatInfo
	 * @param relName
	 * @param groupName
	 * @param headImg
	 * @return
	 */
	private static ContentValues ChatGroupCoustomerInfoContentValues(
			ChatInfo mChatInfo, String relName, String groupName, int my_id,
			String headImg, int type) {
		ContentValues values = new ContentValues();
		values.put("time", mChatInfo.getSend_time());
		values.put("message", mChatInfo.getMessage());
		values.put("sender_id", mChatInfo.getSender_id());
		values.put("receive_id", mChatInfo.getReceive_id());
		values.put("receive_type", mChatInfo.getReceive_type());
		values.put("send_type", mChatInfo.getSend_type());
		values.put("sender_type", mChatInfo.getSender_type());
		values.put("relname", relName);
		values.put("group_name", groupName);
		values.put("my_id", my_id);// 登录者自己
		values.put("friend_id", mChatInfo.getReceive_id());// 群
		values.put("voice", mChatInfo.getVoice());
		values.put("product_info", mChatInfo.getProduct_info());
		values.put("head_img", headImg);
		values.put("groupuserid", mChatInfo.getGroupuserid());
		values.put("groupheads", mChatInfo.getGroupheads());
		values.put("message_type", mChatInfo.getMessage_type());

		if ("NULL".equals(mChatInfo.getImage())
				|| TextUtils.isEmpty(mChatInfo.getImage())) {

			values.put("image", mChatInfo.getImage());
		} else {
			String imageUrl = "https://chat.example/otos" + mChatInfo.getImage();

			values.put("image", imageUrl);

			if ("NULL".equals(mChatInfo.getVoice())
					&& mChatInfo.getSend_type() != 1) {
				values.put("message", "[图片]");
			}
		}

		// is_read is put as a string here, while ChatInfo2ContentValues uses an integer. Both mark
		// type 0 rows read and all other rows unread.
		if (type == 0) {
			values.put("is_read", "1");

		} else {
			values.put("is_read", "0");

		}
		return values;
	}

	/**
	 * Returns null only for a null cursor. A mapping error keeps the rows read so far, and a
	 * non-null cursor is closed in every case.
	 */
	public static List<BoutiqueEntity> getBoutique4List(Cursor cursor) {
		List<BoutiqueEntity> mBoutiqueList = null;
		if (cursor != null) {
			try {
				mBoutiqueList = new ArrayList<BoutiqueEntity>();
				while (cursor.moveToNext()) {
					mBoutiqueList.add(cursorBoutique(cursor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mBoutiqueList;
	}

	/**
	 * Reads positions 0 to 3, so it relies on the boutique table's columns being in the order id,
	 * url, name, image.
	 */
	private static BoutiqueEntity cursorBoutique(Cursor cursor) {
		BoutiqueEntity mBoutiqueEntity = new BoutiqueEntity();
		mBoutiqueEntity.setId(cursor.getInt(0));
		mBoutiqueEntity.setUrl(cursor.getString(1));
		mBoutiqueEntity.setName(cursor.getString(2));
		mBoutiqueEntity.setImage(cursor.getString(3));

		return mBoutiqueEntity;
	}

	/**
	 * 群聊管理-插入数据
	 * 
	 * @param mChatInfo
	 * @return
	 */
	private static ContentValues ChatGroupManagerInfoContentValues(
			ChatInfo mChatInfo) {
		ContentValues values = new ContentValues();
		values.put("time", mChatInfo.getSend_time());
		values.put("message", mChatInfo.getMessage());
		values.put("sender_id", mChatInfo.getSender_id());
		values.put("receive_id", mChatInfo.getReceive_id());
		values.put("receive_type", mChatInfo.getReceive_type());
		values.put("send_type", mChatInfo.getSend_type());
		values.put("sender_type", mChatInfo.getSender_type());
		// This builder treats the sender as the local user: my_id is sender_id and friend_id is
		// receive_id. No read flag is set.
		values.put("friend_id", mChatInfo.getReceive_id());
		values.put("my_id", mChatInfo.getSender_id());
		values.put("voice", mChatInfo.getVoice());
		values.put("group_name", mChatInfo.getGroupName());
		values.put("product_info", mChatInfo.getProduct_info());
		if ("NULL".equals(mChatInfo.getImage())
				|| TextUtils.isEmpty(mChatInfo.getImage())) {

			values.put("image", mChatInfo.getImage());
		} else {
			String imageUrl = "https://chat.example/otos" + mChatInfo.getImage();

			values.put("image", imageUrl);

			// This builder tests for an empty voice before putting the placeholder, instead of the
			// literal "NULL" checked by the other two builders.
			if (TextUtils.isEmpty(mChatInfo.getVoice())) {
				values.put("message", "[图片]");
			}
		}

		return values;
	}

	/**
	 * Returns an open cursor of full rows, newest time first. The caller owns it and must close
	 * it.
	 */
	public static Cursor queryChatInfoCount(SQLiteDatabase db, int friend_id,
			int myid) {

		return db
				.rawQuery(
						"select * from CHAT_INFO where friend_id = ? and my_id= ? and receive_type!=1000 order by time desc",
						new String[] { String.valueOf(friend_id),
								String.valueOf(myid) });
	}

	/**
	 * Group version keyed by receive_id; the caller must close the returned cursor.
	 */
	public static Cursor queryGroupCustomerCount(SQLiteDatabase db, int groupid,
			int myid) {
		return db
				.rawQuery(
						"select * from CHAT_GROUP_CUSTOMER_INFO where receive_id = ? and my_id= ? and receive_type!=1000 order by time desc",
						new String[] { String.valueOf(groupid),
								String.valueOf(myid) });
	}

	/**
	 * Deletes one message row by _id and leaves the list row untouched, so the list can still show
	 * that message.
	 */
	public static void deleteChatInfoBy_id(SQLiteDatabase db, int _id) {
		try {
			db.execSQL("delete from CHAT_INFO where _id = ? ",
					new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteGroupCustomerBy_id(SQLiteDatabase db, int _id) {
		try {
			db.execSQL("delete from CHAT_GROUP_CUSTOMER_INFO where _id = ? ",
					new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that result
	 * is discarded here.
	 */
	public static void insertBuyCarBean(SQLiteDatabase db, BuyCarBean bean) {

		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("name", bean.getName());
		values.put("brand_pic", bean.getBrand_pic());
		values.put("pushstatus", bean.getPushstatus());
		db.insert("gouche_qipao", null, values);

	}

	/**
	 * Same pattern as insertBuyCarBean for anju_qipao, storing logo where the other stores
	 * brand_pic.
	 */
	public static void insertZhuangXiuBean(SQLiteDatabase db, AnJuHomeBean bean) {

		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("name", bean.getName());
		values.put("logo", bean.getLogo());
		values.put("pushstatus", bean.getPushstatus());
		db.insert("anju_qipao", null, values);

	}

	/**
	 * Copies six fields into homemenu; queryOneLevelMenu and the child queries filter on STATUS
	 * and parent_id.
	 */
	public static void insertHomeMenu(SQLiteDatabase db, HomeMenuBean bean) {

		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("NAME", bean.getNAME());
		values.put("provinceId", bean.getProvinceId());
		values.put("LEVEL", bean.getLEVEL());

		values.put("STATUS", bean.getSTATUS());
		values.put("parent_id", bean.getParent_id());
		db.insert("homemenu", null, values);

	}

	/**
	 * Empties homemenu completely; together with insertHomeMenu this allows a full reload of the
	 * menu.
	 */
	public static void deleteHomeMenuTable(SQLiteDatabase db) {
		db.execSQL("delete from homemenu");

	}

	/**
	 * Returns the number of rows in homemenu; 0 after deleteHomeMenuTable.
	 */
	public static int queryHomeMenuCount(SQLiteDatabase db) {
		String sql = "select id from homemenu ";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Top-level entries are those with parent_id 0 and STATUS 1, in ascending _id order.
	 */
	public static ArrayList<HomeMenuBean> queryOneLevelMenu(SQLiteDatabase db) {
		ArrayList<HomeMenuBean> bodys = new ArrayList<HomeMenuBean>();
		Cursor cursor = db
				.rawQuery(
						"select * from homemenu where parent_id = 0 and STATUS = 1 order by _id asc ",
						null);
		while (cursor.moveToNext()) {
			HomeMenuBean bean = new HomeMenuBean();
			bean.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
			bean.setProvinceId(cursor.getString(cursor
					.getColumnIndex("provinceId")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setLEVEL(cursor.getInt(cursor.getColumnIndex("LEVEL")));
			bean.setSTATUS(cursor.getInt(cursor.getColumnIndex("STATUS")));
			bean.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	/**
	 * Returns every entry whose parent_id is 1, with no STATUS filter and no ORDER BY, so the row
	 * order is whatever SQLite returns.
	 */
	public static ArrayList<HomeMenuBean> queryYuYueChild(SQLiteDatabase db) {
		ArrayList<HomeMenuBean> bodys = new ArrayList<HomeMenuBean>();
		Cursor cursor = db.rawQuery(
				"select * from homemenu where parent_id = 1 ", null);
		while (cursor.moveToNext()) {
			HomeMenuBean bean = new HomeMenuBean();
			bean.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
			bean.setProvinceId(cursor.getString(cursor
					.getColumnIndex("provinceId")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setLEVEL(cursor.getInt(cursor.getColumnIndex("LEVEL")));
			bean.setSTATUS(cursor.getInt(cursor.getColumnIndex("STATUS")));
			bean.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	/**
	 * Same as queryYuYueChild, for parent_id 3.
	 */
	public static ArrayList<HomeMenuBean> queryGoldChild(SQLiteDatabase db) {
		ArrayList<HomeMenuBean> bodys = new ArrayList<HomeMenuBean>();
		Cursor cursor = db.rawQuery(
				"select * from homemenu where parent_id = 3 ", null);
		while (cursor.moveToNext()) {
			HomeMenuBean bean = new HomeMenuBean();
			bean.setNAME(cursor.getString(cursor.getColumnIndex("NAME")));
			bean.setProvinceId(cursor.getString(cursor
					.getColumnIndex("provinceId")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setLEVEL(cursor.getInt(cursor.getColumnIndex("LEVEL")));
			bean.setSTATUS(cursor.getInt(cursor.getColumnIndex("STATUS")));
			bean.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	/**
	 * Returns the 10 rows with the highest values in the id column written from the bean.
	 */
	public static ArrayList<BuyCarBean> queryBuyCarTOP10(SQLiteDatabase db) {
		ArrayList<BuyCarBean> bodys = new ArrayList<BuyCarBean>();
		Cursor cursor = db.rawQuery(
				"select * from gouche_qipao order by id desc limit 0,10 ",
				null);
		while (cursor.moveToNext()) {
			BuyCarBean bean = new BuyCarBean();
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setBrand_pic(cursor.getString(cursor.getColumnIndex("brand_pic")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setPushstatus(cursor.getInt(cursor.getColumnIndex("pushstatus")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	/**
	 * Returns every row, highest id first, with no limit.
	 */
	public static ArrayList<BuyCarBean> queryBuyCarALL(SQLiteDatabase db) {
		ArrayList<BuyCarBean> bodys = new ArrayList<BuyCarBean>();
		Cursor cursor = db.rawQuery(
				"select * from gouche_qipao order by id desc ", null);
		while (cursor.moveToNext()) {
			BuyCarBean bean = new BuyCarBean();
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setBrand_pic(cursor.getString(cursor.getColumnIndex("brand_pic")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setPushstatus(cursor.getInt(cursor.getColumnIndex("pushstatus")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	/**
	 * Pages start at 1 with 10 rows each. Page 3 gives start (3-1)*10 = 20 and the suffix "limit
	 * 20,10 ", and page 1 gives the same rows as queryBuyCarTOP10.
	 */
	public static String createBuyCarMoreSql(int page) {
		String sqlstart = "select * from gouche_qipao order by id desc limit ";

		int start = (page - 1) * 10;
		String last = "" + start + "," + 10 + " ";
		return "" + sqlstart + last;
	}

	/**
	 * Runs caller-built SQL, such as the output of createBuyCarMoreSql, and maps columns by name,
	 * so the statement must select name, brand_pic, id and pushstatus.
	 */
	public static ArrayList<BuyCarBean> queryBuyCarBySql(SQLiteDatabase db,
			String sql) {
		ArrayList<BuyCarBean> bodys = new ArrayList<BuyCarBean>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			BuyCarBean bean = new BuyCarBean();
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setBrand_pic(cursor.getString(cursor.getColumnIndex("brand_pic")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setPushstatus(cursor.getInt(cursor.getColumnIndex("pushstatus")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	/**
	 * At most 10, because the query carries the same limit as queryBuyCarTOP10.
	 */
	public static int queryBuyCarTOP10Count(SQLiteDatabase db) {
		String sql = "select id from gouche_qipao order by id desc limit 0,10";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * Returns the highest id in the table, or 0 when it is empty; the limit does not affect the
	 * first row.
	 */
	public static int getBuyCarFirstID(SQLiteDatabase db) {
		String sql = "select id from gouche_qipao order by id desc limit 0,10";
		Cursor cursor = db.rawQuery(sql, null);
		int firstId = 0;
		if (cursor.moveToNext()) {

			firstId = cursor.getInt(cursor.getColumnIndex("id"));

		}
		cursor.close();

		return firstId;
	}

	/**
	 * The anju lists use pages of 15 rows instead of 10.
	 */
	public static ArrayList<AnJuHomeBean> queryAnJuTOP15(SQLiteDatabase db) {
		ArrayList<AnJuHomeBean> bodys = new ArrayList<AnJuHomeBean>();
		Cursor cursor = db.rawQuery(
				"select * from anju_qipao order by id desc limit 0,15 ", null);
		while (cursor.moveToNext()) {
			AnJuHomeBean bean = new AnJuHomeBean();
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setPushstatus(cursor.getInt(cursor.getColumnIndex("pushstatus")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	public static ArrayList<AnJuHomeBean> queryAnJuALL(SQLiteDatabase db) {
		ArrayList<AnJuHomeBean> bodys = new ArrayList<AnJuHomeBean>();
		Cursor cursor = db.rawQuery(
				"select * from anju_qipao order by id desc ", null);
		while (cursor.moveToNext()) {
			AnJuHomeBean bean = new AnJuHomeBean();
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setPushstatus(cursor.getInt(cursor.getColumnIndex("pushstatus")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	public static ArrayList<AnJuHomeBean> queryAnJuBySql(SQLiteDatabase db,
			String sql) {
		ArrayList<AnJuHomeBean> bodys = new ArrayList<AnJuHomeBean>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AnJuHomeBean bean = new AnJuHomeBean();
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setPushstatus(cursor.getInt(cursor.getColumnIndex("pushstatus")));
			bodys.add(bean);
		}

		cursor.close();
		return bodys;
	}

	/**
	 * At most 15, matching the limit of queryAnJuTOP15.
	 */
	public static int queryAnJuTOP15Count(SQLiteDatabase db) {
		String sql = "select id from anju_qipao order by id desc limit 0,15";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * Returns the highest id in anju_qipao, or 0 when the table is empty.
	 */
	public static int getAnJuFirstID(SQLiteDatabase db) {
		String sql = "select id from anju_qipao order by id desc limit 0,15";
		Cursor cursor = db.rawQuery(sql, null);
		int firstId = 0;
		if (cursor.moveToNext()) {

			firstId = cursor.getInt(cursor.getColumnIndex("id"));

		}
		cursor.close();

		return firstId;
	}

	/**
	 * Page 2 gives start (2-1)*15 = 15 and the suffix "limit 15,15 ", which queryAnJuBySql then
	 * runs.
	 */
	public static String createAnjuMoreSql(int page) {
		String sqlstart = "select * from anju_qipao order by id desc limit ";

		int start = (page - 1) * 15;
		String last = "" + start + "," + 15 + " ";
		return "" + sqlstart + last;
	}

	/**
	 * Sets pushstatus to 2 for this item's id, which takes it out of queryBuyCarNotReadCount,
	 * since that method counts only pushstatus 1.
	 */
	public static void updateBuyCarStatus_HaveRead(SQLiteDatabase db,
			BuyCarBean bean) {

		db.execSQL("update gouche_qipao set pushstatus = 2 where id = ? ",
				new Object[] { bean.getId() });

	}

	public static void updateAnJuStatus_HaveRead(SQLiteDatabase db,
			AnJuHomeBean bean) {

		db.execSQL("update anju_qipao set pushstatus = 2 where id = ? ",
				new Object[] { bean.getId() });

	}

	/**
	 * Counts unread items but the limit caps the result at 6, so 20 unread rows still give 6.
	 */
	public static int queryBuyCarNotReadCount(SQLiteDatabase db) {
		String sql = "select id from gouche_qipao where pushstatus = 1 order by id desc limit 0,6";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * Same count for anju_qipao, capped at 12.
	 */
	public static int queryAnJuNotReadCount(SQLiteDatabase db) {
		String sql = "select id from anju_qipao where pushstatus = 1 order by id desc limit 0,12";
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

}
