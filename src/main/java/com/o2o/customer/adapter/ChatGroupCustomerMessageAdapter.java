/*
 * Shows a group chat's messages in a list, using one bubble layout for the logged-in user's own
 * messages and another for other members, and wires up what each row can do. getView compares the
 * sender id with the stored user id to pick a layout and reuses a ViewHolder for each recycled
 * row. It then fills in text, pictures, product cards, file cards, red-packet cards or voice
 * bubbles from the ChatInfo fields, and later visibility passes override earlier ones. Voice
 * playback uses the MediaPlayer and AnimationDrawable maps handed in by the activity, together
 * with the currentPlayerId field. Long-press deletion writes straight to the chat database through
 * ChatDBModel and ChatProvider, scoped by the ids given to setGroupId and setMyid, and then asks
 * the activity's static instance to reload or close.
 */
package com.o2o.customer.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.activity.DownLoadFileActivity;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.activity.ImageBrowseActivity;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.activity.RedPackJumpActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.Person;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from the ChatInfo list passed to the constructor, and the adapter keeps a reference to
 * that same list. Row count and positions therefore follow whatever the caller does to the list
 * once the list view redraws.
 */
public class ChatGroupCustomerMessageAdapter extends BaseAdapter {

	/**
	 * Players are keyed by message _id and supplied through setPlayMap, which must be called
	 * before any voice bubble is tapped. A tapped voice row with no entry here leaves mPlayer
	 * null, so reset() throws inside the try and the catch restores the idle icon.
	 */
	private HashMap<Integer, MediaPlayer> playMap;
	/**
	 * Animations are keyed by message _id. Each tap stops every stored entry before storing its
	 * own, so setAnimationMap must also be called before the first tap.
	 */
	private HashMap<Integer, AnimationDrawable> animationMap;
	private ClipboardManager cmb;
	/**
	 * Holds the current long-press menu. A new long press dismisses and nulls any previous one
	 * first, and each menu action nulls it after dismissing, so it is null whenever no menu is
	 * open through these paths.
	 */
	private PopupWindow popW;
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Two view types, which getViewTypeCount reports. The ListView only hands back a convertView
	 * inflated for the same type, so the holder's fields always match the inflated layout.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	BitmapUtils bitmapUtils;
	private List<ChatInfo> coll;
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * Stays the empty string unless the constructor receives a non-empty relName.
	 */
	private String localName = "";
	/**
	 * Recomputed from send_type on every getView and read by the visibility switch later in the
	 * same call. Its value only means something inside a single getView pass.
	 */
	private MessageType messageType;
	/**
	 * This and myid are the arguments to queryGroupCustomerCount when a message is deleted; both
	 * stay 0 until their setters run.
	 */
	private int groupId;
	private int myid;

	/**
	 * getView maps send_type 1 to PRODUCT, 2 to FILE, 5 to REDPACKET and every other value to
	 * MESSAGE.
	 */
	public enum MessageType {
		PRODUCT, MESSAGE, FILE, REDPACKET, SILVER_BEAN
	}

	/**
	 * Keeps the list and activity references, and sets up one BitmapUtils whose loading and
	 * failure placeholder is default_photo for every image it loads.
	 */
	public ChatGroupCustomerMessageAdapter(Activity context,
			List<ChatInfo> coll, String relName) {
		this.coll = coll;
		mActivity = context;
		mInflater = LayoutInflater.from(mActivity);
		bitmapUtils = new BitmapUtils(mActivity);
		if (!TextUtils.isEmpty(relName)) {
			localName = relName;
		}
		cmb = (ClipboardManager) mActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
	}

	public void setGroupId(int i){
		groupId=i;
	}
	
	/**
	 * The user id used with groupId to select rows for deletion; this value is independent of the
	 * id read from preferences for layout choice.
	 */
	public void setMyid(int i){
		myid=i;
	}
	
	/**
	 * Stores the caller's map itself, so players the activity adds or releases later are seen here
	 * too.
	 */
	public void setPlayMap(HashMap<Integer, MediaPlayer> map) {
		playMap = map;
	}

	public void setAnimationMap(HashMap<Integer, AnimationDrawable> map) {
		animationMap = map;
	}

	/**
	 * Returns the same map reference passed to setPlayMap, or null if it was never set.
	 */
	public HashMap<Integer, MediaPlayer> getPlayerMap() {
		return playMap;
	}

	/**
	 * Exposes the open long-press menu, or null, so the owner can dismiss it.
	 */
	public PopupWindow getPopWindow() {
		return popW;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * Reads the stored user info on every call. For example, sender_id 42 with a stored user id of
	 * 42 gives TYPE_ITEM (own, right-hand layout); any other sender gives TYPE_SEPARATOR
	 * (left-hand layout with a name line).
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		ChatInfo entity = coll.get(position);
		if (entity.getSender_id() == SharePreferencesUtils
				.getUserInfo(mActivity).getUserid()) {
			type = TYPE_ITEM;

		} else {
			type = TYPE_SEPARATOR;
		}
		return type;
	}

	/**
	 * _id of the clip started by the last successful tap, or 0 when none is marked as playing. It
	 * is shared across all rows, so a second tap on the same row stops playback instead of
	 * restarting it.
	 */
	int currentPlayerId = 0;

	/**
	 * Works in a fixed order: bind the holder, set the time and long-press menu, size the bubble
	 * and attach tap playback for each side, build the card for send_type, then the avatar, name
	 * and text-or-picture. Two visibility passes follow: the send_type switch and finally the
	 * message_type 5 voice check, and each overrides what came before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final ChatInfo entity = coll.get(position);
		int type = getItemViewType(position);
		int productType = entity.getSend_type();
		// Each branch looks up the same ids in its own layout. The own-side layout also sets white
		// text once, since that never changes for a recycled row of this type, and only the
		// other-side layout has the name view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(
						R.layout.o2o_chat_item_msg_text_right, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.ivPic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.iv_userhead = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.iv_icon1 = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_earnings = (TextView) convertView
						.findViewById(R.id.tv_earnings);
				viewHolder.tv_start = (TextView) convertView
						.findViewById(R.id.tv_start);
				viewHolder.tv_period = (TextView) convertView
						.findViewById(R.id.tv_period);
				viewHolder.tv_filename = (TextView) convertView
						.findViewById(R.id.tv_filename);
				viewHolder.tv_filesize = (TextView) convertView
						.findViewById(R.id.tv_filesize);
				viewHolder.tv_staus = (TextView) convertView
						.findViewById(R.id.tv_staus);
				viewHolder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_file_icon);
				viewHolder.tv_blessings = (TextView) convertView
						.findViewById(R.id.tv_blessings);
				viewHolder.file_item = convertView.findViewById(R.id.file_item);
				viewHolder.money_item = convertView
						.findViewById(R.id.money_item);
				viewHolder.redpacket_item = convertView
						.findViewById(R.id.redpacket_item);
				viewHolder.tv_redpacket_item_right_up = (TextView) convertView
						.findViewById(R.id.tv_redpacket_item_right_up);
				viewHolder.tv_redpacket_item_right_up.setTextColor(Color
						.parseColor("#FFFFFFFF"));
				viewHolder.tv_blessings.setTextColor(Color
						.parseColor("#FFFFFFFF"));
				viewHolder.tvContent.setTextColor(Color.parseColor("#FFFFFFFF"));
				viewHolder.iv_voice = (ImageView) convertView
						.findViewById(R.id.iv_voice);
				viewHolder.ll_left_item_main = (LinearLayout) convertView
						.findViewById(R.id.ll_left_item_main);
				viewHolder.tv_voice_time = (TextView) convertView
						.findViewById(R.id.tv_voice_time);
				viewHolder.iv_weixindiandian = (ImageView) convertView
						.findViewById(R.id.iv_weixindiandian);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(
						R.layout.o2o_chat_group_item_msg_text_left, null);
				viewHolder.tvSendTime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				viewHolder.ivPic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.iv_userhead = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				viewHolder.iv_icon1 = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.tvUserName = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_earnings = (TextView) convertView
						.findViewById(R.id.tv_earnings);
				viewHolder.tv_start = (TextView) convertView
						.findViewById(R.id.tv_start);
				viewHolder.tv_period = (TextView) convertView
						.findViewById(R.id.tv_period);
				viewHolder.tv_filename = (TextView) convertView
						.findViewById(R.id.tv_filename);
				viewHolder.tv_filesize = (TextView) convertView
						.findViewById(R.id.tv_filesize);
				viewHolder.tv_staus = (TextView) convertView
						.findViewById(R.id.tv_staus);
				viewHolder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_file_icon);
				viewHolder.tv_blessings = (TextView) convertView
						.findViewById(R.id.tv_blessings);
				viewHolder.file_item = convertView.findViewById(R.id.file_item);
				viewHolder.money_item = convertView
						.findViewById(R.id.money_item);
				viewHolder.redpacket_item = convertView
						.findViewById(R.id.redpacket_item);
				viewHolder.iv_voice = (ImageView) convertView
						.findViewById(R.id.iv_voice);
				viewHolder.iv_weixindiandian = (ImageView) convertView
						.findViewById(R.id.iv_weixindiandian);
				viewHolder.ll_left_item_main = (LinearLayout) convertView
						.findViewById(R.id.ll_left_item_main);
				viewHolder.tv_voice_time = (TextView) convertView
						.findViewById(R.id.tv_voice_time);
				break;
			}
			
			
			// The holder is stored on the row so recycled views skip the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 根据情况判断显示发送时间

		if (entity.isTimeFiveMinute()) {
			// When isTimeFiveMinute is true the timestamp is hidden. Otherwise
			// CommonUtil.convertLookTime formats send_time for display.
			viewHolder.tvSendTime.setVisibility(View.GONE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			String time = CommonUtil.convertLookTime(entity.getSend_time());
			viewHolder.tvSendTime.setText(time);
		}
		// This plain text is a first pass; the text-or-picture block further down may re-set it
		// through hasFace or hide it.
		viewHolder.tvContent.setText(entity.getMessage());
		
		// A final copy so the anonymous listeners below can reach this row's views.
		final ViewHolder holder=viewHolder;

		// The long-press menu depends on message_type: type 0 offers copy and delete, types 5 and
		// 1 get a menu where only delete has a listener, and other types show nothing but still
		// consume the press.
		viewHolder.ll_left_item_main
				.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						System.out.println("getMessage_type -- "	+ entity.getMessage_type());
						final int mstype = entity.getMessage_type();
						if (popW != null) {
							popW.dismiss();
							popW = null;
						}
						// A text message: both the copy row and its divider are made visible
						// before the popup is built.
						if (mstype == 0) {
							View contentView = LayoutInflater.from(mActivity).inflate(R.layout.chat_pop_view, null);
							TextView tv_copy = (TextView) contentView.findViewById(R.id.tv_copy);
							View view_line = contentView.findViewById(R.id.view_line);
							TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
							tv_copy.setVisibility(View.VISIBLE);
							view_line.setVisibility(View.VISIBLE);
							tv_copy.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									System.out.println("tv_copy");
									// Copies the raw message string to the clipboard, then closes
									// the menu.
									cmb.setText(entity.getMessage());
									CommonUtil.showToast(mActivity, "复制成功");
									popW.dismiss();
									popW = null;
								}
							});
							tv_delete.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									System.out.println("tv_delete voice");
									int userDataId = entity.get_id();
									System.out.println("userDataId--:" + userDataId);
									// Loads this conversation's rows for groupId and myid. The
									// delete logic below reads the first row and, when there are
									// two or more, the second.
									Cursor cursor = ChatDBModel.queryGroupCustomerCount(ChatProvider.getDB(),groupId,myid);
									if (cursor != null) {
										int count = cursor.getCount();
										System.out.println("count--:" + count);
										// When only one row exists, the pressed message is deleted
										// without comparing ids. The chat-list entry matching that
										// row's friend_id and my_id is removed and the activity is
										// closed, since nothing would be left to show.
										if (count == 1) {
											if (cursor.moveToNext()) {
												ChatDBModel.deleteGroupCustomerBy_id(ChatProvider.getDB(), userDataId);
												int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
												int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
												mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI,	" friend_id="+ friend_id + " and my_id=" + my_id, null);
												if (popW != null) {
													popW.dismiss();
													popW = null;
												}
												if (ChatGroupCustomerMessageActivity.instance != null) {
													ChatGroupCustomerMessageActivity.instance.finish();
												}
											}
										} else if (count >= 2) {
											// With two or more rows, the first row's _id decides
											// whether the chat-list summary has to be rebuilt.
											if (cursor.moveToNext()) {
												int iddMax = cursor.getInt(cursor.getColumnIndex("_id"));
												System.out.println("iddMax--:"+ iddMax);
												// When the pressed message is that first row, the
												// message and its chat-list entry are deleted, and a
												// new entry is inserted from the cursor's second
												// row.
												if (iddMax == userDataId) {
													ChatDBModel.deleteGroupCustomerBy_id(ChatProvider.getDB(),	userDataId);
													int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
													int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
													mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI," friend_id="+ friend_id+ " and my_id=" + my_id,null);
													// The cursor was read before the delete, so the
													// second row is still available, and count >= 2
													// guarantees it exists.
													cursor.moveToNext();
													ContentValues contentValues = new ContentValues();
													contentValues.put("time",cursor.getString(cursor.getColumnIndex("time")));
													contentValues.put("message",cursor.getString(cursor.getColumnIndex("message")));
													contentValues.put("sender_id",cursor.getInt(cursor.getColumnIndex("sender_id")));
													contentValues.put("receive_id",cursor.getInt(cursor.getColumnIndex("receive_id")));
													contentValues.put("receive_type",cursor.getInt(cursor.getColumnIndex("receive_type")));
													contentValues.put("send_type",cursor.getInt(cursor.getColumnIndex("send_type")));
													contentValues.put("sender_type",cursor.getInt(cursor.getColumnIndex("sender_type")));
													contentValues.put("relname",cursor.getString(cursor.getColumnIndex("relname")));
													contentValues.put("voice",cursor.getString(cursor.getColumnIndex("voice")));
													contentValues.put("product_info",cursor.getString(cursor.getColumnIndex("product_info")));
													contentValues.put("head_img",cursor.getString(cursor.getColumnIndex("head_img")));
													contentValues.put("message_type",cursor.getInt(cursor.getColumnIndex("message_type")));
													contentValues.put("remarkname",cursor.getString(cursor.getColumnIndex("remarkname")));
													contentValues.put("image",cursor.getString(cursor.getColumnIndex("image")));
													contentValues.put("message",cursor.getString(cursor.getColumnIndex("message")));
													contentValues.put("friend_id",cursor.getInt(cursor.getColumnIndex("friend_id")));
													contentValues.put("my_id",	cursor.getInt(cursor.getColumnIndex("my_id")));
													// Every column comes from the second row except
													// addFriend, which is fixed to "0".
													contentValues.put("addFriend", "0");
													contentValues.put("group_name",cursor.getString(cursor.getColumnIndex("group_name")));
													contentValues.put("groupuserid",cursor.getInt(cursor.getColumnIndex("groupuserid")));
													contentValues.put("groupheads",cursor.getString(cursor.getColumnIndex("groupheads")));
													// This insert goes directly to the CHAT_LIST_INFO
													// table, while the delete above goes through the
													// content resolver at CONTENT_CHAT_LIST_URI.
													ChatProvider.getDB().insert("CHAT_LIST_INFO", null, contentValues);
													if (popW != null) {
														popW.dismiss();
														popW = null;
													}
													ChatGroupCustomerMessageActivity.instance.refreshData2();
												} else {
													// Any other message is deleted on its own and the
													// chat-list entry is left unchanged.
													System.out.println("deleteChatInfoBy_id");
													ChatDBModel.deleteGroupCustomerBy_id(ChatProvider.getDB(),userDataId);
													if (popW != null) {
														popW.dismiss();
														popW = null;
													}
													ChatGroupCustomerMessageActivity.instance.refreshData2();
												}
											}
										}
										// Closed on every path once the query returned a cursor.
										cursor.close();
									}
								}
							});

							// Built after the listeners are attached. They only run on a tap, and
							// by then popW refers to this window.
							popW = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							int[] location = new int[2];
						    // A transparent background plus focusable and outside-touchable
						    // settings let a tap outside the menu dismiss it.
						    ColorDrawable dw = new ColorDrawable(0);
							popW.setBackgroundDrawable(dw);
							popW.setFocusable(true);
							popW.setTouchable(true);
							popW.setOutsideTouchable(true);
							holder.tvContent.getLocationOnScreen(location);
							// The menu's top-left is placed 20 dp left of and 75 dp above the
							// top-left of the message text on screen.
							popW.showAtLocation(holder.tvContent, Gravity.NO_GRAVITY, location[0]- DensityUtil.dip2px(mActivity, 20),
									location[1] - DensityUtil.dip2px(mActivity, 75));
						} else if (mstype == 5 || mstype == 1) {

							entity.getMessage();
							View contentView = LayoutInflater.from(mActivity).inflate(R.layout.chat_pop_view, null);
							// This branch creates the window before attaching the listener. Its
							// delete flow matches the text branch, with a voice-file removal added
							// for type 5.
							popW = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
							tv_delete.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									System.out.println("tv_delete voice");
									int userDataId = entity.get_id();
									System.out.println("userDataId--:" + userDataId);
									Cursor cursor = ChatDBModel.queryGroupCustomerCount(ChatProvider.getDB(),groupId,myid);
									if (cursor != null) {
										int count = cursor.getCount();
										System.out.println("count--:" + count);
										if (count == 1) {
											if (cursor.moveToNext()) {
												ChatDBModel.deleteGroupCustomerBy_id(ChatProvider.getDB(), userDataId);
												int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
												int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
												mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI," friend_id=" + friend_id+ " and my_id=" + my_id, null);
												if (popW != null) {
													popW.dismiss();
													popW = null;
												}
												// For a voice message the recorded file is removed
												// after its database row, and only if that file
												// exists.
												if (mstype == 5) {
													deleteVoice(entity);
												}
												if (ChatGroupCustomerMessageActivity.instance != null) {
													ChatGroupCustomerMessageActivity.instance.finish();
												}
											}
										} else if (count >= 2) {
											if (cursor.moveToNext()) {
												int iddMax = cursor.getInt(cursor.getColumnIndex("_id"));
												System.out.println("iddMax--:"+ iddMax);
												if (iddMax == userDataId) {
													ChatDBModel.deleteGroupCustomerBy_id(ChatProvider.getDB(),	userDataId);
													int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
													int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
													mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI," friend_id="+ friend_id + " and my_id=" + my_id,null);
													cursor.moveToNext();
													ContentValues contentValues = new ContentValues();
													contentValues.put("time",cursor.getString(cursor.getColumnIndex("time")));
													contentValues.put("message",cursor.getString(cursor.getColumnIndex("message")));
													contentValues.put("sender_id",cursor.getInt(cursor.getColumnIndex("sender_id")));
													contentValues.put("receive_id",cursor.getInt(cursor.getColumnIndex("receive_id")));
													contentValues.put("receive_type",cursor.getInt(cursor.getColumnIndex("receive_type")));
													contentValues.put("send_type",cursor.getInt(cursor.getColumnIndex("send_type")));
													contentValues.put("sender_type",cursor.getInt(cursor.getColumnIndex("sender_type")));
													contentValues.put("relname",cursor.getString(cursor.getColumnIndex("relname")));
													contentValues.put("voice",cursor.getString(cursor.getColumnIndex("voice")));
													contentValues.put("product_info",cursor.getString(cursor.getColumnIndex("product_info")));
													contentValues.put("head_img",cursor.getString(cursor.getColumnIndex("head_img")));
													contentValues.put("message_type",cursor.getInt(cursor.getColumnIndex("message_type")));
													contentValues.put("remarkname",cursor.getString(cursor.getColumnIndex("remarkname")));
													contentValues.put("image",cursor.getString(cursor.getColumnIndex("image")));
													contentValues.put("message",cursor.getString(cursor.getColumnIndex("message")));
													contentValues.put("friend_id",cursor.getInt(cursor.getColumnIndex("friend_id")));
													contentValues.put("my_id", cursor.getInt(cursor.getColumnIndex("my_id")));
													contentValues.put("addFriend", "0");
													contentValues.put("group_name",cursor.getString(cursor.getColumnIndex("group_name")));
													contentValues.put("groupuserid",cursor.getInt(cursor.getColumnIndex("groupuserid")));
													contentValues.put("groupheads",cursor.getString(cursor.getColumnIndex("groupheads")));
													ChatProvider.getDB().insert("CHAT_LIST_INFO", null, contentValues);
													if (popW != null) {
														popW.dismiss();
														popW = null;
													}
													if (mstype == 5) {
														deleteVoice(entity);
													}
													ChatGroupCustomerMessageActivity.instance.refreshData2();
												} else {
													System.out.println("deleteChatInfoBy_id");
													ChatDBModel.deleteGroupCustomerBy_id(ChatProvider.getDB(),userDataId);
													if (popW != null) {
														popW.dismiss();
														popW = null;
													}
													if (mstype == 5) {
														deleteVoice(entity);
													}
													ChatGroupCustomerMessageActivity.instance.refreshData2();
												}
											}
										}
										cursor.close();
									}
								}
							});
							int[] location = new int[2];
							ColorDrawable dw = new ColorDrawable(0);
							popW.setBackgroundDrawable(dw);
							popW.setFocusable(true);
							popW.setTouchable(true);
							popW.setOutsideTouchable(true);
							 holder.iv_voice.getLocationOnScreen(location);
							// Anchored to the voice icon, 40 dp left of and 70 dp above it.
							popW.showAtLocation(holder.iv_voice, Gravity.NO_GRAVITY,
									location[0]- DensityUtil.dip2px(mActivity, 40),
									location[1] - DensityUtil.dip2px(mActivity, 70));

						}
						// Returning true consumes the long press for every message type, so the
						// bubble's click listener does not also fire.
						return true;

					}
				});
		// Sizes the bubble and attaches tap playback separately for each side, since the two
		// layouts align the bubble against the avatar from opposite directions.
		switch (type) {
		case TYPE_ITEM:
			
			final int message_type=entity.getMessage_type();
			if (message_type == 5) {
				viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				String voiceMessage=entity.getMessage();
				// A voice message starts with its length in seconds before a "-"; for example
				// "12-..." gives "12". parseInt throws if that part is not a number.
				String voicesecond=voiceMessage.split("-")[0];
				int miao=Integer.parseInt(voicesecond);
			    RelativeLayout.LayoutParams bubbleParams;
				// Clips of 13 s or less get a fixed 50 dp width. Longer clips scale by density:
				// below 2.0 the width is seconds × 200 / 60 dp, otherwise seconds × 240 / 60. For
				// example, a 30 s clip is 100 dp or 120 dp, and a 14 s clip is 46 dp or 56 dp.
				if (miao<=13) {
					int bubbleWidth = DensityUtil.dip2px(
							mActivity,50); 
					int bubbleHeight = DensityUtil.dip2px(
							mActivity, 55); 
					bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth,
							bubbleHeight);
					bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
					bubbleParams.addRule(RelativeLayout.LEFT_OF,viewHolder.iv_userhead.getId());
					bubbleParams.setMargins(0,0,DensityUtil.dip2px(mActivity, 8),0);
				} else {
					if (GlobalParams.Density < 2.0f) {
						int voicewidth = (int) (miao * 200.0 / 60.0);
						int bubbleWidth = DensityUtil.dip2px(
								mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(
								mActivity, 55);
						bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth,
								bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
						bubbleParams.addRule(RelativeLayout.LEFT_OF,viewHolder.iv_userhead.getId());
						bubbleParams.setMargins(0,0,DensityUtil.dip2px(mActivity, 8),0);
					} else {
						int voicewidth = (int) (miao * 240.0 / 60.0);
						int bubbleWidth = DensityUtil.dip2px(
								mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(
								mActivity, 55);
						bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth,
								bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
						bubbleParams.addRule(RelativeLayout.LEFT_OF,viewHolder.iv_userhead.getId());
						bubbleParams.setMargins(0,0,DensityUtil.dip2px(mActivity, 8),0);
					}
				}
				// New layout params are set on every bind, because a recycled row may last have
				// been a voice bubble of another width or a wrap-content text bubble.
				viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
				viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
				viewHolder.tv_voice_time.setText(voicesecond+"\"");
				// The static own-side icon; a tap swaps it for the animation list.
				viewHolder.iv_voice.setBackgroundResource(R.drawable.send_self_voice);
			} else {
				viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				viewHolder.tv_voice_time.setVisibility(View.GONE);
				RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
				bubbleParams.addRule(RelativeLayout.LEFT_OF,viewHolder.iv_userhead.getId());
				bubbleParams.setMargins(0,0,DensityUtil.dip2px(mActivity, 8),0);
				viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
			}
			// Only voice messages respond to a tap; for any other message_type the listener does
			// nothing.
			viewHolder.ll_left_item_main.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

						if (entity.getMessage_type() == 5) {
							final String voicePath = entity.getVoice();
							final int playid=entity.get_id();
							// Marks the clip as read in the database with status "1" before
							// playback starts.
							ChatDBModel.updateChatGroupVoiceReadStatus(ChatProvider.getDB(), "1",playid);
							// Stops every known player first, so a new clip never overlaps one
							// started from another row.
							Set<Entry<Integer, MediaPlayer>> playerEntries = playMap.entrySet();
							Iterator<Entry<Integer, MediaPlayer>> it = playerEntries.iterator();
							while (it.hasNext()) {
								Entry<Integer, MediaPlayer> entry = it.next();
								MediaPlayer value = entry.getValue();
								value.stop();
							}
							final MediaPlayer	mPlayer = playMap.get(playid);
							holder.iv_voice.setBackgroundDrawable(null);
							// The background is cleared and set to voice_animaition_right, and
							// getBackground is then cast to AnimationDrawable. That resource must
							// therefore be an animation drawable.
							holder.iv_voice.setBackgroundResource(R.drawable.voice_animaition_right);
							final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice.getBackground();
							Set<Entry<Integer, AnimationDrawable>> animationEntries = animationMap.entrySet();
							Iterator<Entry<Integer, AnimationDrawable>> i = animationEntries.iterator();
							while (i.hasNext()) {
								Entry<Integer, AnimationDrawable> entry = i.next();
								AnimationDrawable value = entry.getValue();
								value.stop();
							}
							animationMap.put(playid, animationDrawable);
							try {
								// The loop above has already stopped this row's player. Tapping
								// the row that is playing therefore just clears currentPlayerId
								// and restores the static icon, which acts as a stop.
								if (playid == currentPlayerId) {// 如果连续两次点击相同的item
									currentPlayerId = 0;
									holder.iv_voice.setBackgroundDrawable(null);
									holder.iv_voice.setBackgroundResource(R.drawable.send_self_voice);
									return;
								}
								// reset and a synchronous prepare let the same player be reused
								// for each tap. Any failure here, including a missing player or
								// file, restores the idle icon and skips the animation.
								mPlayer.reset();
								mPlayer.setDataSource(voicePath);
								mPlayer.prepare();
								mPlayer.start();
								currentPlayerId = playid;
							} catch (Exception e) {
								e.printStackTrace();
								holder.iv_voice.setBackgroundDrawable(null);
								holder.iv_voice.setBackgroundResource(R.drawable.send_self_voice);
								return;
							}
							// The animation starts only after start() succeeds, and the completion
							// listener ends it.
							animationDrawable.start();
							mPlayer.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									animationDrawable.stop();
									// currentPlayerId is cleared only if no other clip has been
									// started since this one began.
									if (currentPlayerId == playid) {
										currentPlayerId = 0;
									}
									holder.iv_voice.setBackgroundDrawable(null);
									holder.iv_voice.setBackgroundResource(R.drawable.send_self_voice);
								}
							});
						}
					}
			});
			break;
		// Other members' rows add a BELOW rule on the name line and use the left-facing voice
		// icons.
		case TYPE_SEPARATOR:
			
			final int message_type1=entity.getMessage_type();
			if (message_type1 == 5) {
				// The dot is visible only for voice clips whose isVoiceRead is still 0.
				if(entity.getIsVoiceRead()==0){
					viewHolder.iv_weixindiandian.setVisibility(View.VISIBLE);
				}else{
					viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				}
				viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
				String voiceMessage=entity.getMessage();
				String voicesecond=voiceMessage.split("-")[0];
				int miao=Integer.parseInt(voicesecond);
			    RelativeLayout.LayoutParams bubbleParams;
				// Same width rule as the own side: 50 dp up to 13 s, then seconds × 200 / 60 or ×
				// 240 / 60 dp depending on density.
				if (miao<=13) {
					int bubbleWidth = DensityUtil.dip2px(
							mActivity, 50);
					int bubbleHeight = DensityUtil.dip2px(
							mActivity, 55);
					bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth,
							bubbleHeight);
					bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
					bubbleParams.addRule(RelativeLayout.RIGHT_OF,viewHolder.iv_userhead.getId());
					bubbleParams.addRule(RelativeLayout.BELOW,viewHolder.tvUserName.getId());
					bubbleParams.setMargins(0,0,DensityUtil.dip2px(mActivity, 8),0);
				} else {
					if (GlobalParams.Density < 2.0f) {
						int voicewidth = (int) (miao * 200.0 / 60.0);
						int bubbleWidth = DensityUtil.dip2px(
								mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(
								mActivity, 55);
						bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth,
								bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
						bubbleParams.addRule(RelativeLayout.RIGHT_OF,viewHolder.iv_userhead.getId());
						bubbleParams.addRule(RelativeLayout.BELOW,viewHolder.tvUserName.getId());
						bubbleParams.setMargins(0,0,DensityUtil.dip2px(mActivity, 8),0);
					} else {
						int voicewidth = (int) (miao * 240.0 / 60.0);
						int bubbleWidth = DensityUtil.dip2px(
								mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(
								mActivity, 55);
						bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth,
								bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
						bubbleParams.addRule(RelativeLayout.RIGHT_OF,viewHolder.iv_userhead.getId());
						bubbleParams.addRule(RelativeLayout.BELOW,viewHolder.tvUserName.getId());
						bubbleParams.setMargins(0,0,DensityUtil.dip2px(mActivity, 8),0);
					}
				}
				viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
				viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
				viewHolder.tv_voice_time.setText(voicesecond+"\"");
				viewHolder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
			}else{
				viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				viewHolder.tv_voice_time.setVisibility(View.GONE);
				RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
				bubbleParams.addRule(RelativeLayout.RIGHT_OF,viewHolder.iv_userhead.getId());
				bubbleParams.addRule(RelativeLayout.BELOW,viewHolder.tvUserName.getId());
				// Non-voice bubbles on this side get an 8 dp left margin next to the avatar; voice
				// bubbles on this side use a right margin instead.
				bubbleParams.setMargins(DensityUtil.dip2px(mActivity, 8),0,0,0);
				viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
			}
			// Same playback logic as the own side, using voice_animaition_left and
			// receive_other_voice as the playing and idle backgrounds.
			viewHolder.ll_left_item_main.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					int message_type = entity.getMessage_type();
					if (message_type == 5) {
						final String voicePath=entity.getVoice();
						final int playid=entity.get_id();
						ChatDBModel.updateChatGroupVoiceReadStatus(ChatProvider.getDB(), "1",playid);
						Set<Entry<Integer, MediaPlayer>> playerEntries = playMap.entrySet();
						Iterator<Entry<Integer, MediaPlayer>> it = playerEntries.iterator();
						while (it.hasNext()) {
							Entry<Integer, MediaPlayer> entry = it.next();
							MediaPlayer value = entry.getValue();
							value.stop();
						}
						final MediaPlayer	mPlayer = playMap.get(playid);
						holder.iv_voice.setBackgroundDrawable(null);
						holder.iv_voice.setBackgroundResource(R.drawable.voice_animaition_left);
						final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice.getBackground();
						Set<Entry<Integer, AnimationDrawable>> animationEntries = animationMap.entrySet();
						Iterator<Entry<Integer, AnimationDrawable>> i = animationEntries.iterator();
						while (i.hasNext()) {
							Entry<Integer, AnimationDrawable> entry = i.next();
							AnimationDrawable value = entry.getValue();
							value.stop();
						}
						animationMap.put(playid, animationDrawable);

						try {
							if (playid == currentPlayerId) {// 如果连续两次点击相同的item
								currentPlayerId = 0;
								holder.iv_voice.setBackgroundDrawable(null);
								holder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
								return;
							}
							mPlayer.reset();
							mPlayer.setDataSource(voicePath);
							mPlayer.prepare();
							mPlayer.start();
							currentPlayerId = playid;
						} catch (Exception e) {
							e.printStackTrace();
							holder.iv_voice.setBackgroundDrawable(null);
							holder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
							return;
						}
						animationDrawable.start();
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								animationDrawable.stop();
								if (currentPlayerId == playid) {
									currentPlayerId = 0;
								}
								holder.iv_voice.setBackgroundDrawable(null);
								holder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
							}
						});
						// Only the database row was marked read; this entity still reports 0.
						// refreshData2 reloads the rows so the unread dot disappears.
						if(entity.getIsVoiceRead()==0){
							ChatGroupCustomerMessageActivity.instance.refreshData2();
						}
					}
					}
			});
			break;
		}

		// send_type chooses a card. Product JSON is sorted by searching the raw string for marker
		// substrings, and the first match decides which bean Gson parses.
		if (1 == productType) {
			messageType = MessageType.PRODUCT;
			String product_info = entity.getProduct_info();
			viewHolder.money_item.setVisibility(View.VISIBLE);
			if (product_info != null) {
			// Rows containing "nobleHhhhmetalhh" or "nobleHhhhadverthh" both parse as
			// NobleMetalShare and open WebActivity. Only this branch changes the URL before
			// opening it.
			if (product_info.contains("nobleHhhhmetalhh")) {
				final NobleMetalShare pro=new Gson().fromJson(product_info, NobleMetalShare.class);
				bitmapUtils.display(viewHolder.iv_icon1, pro.getImageUrl());
				viewHolder.tv_period.setText("");
				viewHolder.tv_start.setText("");
				viewHolder.tv_earnings.setText(pro.getTitle());
				viewHolder.tv_title.setText("");
				viewHolder.money_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,WebActivity.class);
						String url = pro.getUrlNowBuyShare();
						// The stored phone number and password are appended as u and p query
						// parameters only for an https URL on the chat host; any other URL is
						// passed through unchanged.
						if (url != null && "https".equals(Uri.parse(url).getScheme())
								&& "www.chat-host.example".equals(Uri.parse(url).getHost())) {
							url = url + "&u="
										+ ((BaseActivity) mActivity).getUserInfo().getTelepone() + "&p="
										+ ((BaseActivity) mActivity).getUserInfo().getPassword();
						}
						intent.putExtra("url", url);
						mActivity.startActivity(intent);
					}
				});
			} else if (product_info.contains("nobleHhhhadverthh")) {
				final NobleMetalShare pro=new Gson().fromJson(product_info, NobleMetalShare.class);
				bitmapUtils.display(viewHolder.iv_icon1, pro.getImageUrl());
				viewHolder.tv_period.setText("");
				viewHolder.tv_start.setText("");
				viewHolder.tv_earnings.setText(pro.getTitle());
				viewHolder.tv_title.setText("");
				viewHolder.money_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,WebActivity.class);
						intent.putExtra("url",pro.getUrlNowBuyShare());
						mActivity.startActivity(intent);
					}
				});
			} else if (product_info.contains("firstlowestval")) {// 开放理财
				// JSON containing the key name firstlowestval is taken as an open product and
				// shown with its redemption period.
				final MoneyProductOpen openpro=new Gson().fromJson(product_info, MoneyProductOpen.class);
				viewHolder.iv_icon1.setImageDrawable(null);
				viewHolder.iv_icon1.setImageResource(R.drawable.ccb_logo);
				viewHolder.tv_period.setText(openpro.getSubredemtime());
				viewHolder.tv_start.setText("起点: "+ openpro.getFirstlowestval());
				viewHolder.tv_earnings.setText("预期收益率: "+ openpro.getExpannualyield());
				viewHolder.tv_title.setText(openpro.getPctname());
				
				viewHolder.money_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putSerializable("data", openpro);
						Intent intent = new Intent(mActivity,OpenProductDetailActivity.class);
						intent.putExtras(b);
						mActivity.startActivity(intent);
					}
				});
			} else {// 固定理财
				// Any other product JSON parses as MoneyProductFix and opens
				// ProductDetailActivity.
				final MoneyProductFix pro=new Gson().fromJson(product_info, MoneyProductFix.class);
				viewHolder.iv_icon1.setImageDrawable(null);
				viewHolder.iv_icon1.setImageResource(R.drawable.ccb_logo);
				viewHolder.tv_period.setText("期限: "+ pro.getInvestdays());
				viewHolder.tv_start.setText("起点: "+ pro.getInvestlowestval());
				viewHolder.tv_earnings.setText("预期收益率: "+ pro.getExpannualyield());
				viewHolder.tv_title.setText(pro.getPctname());
				viewHolder.money_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putSerializable("data", pro);
						Intent intent = new Intent(mActivity,ProductDetailActivity.class);
						intent.putExtras(b);
						mActivity.startActivity(intent);
					}
				});
			}
			}
		} else if (2 == productType) {
			messageType = MessageType.FILE;
			// For file rows, message holds the file name and the voice column holds the size text.
			String fileName = entity.getMessage();
			String fileSize = entity.getVoice();
			viewHolder.file_item.setVisibility(View.VISIBLE);
			viewHolder.tv_filename.setText(fileName);
			viewHolder.tv_filesize.setText(fileSize);
			// The expected download path is FILE_DIR/<send_time>/<fileName>. For example,
			// send_time "123" and file "a.pdf" give FILE_DIR/123/a.pdf, and whether that file
			// exists sets the status label.
			String targetFile = String.valueOf(DownLoadFileActivity.FILE_DIR)
					+ File.separator + entity.getSend_time() + File.separator
					+ fileName;
			File file = new File(targetFile);
			if (file.exists()) {
				viewHolder.tv_staus.setText("已下载");
			} else {
				viewHolder.tv_staus.setText("未下载");
			}
			// The extension checks are case-sensitive, so "A.PDF" matches none of the three groups
			// and its icon is left unchanged.
			if (fileName.endsWith("xlsx") || fileName.endsWith("xls")) {
				viewHolder.iv_icon.setImageResource(R.drawable.excel);
			} else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
				viewHolder.iv_icon.setImageResource(R.drawable.word);
			} else if (fileName.endsWith("pdf")) {
				viewHolder.iv_icon.setImageResource(R.drawable.pdf);
			}
			viewHolder.file_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putSerializable("data", entity);
					Intent intent = new Intent(mActivity,DownLoadFileActivity.class);
					intent.putExtras(b);
					mActivity.startActivity(intent);
				}
			});
		} else if (productType == 5) {
			try {
				messageType = MessageType.REDPACKET;
				String product_info = entity.getProduct_info();
				viewHolder.redpacket_item.setVisibility(View.VISIBLE);
				// product_info must be JSON with an int "type", strings "message" and "id", and an
				// object "data". A missing key throws JSONException, and the catch clears the
				// blessing text and the click listener.
				final JSONObject jsonObject = new JSONObject(product_info);
				final int redpacketType = jsonObject.getInt("type");
				final String message = jsonObject.getString("message");
				final String orderId = jsonObject.getString("id");
				jsonObject.getJSONObject("data");
				switch (redpacketType) {
				case 1:
					String blessings = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessings + message);
					// Types 1 and 2 install an empty listener, which replaces any listener left on
					// a recycled row.
					viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				case 2:
					String blessings1 = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessings1 + message);
					viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					break;
				case 3:
					String blessings2 = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessings2 + message);
					// Types 3 and 5 open RedPackJumpActivity only for members other than the
					// sender. The group id passed is the message's receive_id as a string.
					if (entity.getSender_id() != SharePreferencesUtils.getUserInfo(mActivity).getUserid()) {
						viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {// 点击后跳转到详情页
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.putExtra("who_send",	entity.getRelName());
										intent.putExtra("hongbao_style",3);
										intent.putExtra("send_id",entity.getSender_id());
										intent.putExtra("message", message);
										intent.putExtra("send_time",entity.getSend_time());
										intent.putExtra("groupid",	String.valueOf(entity.getReceive_id()));
										intent.putExtra("orderId", orderId);
										intent.setClass(mActivity,RedPackJumpActivity.class);
										mActivity.startActivity(intent);
									}
								});
					}
					break;
				case 5:
					final String blessings4 = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessings4 + message);
					if (entity.getSender_id() != SharePreferencesUtils
							.getUserInfo(mActivity).getUserid()) {
						viewHolder.redpacket_item
								.setOnClickListener(new OnClickListener() {// 点击后跳转到详情页
											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.putExtra("who_send",entity.getRelName());
												intent.putExtra("hongbao_style",5);
												intent.putExtra("send_id",entity.getSender_id());
												intent.putExtra("message", message);
												intent.putExtra("send_time",entity.getSend_time());
												intent.putExtra("groupid",String.valueOf(entity.getReceive_id()));
												intent.putExtra("orderId",orderId);
												intent.setClass(mActivity,RedPackJumpActivity.class );
												mActivity.startActivity(intent);
											}
										});
					}
					break;
				default:
					break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				viewHolder.tv_blessings.setText("");
				viewHolder.redpacket_item.setOnClickListener(null);
			}
		} else {
			// Any other send_type is a plain message, so all three cards are hidden.
			messageType = MessageType.MESSAGE;
			viewHolder.money_item.setVisibility(View.GONE);
			viewHolder.file_item.setVisibility(View.GONE);
			viewHolder.redpacket_item.setVisibility(View.GONE);
		}

		// For the user's own messages the avatar comes from the stored head image path; otherwise
		// the message's head_img is used. Both are appended to the same https host prefix.
		if (entity.getSender_id() == SharePreferencesUtils
				.getUserInfo(mActivity).getUserid()
				&& SharePreferencesUtils.getUserInfo(mActivity).getHeadimage() != null) {
			bitmapUtils.display(viewHolder.iv_userhead, "https://www.chat-host.example"
					+ SharePreferencesUtils.getUserInfo(mActivity)
							.getHeadimage());
			Log.e("imageurlsssss", "https://www.chat-host.example" + entity.getHeadImg());
		} else if (entity.getHeadImg() != null) {
			bitmapUtils.display(viewHolder.iv_userhead,"https://www.chat-host.example" + entity.getHeadImg());
			Log.e("imageurlsssss--", "https://www.chat-host.example"+ entity.getHeadImg());
		}

		// For other members the name line is filled, the avatar is loaded again from head_img, and
		// tapping it opens their profile.
		if (entity.getSender_id() != SharePreferencesUtils
				.getUserInfo(mActivity).getUserid()) {// 好友
			// 用户名
			viewHolder.tvUserName.setText(entity.getRelName());
			bitmapUtils.display(viewHolder.iv_userhead,
					"https://www.chat-host.example" + entity.getHeadImg());
			viewHolder.iv_userhead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mActivity,FriendInformationActivity.class);
					intent.putExtra("friendName", entity.getRelName());
					intent.putExtra("friendId", entity.getSender_id());
					intent.putExtra("headImg", entity.getHeadImg());
					// myId is read from stored preferences through getUserInfo when the avatar is
					// tapped, not when the row is bound.
					intent.putExtra("myId", getUserInfo().getUserid());
					intent.putExtra("fromfriend", true);
					mActivity.startActivity(intent);
				}
			});
		} else {
			entity.getSender_id();
			SharePreferencesUtils.getUserInfo(mActivity).getUserid();
		}

			// An empty message or the "[图片]" marker means a picture, so the picture view is shown
			// instead of text. Otherwise hasFace renders the text.
			if (TextUtils.isEmpty(entity.getMessage())
					|| entity.getMessage().equals("[图片]")) {
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				CommonUtil.hasFace(mActivity ,viewHolder.tvContent, entity.getMessage());
			}
			// Local bytes take precedence over a URL. A URL is used only if it is non-empty and
			// not the literal string "NULL"; otherwise the row falls back to text.
			if (entity.getImgBytes() != null) {// 本地图片
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.VISIBLE);
				viewHolder.ivPic.setImageBitmap(PhotoUtils.getBitmapFromByte(entity.getImgBytes()));
			} else if (!"NULL".equals(entity.getImage())&& !TextUtils.isEmpty(entity.getImage())) {// 网络图片
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.ivPic.setVisibility(View.VISIBLE);
				bitmapUtils.display(viewHolder.ivPic, entity.getImage());
			} else {
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.ivPic.setVisibility(View.GONE);
			}

		// Overrides the text-or-picture choice for cards: product and red-packet rows show the
		// content text, file rows hide it, and plain messages keep the earlier result.
		switch (messageType) {
		case PRODUCT:
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.ivPic.setVisibility(View.GONE);
			viewHolder.file_item.setVisibility(View.GONE);
			viewHolder.redpacket_item.setVisibility(View.GONE);
			viewHolder.iv_voice.setVisibility(View.GONE);
			viewHolder.tv_voice_time.setVisibility(View.GONE);
			break;
		case FILE:
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivPic.setVisibility(View.GONE);
			viewHolder.money_item.setVisibility(View.GONE);
			viewHolder.redpacket_item.setVisibility(View.GONE);
			viewHolder.iv_voice.setVisibility(View.GONE);
			viewHolder.tv_voice_time.setVisibility(View.GONE);
			break;
		case REDPACKET:
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.ivPic.setVisibility(View.GONE);
			viewHolder.money_item.setVisibility(View.GONE);
			viewHolder.file_item.setVisibility(View.GONE);
			viewHolder.iv_voice.setVisibility(View.GONE);
			viewHolder.tv_voice_time.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		int msgtype = entity.getMessage_type();
		// Runs last, so a voice message always shows only the voice icon and duration, whatever
		// the passes above set.
		if (msgtype == 5) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivPic.setVisibility(View.GONE);
			viewHolder.money_item.setVisibility(View.GONE);
			viewHolder.redpacket_item.setVisibility(View.GONE);
			viewHolder.iv_voice.setVisibility(View.VISIBLE);
			viewHolder.file_item.setVisibility(View.GONE);
			viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_voice.setVisibility(View.GONE);
			viewHolder.tv_voice_time.setVisibility(View.GONE);
		}
		// A tap on a local picture sends its bytes with type "byte". A remote picture is opened
		// with type "url" only when the message text is empty or the picture marker.
		viewHolder.ivPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,ImageBrowseActivity.class);
				if (entity.getImgBytes() != null) {// 本地图片
					intent.putExtra("img", entity.getImgBytes());
					intent.putExtra("type", "byte");
					mActivity.startActivity(intent);
				} else if ((TextUtils.isEmpty(entity.getMessage())|| entity.getMessage().equals("[图片]"))
						&& !TextUtils.isEmpty(entity.getImage())&& !"NULL".equals(entity.getImage())) {
					intent.putExtra("img", entity.getImage());
					intent.putExtra("type", "url");
					mActivity.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Parses the "userInfo" preference string with Gson; returns null when that string is missing
	 * or empty.
	 */
	public Person getUserInfo() {// 根据key取对应的value
		SharedPreferences sp = SharePreferencesUtils
				.getUserInfoSp(mActivity);
		Person person = null;
		String userInfo = sp.getString("userInfo", "");
		if (!TextUtils.isEmpty(userInfo)) {
			Gson gson = new Gson();
			person = gson.fromJson(userInfo, Person.class);
		}
		return person;
	}

	/**
	 * Removes the recorded clip at the message's voice path when that file exists; the result of
	 * delete is not checked.
	 */
	private void deleteVoice(ChatInfo entity) {
		String voicePath = entity.getVoice();
		File file = new File(voicePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Caches one row's views. The same holder class serves both layouts, so some fields exist only
	 * in one of them.
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		/**
		 * Looked up only in the other-member layout, so it is null on own-message rows.
		 */
		public TextView tvUserName;
		public TextView tvContent;
		public TextView tv_staus;
		public TextView tv_filesize;
		public TextView tv_filename;
		public ImageView ivPic;
		public ImageView iv_userhead;
		public ImageView iv_icon;
		// ----------产品--------------
		public TextView tv_period;
		public TextView tv_start;
		public TextView tv_earnings;
		public TextView tv_title;
		public ImageView iv_icon1;
		public View file_item;
		public TextView tv_blessings;
		/**
		 * Looked up only in the own-message layout, where it is set to white text.
		 */
		public TextView tv_redpacket_item_right_up;
		public View money_item;
		public View redpacket_item;
		public ImageView iv_voice;
		/**
		 * Unread marker for other members' voice clips; it is hidden on own rows.
		 */
		public ImageView iv_weixindiandian;
		public LinearLayout ll_left_item_main;
		public TextView tv_voice_time;
	}
}
