/*
 * Binds a list of ChatInfo rows to chat bubble views for a one-to-one conversation, using a
 * right-hand layout for rows whose sender id equals the logged-in user's id and a left-hand layout
 * for all others. getView inflates or recycles a ViewHolder, then applies visibility and listeners
 * in a fixed order: resend icons, timestamp, long-press popup, voice bubble sizing and playback, a
 * card chosen by send_type, avatar, picture or text, and finally voice overrides. Later steps
 * deliberately overwrite visibility set by earlier ones. Voice playback in every row shares
 * playMap, animationMap and currentPlayerId, and deletion edits the chat tables before asking
 * ChatMessageActivitySecond.instance to refresh or finish. Resending fetches a server time through
 * getServerTime, builds a ChatInfo with packagChatInfo and pushes its JSON through
 * HomeFragment.iBackService.
 */
package com.o2o.customer.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.DownLoadFileActivity;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.activity.ImageBrowseActivity;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.activity.RedPackJumpActivity;
import com.o2o.customer.activity.RedPackJumpSaYinDouActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.adapter.ChatGroupCustomerMessageAdapter.MessageType;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageTimeProcess;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two view types map one-to-one onto the two layouts, so a recycled convertView always has the
 * holder fields of its own side. Callers must call setPlayMap and setAnimationMap before any voice
 * bubble is tapped, because the click handlers iterate both maps without a null check.
 */
public class ChatMessageAdapter extends BaseAdapter {
	/**
	 * TYPE_ITEM (0) marks the user's own messages and TYPE_SEPARATOR (1) marks everyone else's.
	 * TYPE_MAX_COUNT is 2 because ListView requires every type returned by getItemViewType to lie
	 * in the range 0 to getViewTypeCount() minus 1.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private LayoutInflater mInflater;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	/**
	 * The adapter keeps the caller's list reference, so changes the activity makes to it show up
	 * after notifyDataSetChanged without a new adapter.
	 */
	private List<ChatInfo> coll;
	private ChatMessageActivitySecond mActivity;
	private ClipboardManager cmb;
	/**
	 * At most one popup is held here. Each long-press dismisses and clears the previous one first,
	 * and getPopWindow lets the activity dismiss it too.
	 */
	private PopupWindow popW;
	private String freindRemarkName;
	/**
	 * Formats the estimated server time in getServerTime as year-month-day, then an underscore,
	 * then hour-minute-second separated by hyphens, using the device locale.
	 */
	SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
	BitmapUtils bitmapUtils;
	/**
	 * Gates the resend dialog. When false, confirming only shows a toast and nothing is sent.
	 */
	private boolean isSendMsg = false;
	/**
	 * friendId and myId scope the delete query and become the receive and sender ids of resent
	 * messages, so both must be set before either feature is used.
	 */
	private int friendId;
	private int myId;
	private String friendName;
	private String headImg;
	/**
	 * Both maps are keyed by the ChatInfo _id of a voice message. playMap must already hold a
	 * MediaPlayer for each such id, while animationMap is filled here as bubbles are tapped.
	 */
	private HashMap<Integer, MediaPlayer> playMap;
	private HashMap<Integer, AnimationDrawable> animationMap;
	/**
	 * Holds the _id of the clip currently playing, or 0 when none is. Tapping the same bubble
	 * again compares against it to stop playback instead of restarting.
	 */
	int currentPlayerId = 0;
	private MessageType messageType;
	/**
	 * BitmapUtils shows default_photo both while an image loads and when loading fails, which
	 * covers avatars, product icons and chat pictures alike.
	 */
	public ChatMessageAdapter(ChatMessageActivitySecond activity, List<ChatInfo> coll) {
		this.coll = coll;
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		bitmapUtils = new BitmapUtils(mActivity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;

	}

	public void setMyId(int myId) {
		this.myId = myId;
	}

	/**
	 * Null or empty input is stored as an empty string, so packagChatInfo never receives a null
	 * remark name. setHeadImg and setFriendName normalize their input the same way.
	 */
	public void setFreindRemarkName(String freindRemarkName) {
		if (TextUtils.isEmpty(freindRemarkName)) {
			this.freindRemarkName = "";
		} else {
			this.freindRemarkName = freindRemarkName;
		}
	}

	public void setHeadImg(String headImg) {
		if (TextUtils.isEmpty(headImg)) {
			this.headImg = "";
		} else {
			this.headImg = headImg;
		}
	}

	public void setFriendName(String friendName) {
		if (TextUtils.isEmpty(friendName)) {
			this.friendName = "";
		} else {
			this.friendName = friendName;
		}
	}

	/**
	 * The map passed in is shared, not copied, so players the activity adds or releases later are
	 * seen by the click handlers here.
	 */
	public void setPlayMap(HashMap<Integer, MediaPlayer> playMap) {
		this.playMap = playMap;
	}

	public void setAnimationMap(HashMap<Integer, AnimationDrawable> animationMap) {
		this.animationMap = animationMap;
	}

	public HashMap<Integer, MediaPlayer> getPlayerMap() {
		return playMap;
	}

	public PopupWindow getPopWindow() {
		return popW;
	}

	public void setIsSendMsg(boolean isSendMsg) {
		this.isSendMsg = isSendMsg;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the stored user info on every call, so a row's side always follows the current
		// login rather than a value cached at construction.
		return coll.get(position).getSender_id() == SharePreferencesUtils.getUserInfo(mActivity).getUserid() ? TYPE_ITEM : TYPE_SEPARATOR;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's kind comes from two fields: send_type (productType) picks the card shown, and
		// message_type picks text, picture or voice handling.
		final ChatInfo entity = coll.get(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder;
		final int productType = entity.getSend_type();
		// Inflating with a null parent gives each row its own layout parameters, which later code
		// replaces per message. The right layout binds iv_black_send, iv_black_send_pic and
		// tv_redpacket_item_right_up, and the left one binds tv_qiangyindou and ll_qiangyindou;
		// each of those fields stays null on the other side and is only touched inside the
		// matching type switch.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mInflater.inflate(R.layout.o2o_chat_item_msg_text_right, null);
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);

				viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_earnings = (TextView) convertView.findViewById(R.id.tv_earnings);
				viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				viewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_filename);
				viewHolder.tv_filesize = (TextView) convertView.findViewById(R.id.tv_filesize);
				viewHolder.tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
				viewHolder.tv_blessings = (TextView) convertView.findViewById(R.id.tv_blessings);
				viewHolder.file_item = convertView.findViewById(R.id.file_item);
				viewHolder.money_item = convertView.findViewById(R.id.money_item);
				viewHolder.redpacket_item = convertView.findViewById(R.id.redpacket_item);
				viewHolder.tv_redpacket_item_right_up = (TextView) convertView.findViewById(R.id.tv_redpacket_item_right_up);
				viewHolder.iv_black_send = (ImageView) convertView.findViewById(R.id.iv_black_send);
				viewHolder.iv_black_send_pic = (ImageView) convertView.findViewById(R.id.iv_black_send_pic);
				// White text is applied once at inflation. Every recycled view of this type comes
				// from this layout, so the colour never needs resetting.
				viewHolder.tv_redpacket_item_right_up.setTextColor(Color.parseColor("#FFFFFFFF"));
				viewHolder.tv_blessings.setTextColor(Color.parseColor("#FFFFFFFF"));
				viewHolder.tvContent.setTextColor(Color.parseColor("#FFFFFFFF"));
				viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				viewHolder.ll_left_item_main = (LinearLayout) convertView.findViewById(R.id.ll_left_item_main);
				viewHolder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
				viewHolder.iv_weixindiandian = (ImageView) convertView.findViewById(R.id.iv_weixindiandian);
				break;
			case TYPE_SEPARATOR:
				convertView = mInflater.inflate(R.layout.o2o_chat_item_msg_text_left, null);
				viewHolder.file_item = convertView.findViewById(R.id.file_item);
				viewHolder.money_item = convertView.findViewById(R.id.money_item);
				viewHolder.redpacket_item = convertView.findViewById(R.id.redpacket_item);
				viewHolder.tv_qiangyindou = (TextView) convertView.findViewById(R.id.tv_qiangyindou);
				viewHolder.ll_qiangyindou = (LinearLayout) convertView.findViewById(R.id.ll_qiangyindou);
				viewHolder.ll_left_item_main = (LinearLayout) convertView.findViewById(R.id.ll_left_item_main);
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);

				viewHolder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_earnings = (TextView) convertView.findViewById(R.id.tv_earnings);
				viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				viewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_filename);
				viewHolder.tv_filesize = (TextView) convertView.findViewById(R.id.tv_filesize);
				viewHolder.tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
				viewHolder.tv_blessings = (TextView) convertView.findViewById(R.id.tv_blessings);
				viewHolder.iv_weixindiandian = (ImageView) convertView.findViewById(R.id.iv_weixindiandian);
				viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				viewHolder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int message_type;
		// Resend icons exist only on own messages. A voice field holding the string "10000" shows
		// the picture icon for message_type 1 and the general icon for any other type. Both icons
		// are hidden in every other case so that a recycled row cannot keep a stale icon.
		switch (type) {
		case TYPE_ITEM:
			String voice = entity.getVoice();
			System.out.println("iimage--:" + entity.getImage());
			System.out.println("voice10000voicevoicevoice--:" + voice);
			if ("10000".equals(voice) && entity.getMessage_type() != 1) {
				viewHolder.iv_black_send.setVisibility(View.VISIBLE);
				viewHolder.iv_black_send_pic.setVisibility(View.GONE);
				viewHolder.iv_black_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("sssendid--:" + entity.getReceive_id());
						System.out.println("mess--:" + entity.getMessage());
						System.out.println("messagetype--:" + entity.getMessage_type());
						againShowMessage(mActivity, entity);
					}
				});
			} else if ("10000".equals(voice) && entity.getMessage_type() == 1) {
				viewHolder.iv_black_send_pic.setVisibility(View.VISIBLE);
				viewHolder.iv_black_send.setVisibility(View.GONE);
				viewHolder.iv_black_send_pic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("sssendid--:" + entity.getReceive_id());
						System.out.println("mess--:" + entity.getMessage());
						System.out.println("messagetype--:" + entity.getMessage_type());
						System.out.println("iamge--:" + entity.getImage());
						againShowMessage(mActivity, entity);
					}
				});
			} else {
				viewHolder.iv_black_send_pic.setVisibility(View.GONE);
				viewHolder.iv_black_send.setVisibility(View.GONE);
			}
			break;
		}

		// Rows flagged by isTimeFiveMinute drop the time header. All others show send_time after
		// CommonUtil.convertLookTime has formatted it.
		if (entity.isTimeFiveMinute()) {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			String time = entity.getSend_time();
			String convertLookTime = CommonUtil.convertLookTime(time);
			viewHolder.tvSendTime.setText(convertLookTime);
		}
		viewHolder.tvContent.setText(entity.getMessage());

		// The holder is copied to a final local so the anonymous listeners below can reach this
		// row's views.
		final ViewHolder holder = viewHolder;
		// The long-press popup depends on message_type: 0 gets copy plus delete anchored on
		// tvContent, 1 or 5 get delete only anchored on iv_voice, and any other type gets no
		// popup. Returning true in every case consumes the gesture, so the bubble's click listener
		// does not also fire.
		viewHolder.ll_left_item_main.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				System.out.println("getMessage_type -- " + entity.getMessage_type());
				int mstype = entity.getMessage_type();
				// Dismisses and clears the earlier popup so that only one is ever on screen and
				// the field never points at a dismissed window.
				if (popW != null) {
					popW.dismiss();
					popW = null;
				}
				if (mstype == 0) {
					View contentView = LayoutInflater.from(mActivity).inflate(R.layout.chat_pop_view, null);
					TextView tv_copy = (TextView) contentView.findViewById(R.id.tv_copy);
					View view_line = contentView.findViewById(R.id.view_line);
					TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
					// Only text messages make the copy entry and its divider visible. The
					// delete-only branch leaves them as the popup layout defines them.
					tv_copy.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);

					tv_copy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							System.out.println("tv_copy");
							cmb.setText(entity.getMessage());
							CommonUtil.showToast(mActivity, "复制成功");
							popW.dismiss();
							popW = null;
						}
					});
					// Delete opens a cursor of messages between friendId and myId. With one row,
					// it deletes the message and its chat-list entry, then finishes the activity.
					// With two or more rows, it compares the cursor's first _id with this message:
					// on a match it also rebuilds the chat-list entry from the second row, and
					// otherwise it deletes only the message. A count of 0 changes nothing, and the
					// cursor is closed whenever it is non-null.
					tv_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							System.out.println("tv_delete voice");
							int userDataId = entity.get_id();
							System.out.println("userDataId--:" + userDataId);
							Cursor cursor = ChatDBModel.queryChatInfoCount(ChatProvider.getDB(), friendId, myId);
							if (cursor != null) {
								int count = cursor.getCount();
								System.out.println("count--:" + count);
								if (count == 1) {
									if (cursor.moveToNext()) {
										ChatDBModel.deleteChatInfoBy_id(ChatProvider.getDB(), userDataId);
										int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
										int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
										// The chat-list row is removed through the content
										// resolver, with a where clause built from the two integer
										// ids read off the cursor.
										mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI, " friend_id=" + friend_id + " and my_id=" + my_id, null);
										if (popW != null) {
											popW.dismiss();
											popW = null;
										}
										if (ChatMessageActivitySecond.instance != null) {
											ChatMessageActivitySecond.instance.finish();
										}
									}
								} else if (count >= 2) {
									if (cursor.moveToNext()) {
										int iddMax = cursor.getInt(cursor.getColumnIndex("_id"));
										System.out.println("iddMax--:" + iddMax);
										if (iddMax == userDataId) {
											ChatDBModel.deleteChatInfoBy_id(ChatProvider.getDB(), userDataId);
											int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
											int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
											mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI, " friend_id=" + friend_id + " and my_id=" + my_id, null);
											// After this move the cursor sits on the second row,
											// whose columns seed the replacement chat-list entry.
											// "message" is put twice with the same value, so the
											// second put simply overwrites the first.
											cursor.moveToNext();// 下移一条
											ContentValues values = new ContentValues();
											values.put("time", cursor.getString(cursor.getColumnIndex("time")));
											values.put("message", cursor.getString(cursor.getColumnIndex("message")));
											values.put("sender_id", cursor.getInt(cursor.getColumnIndex("sender_id")));
											values.put("receive_id", cursor.getInt(cursor.getColumnIndex("receive_id")));
											values.put("receive_type", cursor.getInt(cursor.getColumnIndex("receive_type")));
											values.put("send_type", cursor.getInt(cursor.getColumnIndex("send_type")));
											values.put("sender_type", cursor.getInt(cursor.getColumnIndex("sender_type")));
											values.put("relname", cursor.getString(cursor.getColumnIndex("relname")));
											values.put("voice", cursor.getString(cursor.getColumnIndex("voice")));
											values.put("product_info", cursor.getString(cursor.getColumnIndex("product_info")));
											values.put("head_img", cursor.getString(cursor.getColumnIndex("head_img")));
											values.put("message_type", cursor.getInt(cursor.getColumnIndex("message_type")));
											values.put("remarkname", cursor.getString(cursor.getColumnIndex("remarkname")));
											values.put("image", cursor.getString(cursor.getColumnIndex("image")));
											values.put("message", cursor.getString(cursor.getColumnIndex("message")));
											values.put("friend_id", cursor.getInt(cursor.getColumnIndex("friend_id")));
											values.put("my_id", cursor.getInt(cursor.getColumnIndex("my_id")));
											values.put("addFriend", "0");
											// The rebuilt entry is inserted through the raw
											// database, not the content resolver the delete above
											// used. addFriend is stored as the string "0".
											ChatProvider.getDB().insert("CHAT_LIST_INFO", null, values);
											if (popW != null) {
												popW.dismiss();
												popW = null;
											}
											// Reloads the activity's data so the deleted bubble
											// disappears.
											ChatMessageActivitySecond.instance.refreshData2();
										} else {
											System.out.println("deleteChatInfoBy_id");
											ChatDBModel.deleteChatInfoBy_id(ChatProvider.getDB(), userDataId);
											if (popW != null) {
												popW.dismiss();
												popW = null;
											}
											ChatMessageActivitySecond.instance.refreshData2();
										}
									}
								}
								cursor.close();
							}

						}
					});
					// The popup is built only after its listeners are wired. WRAP_CONTENT sizes it
					// to the chat_pop_view content.
					popW = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					int[] location = new int[2];
					// A transparent background drawable is set because PopupWindow needs a
					// background for outside touches to dismiss it on older Android versions.
					ColorDrawable dw = new ColorDrawable(0x00);
					popW.setBackgroundDrawable(dw);// 设置背景图片
					popW.setFocusable(true);
					popW.setTouchable(true);
					popW.setOutsideTouchable(true);
					holder.tvContent.getLocationOnScreen(location);
					// Places the popup 20 dp left of and 75 dp above the top-left corner of the
					// text bubble on screen.
					popW.showAtLocation(holder.tvContent, Gravity.NO_GRAVITY, location[0] - DensityUtil.dip2px(mActivity, 20), location[1] - DensityUtil.dip2px(mActivity, 75));
				} else if (mstype == 5 || mstype == 1) {
					entity.getMessage();
					View contentView = LayoutInflater.from(mActivity).inflate(R.layout.chat_pop_view, null);
					// Here popW is assigned before the delete listener is attached, so the
					// listener's dismiss calls always find the window that was just shown.
					popW = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
					tv_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							System.out.println("tv_delete voice");
							int userDataId = entity.get_id();
							System.out.println("userDataId--:" + userDataId);
							Cursor cursor = ChatDBModel.queryChatInfoCount(ChatProvider.getDB(), friendId, myId);
							if (cursor != null) {
								int count = cursor.getCount();
								System.out.println("count--:" + count);
								if (count == 1) {// 只有一条消息
									if (cursor.moveToNext()) {
										ChatDBModel.deleteChatInfoBy_id(ChatProvider.getDB(), userDataId);
										int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
										int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
										mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI, " friend_id=" + friend_id + " and my_id=" + my_id, null);
										if (popW != null) {
											popW.dismiss();
											popW = null;
										}
										// Voice messages also lose their local audio file, removed
										// only after the database rows are gone. Picture messages
										// (type 1) keep their files.
										if (mstype == 5) {
											deleteVoice(entity);
										}
										if (ChatMessageActivitySecond.instance != null) {
											ChatMessageActivitySecond.instance.finish();
										}
									}
								} else if (count >= 2) {
									if (cursor.moveToNext()) {
										int iddMax = cursor.getInt(cursor.getColumnIndex("_id"));
										System.out.println("iddMax--:" + iddMax);
										if (iddMax == userDataId) {
											ChatDBModel.deleteChatInfoBy_id(ChatProvider.getDB(), userDataId);
											int my_id = cursor.getInt(cursor.getColumnIndex("my_id"));
											int friend_id = cursor.getInt(cursor.getColumnIndex("friend_id"));
											mActivity.getContentResolver().delete(ChatProvider.CONTENT_CHAT_LIST_URI, " friend_id=" + friend_id + " and my_id=" + my_id, null);
											cursor.moveToNext();// 下移一条
											ContentValues values = new ContentValues();
											values.put("time", cursor.getString(cursor.getColumnIndex("time")));
											values.put("message", cursor.getString(cursor.getColumnIndex("message")));
											values.put("sender_id", cursor.getInt(cursor.getColumnIndex("sender_id")));
											values.put("receive_id", cursor.getInt(cursor.getColumnIndex("receive_id")));
											values.put("receive_type", cursor.getInt(cursor.getColumnIndex("receive_type")));
											values.put("send_type", cursor.getInt(cursor.getColumnIndex("send_type")));
											values.put("sender_type", cursor.getInt(cursor.getColumnIndex("sender_type")));
											values.put("relname", cursor.getString(cursor.getColumnIndex("relname")));
											values.put("voice", cursor.getString(cursor.getColumnIndex("voice")));
											values.put("product_info", cursor.getString(cursor.getColumnIndex("product_info")));
											values.put("head_img", cursor.getString(cursor.getColumnIndex("head_img")));
											values.put("message_type", cursor.getInt(cursor.getColumnIndex("message_type")));
											values.put("remarkname", cursor.getString(cursor.getColumnIndex("remarkname")));
											values.put("image", cursor.getString(cursor.getColumnIndex("image")));
											values.put("message", cursor.getString(cursor.getColumnIndex("message")));
											values.put("friend_id", cursor.getInt(cursor.getColumnIndex("friend_id")));
											values.put("my_id", cursor.getInt(cursor.getColumnIndex("my_id")));
											values.put("addFriend", "0");
											ChatProvider.getDB().insert("CHAT_LIST_INFO", null, values);
											if (popW != null) {
												popW.dismiss();
												popW = null;
											}
											if (mstype == 5) {
												deleteVoice(entity);
											}
											ChatMessageActivitySecond.instance.refreshData2();
										} else {
											System.out.println("deleteChatInfoBy_id");
											ChatDBModel.deleteChatInfoBy_id(ChatProvider.getDB(), userDataId);
											if (popW != null) {
												popW.dismiss();
												popW = null;
											}
											if (mstype == 5) {
												deleteVoice(entity);
											}
											ChatMessageActivitySecond.instance.refreshData2();
										}
									}
								}
								cursor.close();
							}
						}
					});

					int[] location = new int[2];
					ColorDrawable dw = new ColorDrawable(0x00);
					popW.setBackgroundDrawable(dw);// 设置背景图片
					popW.setFocusable(true);
					popW.setTouchable(true);
					popW.setOutsideTouchable(true);
					// The popup is anchored on iv_voice with a 40 dp left and 70 dp upward offset.
					holder.iv_voice.getLocationOnScreen(location);
					popW.showAtLocation(holder.iv_voice, Gravity.NO_GRAVITY, location[0] - DensityUtil.dip2px(mActivity, 40), location[1] - DensityUtil.dip2px(mActivity, 70));

				}
				return true;
			}
		});

		switch (type) {
		case TYPE_ITEM:
			// Own voice bubbles are sized from the message text, whose part before the first '-'
			// must parse as an int number of seconds; otherwise getView throws
			// NumberFormatException. Clips of 13 s or less get a fixed 50 dp width. Longer clips
			// get seconds*200/60 dp when GlobalParams.Density is below 2, else seconds*240/60 dp.
			// For example 30 s gives 100 dp at density 1.5 and 120 dp at density 2, and 14 s at
			// density 2 gives 56 dp.
			message_type = entity.getMessage_type();
			if (message_type == 5) {
				viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				String voiceMessage = entity.getMessage();
				String voicesecond = voiceMessage.split("-")[0];
				int miao = Integer.parseInt(voicesecond);
				if (miao <= 13) {
					int bubbleWidth = DensityUtil.dip2px(mActivity, 50);
					int bubbleHeight = DensityUtil.dip2px(mActivity, 55);
					LayoutParams bubbleParams = new LayoutParams(bubbleWidth, bubbleHeight);
					// Own bubbles sit left of the avatar with an 8 dp right margin. The layout
					// parameters are rebuilt on every bind, so a recycled row never keeps another
					// row's voice width.
					bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
					bubbleParams.addRule(RelativeLayout.LEFT_OF, viewHolder.iv_userhead.getId());
					bubbleParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 8), 0);
					viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
				} else {
					if (GlobalParams.Density < 2) {
						int voicewidth = (int) (miao * 200.0 / 60);
						int bubbleWidth = DensityUtil.dip2px(mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(mActivity, 55);
						LayoutParams bubbleParams = new LayoutParams(bubbleWidth, bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
						bubbleParams.addRule(RelativeLayout.LEFT_OF, viewHolder.iv_userhead.getId());
						bubbleParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 8), 0);
						viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
					} else {
						int voicewidth = (int) (miao * 240.0 / 60);
						int bubbleWidth = DensityUtil.dip2px(mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(mActivity, 55);
						LayoutParams bubbleParams = new LayoutParams(bubbleWidth, bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
						bubbleParams.addRule(RelativeLayout.LEFT_OF, viewHolder.iv_userhead.getId());
						bubbleParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 8), 0);
						viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
					}
				}
				viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
				viewHolder.tv_voice_time.setText(voicesecond + "\"");
				viewHolder.iv_voice.setBackgroundResource(R.drawable.send_self_voice);
			} else {
				// Non-voice rows go back to wrap-content sizing, and the unread dot and duration
				// are hidden. Without this, a recycled voice row would keep its fixed width.
				viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				viewHolder.tv_voice_time.setVisibility(View.GONE);
				LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				bubbleParams.addRule(RelativeLayout.ALIGN_LEFT);
				bubbleParams.addRule(RelativeLayout.LEFT_OF, viewHolder.iv_userhead.getId());
				bubbleParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 8), 0);
				viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
			}
			// The click flow runs in this order: mark the clip read in the database, stop every
			// player, show the animated icon, stop every animation, register this animation, then
			// either stop (same id) or play the clip.
			viewHolder.ll_left_item_main.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (entity.getMessage_type() == 5) {
						final String voicePath = entity.getVoice();
						final int playid = entity.get_id();
						ChatDBModel.updateVoiceReadStatus(ChatProvider.getDB(), "1", playid);
						// Stopping all players first means a second tap on the playing bubble
						// stops it: the toggle branch below only has to reset state and return.
						Set<Entry<Integer, MediaPlayer>> playerEntries = playMap.entrySet();
						for (Iterator<Entry<Integer, MediaPlayer>> it = playerEntries.iterator(); it.hasNext();) {
							Entry<Integer, MediaPlayer> entry = it.next();
							MediaPlayer value = entry.getValue();
							value.stop();
						}
						final MediaPlayer mPlayer = playMap.get(playid);
						holder.iv_voice.setBackgroundDrawable(null);
						holder.iv_voice.setBackgroundResource(R.drawable.voice_animaition_right);
						final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice.getBackground();

						Set<Entry<Integer, AnimationDrawable>> animationEntries = animationMap.entrySet();
						for (Iterator<Entry<Integer, AnimationDrawable>> it = animationEntries.iterator(); it.hasNext();) {
							Entry<Integer, AnimationDrawable> entry = it.next();
							AnimationDrawable value = entry.getValue();
							value.stop();
						}
						// The animation is registered under this message id, so a later tap on any
						// bubble can stop it through the loop above.
						animationMap.put(playid, animationDrawable);

						try {
							// A tap on the clip that is already playing clears currentPlayerId and
							// restores the static icon. That player was already stopped by the
							// loop above.
							if (playid == currentPlayerId) {
								currentPlayerId = 0;
								holder.iv_voice.setBackgroundDrawable(null);
								holder.iv_voice.setBackgroundResource(R.drawable.send_self_voice);
								return;
							} else {
								// reset returns the player to its idle state so setDataSource is
								// allowed after the earlier stop. prepare is synchronous and runs
								// on the UI thread before start.
								mPlayer.reset();
								mPlayer.setDataSource(voicePath);
								mPlayer.prepare();
								mPlayer.start();
								currentPlayerId = playid;
							}
						} catch (Exception e) {
							e.printStackTrace();
							holder.iv_voice.setBackgroundDrawable(null);
							holder.iv_voice.setBackgroundResource(R.drawable.send_self_voice);
							CommonUtil.showToast(mActivity, "语音播放失败");
							return;
						}
						animationDrawable.start();
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								animationDrawable.stop();
								// If another clip became current in the meantime, its id is left
								// in place, so a finishing clip cannot clear another clip's
								// playing state.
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
		case TYPE_SEPARATOR:
			// Received voice rows show the iv_weixindiandian dot while getIsVoiceRead is 0. That
			// value must be non-null because intValue is called on it.
			message_type = entity.getMessage_type();
			if (message_type == 5) {
				if (entity.getIsVoiceRead().intValue() == 0) {
					viewHolder.iv_weixindiandian.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				}
				System.out.println("vvvoice--:" + entity.getVoice());
				viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
				String voiceMessage = entity.getMessage();
				String voicesecond = voiceMessage.split("-")[0];
				int miao = Integer.parseInt(voicesecond);
				// Width rules match the own-side bubble (50 dp up to 13 s, then 200 or 240 dp per
				// 60 s by density), but the bubble sits right of the avatar.
				if (miao <= 13) {
					int bubbleWidth = DensityUtil.dip2px(mActivity, 50);
					int bubbleHeight = DensityUtil.dip2px(mActivity, 55);
					LayoutParams bubbleParams = new LayoutParams(bubbleWidth, bubbleHeight);
					bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
					bubbleParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.iv_userhead.getId());
					bubbleParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 8), 0);
					viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
				} else {
					if (GlobalParams.Density < 2) {
						int voicewidth = (int) (miao * 200.0 / 60);
						int bubbleWidth = DensityUtil.dip2px(mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(mActivity, 55);
						LayoutParams bubbleParams = new LayoutParams(bubbleWidth, bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
						bubbleParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.iv_userhead.getId());
						bubbleParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 8), 0);
						viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
					} else {
						int voicewidth = (int) (miao * 240.0 / 60);
						int bubbleWidth = DensityUtil.dip2px(mActivity, voicewidth);
						int bubbleHeight = DensityUtil.dip2px(mActivity, 55);
						LayoutParams bubbleParams = new LayoutParams(bubbleWidth, bubbleHeight);
						bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
						bubbleParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.iv_userhead.getId());
						bubbleParams.setMargins(0, 0, DensityUtil.dip2px(mActivity, 8), 0);
						viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
					}
				}
				viewHolder.tv_voice_time.setVisibility(View.VISIBLE);
				viewHolder.tv_voice_time.setText(voicesecond + "\"");
				viewHolder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
			} else {
				viewHolder.iv_weixindiandian.setVisibility(View.GONE);
				viewHolder.tv_voice_time.setVisibility(View.GONE);
				// Received non-voice bubbles use an 8 dp left margin, while received voice bubbles
				// above keep an 8 dp right margin.
				LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				bubbleParams.addRule(RelativeLayout.ALIGN_RIGHT);
				bubbleParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.iv_userhead.getId());
				bubbleParams.setMargins(DensityUtil.dip2px(mActivity, 8), 0, 0, 0);
				viewHolder.ll_left_item_main.setLayoutParams(bubbleParams);
			}

			// Playback follows the same sequence as the own-side handler, using the left-facing
			// animation and receive_other_voice as the idle icon.
			viewHolder.ll_left_item_main.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int message_type = entity.getMessage_type();
					if (message_type == 5) {
						final String voicePath = entity.getVoice();
						final int playid = entity.get_id();
						ChatDBModel.updateVoiceReadStatus(ChatProvider.getDB(), "1", playid);
						Set<Entry<Integer, MediaPlayer>> playerEntries = playMap.entrySet();
						for (Iterator<Entry<Integer, MediaPlayer>> it = playerEntries.iterator(); it.hasNext();) {
							Entry<Integer, MediaPlayer> entry = it.next();
							MediaPlayer value = entry.getValue();
							value.stop();
						}
						final MediaPlayer mPlayer = playMap.get(playid);
						holder.iv_voice.setBackgroundDrawable(null);
						holder.iv_voice.setBackgroundResource(R.drawable.voice_animaition_left);
						final AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice.getBackground();
						Set<Entry<Integer, AnimationDrawable>> animationEntries = animationMap.entrySet();
						for (Iterator<Entry<Integer, AnimationDrawable>> it = animationEntries.iterator(); it.hasNext();) {
							Entry<Integer, AnimationDrawable> entry = it.next();
							AnimationDrawable value = entry.getValue();
							value.stop();
						}
						animationMap.put(playid, animationDrawable);

						try {
							if (playid == currentPlayerId) {
								currentPlayerId = 0;
								holder.iv_voice.setBackgroundDrawable(null);
								holder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
								return;
							} else {
								mPlayer.reset();
								mPlayer.setDataSource(voicePath);
								mPlayer.prepare();
								mPlayer.start();
								currentPlayerId = playid;
							}

						} catch (Exception e) {
							e.printStackTrace();
							holder.iv_voice.setBackgroundDrawable(null);
							holder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
							CommonUtil.showToast(mActivity, "语音播放失败");
							return;
						}
						animationDrawable.start();
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								animationDrawable.stop();
								if (currentPlayerId == playid) {
									currentPlayerId = 0;
								}
								holder.iv_voice.setBackgroundDrawable(null);
								holder.iv_voice.setBackgroundResource(R.drawable.receive_other_voice);
							}
						});
						// The captured entity still holds its read flag from bind time, so a
						// refresh happens only on the first play of an unread clip. The reloaded
						// list then hides the dot.
						if (entity.getIsVoiceRead().intValue() == 0) {
							ChatMessageActivitySecond.instance.refreshData2();
						}
					}
				}
			});
			break;
		}

		Gson gson = new Gson();
		// send_type chooses the card: 1 product, 2 file, 5 red packet, 4 silver-bean notice,
		// anything else plain message. Each branch also sets ll_qiangyindou, which exists only on
		// left rows, so it is touched only under TYPE_SEPARATOR.
		if (productType == 1) {
			switch (type) {
			case TYPE_SEPARATOR:
				viewHolder.ll_qiangyindou.setVisibility(View.GONE);
				break;
			case TYPE_ITEM:
				break;
			}
			// messageType is a field, but every branch assigns it before the visibility switch
			// further down reads it, so that switch always sees the current row's kind.
			messageType = MessageType.PRODUCT;
			String product_info = entity.getProduct_info();
			viewHolder.money_item.setVisibility(View.VISIBLE);
			if (product_info != null) {
				System.out.println("product_info" + product_info);
				// product_info is matched by marker substrings in order, and the first match
				// decides the bean class. Text with none of the markers is parsed as a
				// MoneyProductFix.
				if (product_info.contains("nobleHhhhmetalhh")) {
					final NobleMetalShare pro = gson.fromJson(product_info, NobleMetalShare.class);

					bitmapUtils.display(viewHolder.iv_icon, pro.getImageUrl());
					viewHolder.tv_period.setText("");
					viewHolder.tv_start.setText("");
					viewHolder.tv_earnings.setText(pro.getTitle());
					viewHolder.tv_title.setText("");
					viewHolder.money_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity, WebActivity.class);
							System.out.println("url" + pro.getUrlNowBuyShare());
							String shareUrl = pro.getUrlNowBuyShare();
							// Only https links whose host is the chat service get the user's
							// telephone and password appended as u and p query parameters. Any
							// other link is opened unchanged.
							if (isServiceUrl(shareUrl)) {
								intent.putExtra("url", shareUrl + "&u=" + mActivity.getUserInfo().getTelepone() + "&p=" + mActivity.getUserInfo().getPassword());
							} else {
								intent.putExtra("url", shareUrl);
							}
							mActivity.startActivity(intent);
						}
					});
				} else if (product_info.contains("nobleHhhhadverthh")) {
					// This variant opens its link as-is, with no user parameters added.
					final NobleMetalShare pro = gson.fromJson(product_info, NobleMetalShare.class);
					bitmapUtils.display(viewHolder.iv_icon, pro.getImageUrl());
					viewHolder.tv_period.setText("");
					viewHolder.tv_start.setText("");
					viewHolder.tv_earnings.setText(pro.getTitle());
					viewHolder.tv_title.setText("");
					viewHolder.money_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity, WebActivity.class);
							intent.putExtra("url", pro.getUrlNowBuyShare());
							mActivity.startActivity(intent);
						}
					});
				} else if (product_info.contains("firstlowestval")) {
					// Open products show a fixed logo and the redemption time as the period line.
					// The parsed bean travels to the detail screen as a Serializable under "data".
					final MoneyProductOpen openpro = gson.fromJson(product_info, MoneyProductOpen.class);
					viewHolder.iv_icon.setImageDrawable(null);
					viewHolder.iv_icon.setImageResource(R.drawable.ccb_logo);
					viewHolder.tv_period.setText(openpro.getSubredemtime());
					viewHolder.tv_start.setText("起点: " + openpro.getFirstlowestval());
					viewHolder.tv_earnings.setText("预期收益率: " + openpro.getExpannualyield());
					viewHolder.tv_title.setText(openpro.getPctname());
					viewHolder.money_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", openpro);
							Intent intent = new Intent(mActivity, OpenProductDetailActivity.class);
							intent.putExtras(bundle);
							mActivity.startActivity(intent);
						}
					});
				} else {
					final MoneyProductFix pro = gson.fromJson(product_info, MoneyProductFix.class);
					viewHolder.iv_icon.setImageDrawable(null);
					viewHolder.iv_icon.setImageResource(R.drawable.ccb_logo);
					viewHolder.tv_period.setText("期限: " + pro.getInvestdays());
					viewHolder.tv_start.setText("起点: " + pro.getInvestlowestval());
					viewHolder.tv_earnings.setText("预期收益率: " + pro.getExpannualyield());
					viewHolder.tv_title.setText(pro.getPctname());
					viewHolder.money_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", pro);
							Intent intent = new Intent(mActivity, ProductDetailActivity.class);
							intent.putExtras(bundle);
							mActivity.startActivity(intent);
						}
					});
				}
			}
		} else if (productType == 2) {
			switch (type) {
			case TYPE_SEPARATOR:
				viewHolder.ll_qiangyindou.setVisibility(View.GONE);
				break;
			case TYPE_ITEM:
				break;
			}
			// File rows reuse message as the file name and voice as the size text. The local copy
			// is expected at FILE_DIR/send_time/fileName, and its existence alone sets the
			// downloaded label.
			messageType = MessageType.FILE;
			String fileName = entity.getMessage();
			String fileSize = entity.getVoice();
			viewHolder.file_item.setVisibility(View.VISIBLE);
			viewHolder.tv_filename.setText(fileName);
			viewHolder.tv_filesize.setText(fileSize);

			String targetFile = DownLoadFileActivity.FILE_DIR + File.separator + entity.getSend_time() + File.separator + fileName;
			if (new File(targetFile).exists()) {
				viewHolder.tv_staus.setText("已下载");

			} else {
				viewHolder.tv_staus.setText("未下载");
			}
			// The icon is chosen by name suffix, so "report.xls" and "report.xlsx" both get the
			// Excel icon. Other suffixes leave iv_icon as it was.
			if (fileName.endsWith("xlsx") || fileName.endsWith("xls")) {
				viewHolder.iv_icon.setImageDrawable(null);
				viewHolder.iv_icon.setImageResource(R.drawable.excel);
			} else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
				viewHolder.iv_icon.setImageDrawable(null);
				viewHolder.iv_icon.setImageResource(R.drawable.word);
			} else if (fileName.endsWith("pdf")) {
				viewHolder.iv_icon.setImageDrawable(null);
				viewHolder.iv_icon.setImageResource(R.drawable.pdf);
			}
			// The whole ChatInfo goes to DownLoadFileActivity as "data", which requires ChatInfo
			// to be Serializable.
			viewHolder.file_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", entity);
					Intent intent = new Intent(mActivity, DownLoadFileActivity.class);
					intent.putExtras(bundle);
					mActivity.startActivity(intent);
				}
			});

		} else if (productType == 5) {

			switch (type) {
			case TYPE_SEPARATOR:
				viewHolder.ll_qiangyindou.setVisibility(View.GONE);
				break;
			case TYPE_ITEM:
				break;
			}
			try {
				messageType = MessageType.REDPACKET;
				String product_info = entity.getProduct_info();
				viewHolder.redpacket_item.setVisibility(View.VISIBLE);
				// product_info must be JSON with an int "type", string "message" and "id", and an
				// object "data" that is mapped to RedPacketProduct. A JSONException at any point
				// skips the rest of this card, but getView continues.
				JSONObject jsonObject = new JSONObject(product_info);
				int redpacketType = jsonObject.getInt("type");
				System.out.println("redpacketType--:" + redpacketType);
				final String message = jsonObject.getString("message");
				System.out.println("adapter message--:" + message);
				final String orderId = jsonObject.getString("id");
				JSONObject data = jsonObject.getJSONObject("data");
				System.out.println("dddxxx--:" + data.toString());
				Gson gson1 = new Gson();
				final RedPacketProduct redPacketProduct = gson1.fromJson(data.toString(), RedPacketProduct.class);
				System.out.println("orderId-----:" + orderId);
				// Types 1 to 5 all show the blessing string followed by the message. A listener is
				// attached only when someone else sent the packet. Type 1 adds goodsId, types 3
				// and 5 add data.groupId as "groupid", and types outside 1 to 5 set nothing.
				switch (redpacketType) {
				case 1: {
					String blessings = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessings + message);
					if (entity.getSender_id() != SharePreferencesUtils.getUserInfo(mActivity).getUserid()) {
						viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("who_send", entity.getRelName());
								intent.putExtra("hongbao_style", 1);
								intent.putExtra("send_time", entity.getSend_time());
								intent.putExtra("message", message);
								intent.putExtra("orderId", orderId);
								intent.putExtra("send_id", entity.getSender_id());
								intent.putExtra("goodsId", redPacketProduct.getGoodsId());
								intent.setClass(mActivity, RedPackJumpActivity.class);
								mActivity.startActivity(intent);
							}
						});
					}
					break;
				}
				case 2:
					String blessingsy = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessingsy + message);
					if (entity.getSender_id() != SharePreferencesUtils.getUserInfo(mActivity).getUserid()) {
						viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("who_send", entity.getRelName());
								intent.putExtra("hongbao_style", 2);
								intent.putExtra("send_id", entity.getSender_id());
								intent.putExtra("message", message);
								intent.putExtra("send_time", entity.getSend_time());
								intent.putExtra("orderId", orderId);
								intent.setClass(mActivity, RedPackJumpActivity.class);
								mActivity.startActivity(intent);
							}
						});
					}
					break;
				case 3:
					String blessingsx = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessingsx + message);
					if (entity.getSender_id() != SharePreferencesUtils.getUserInfo(mActivity).getUserid()) {
						// groupId is read at bind time, so a packet missing it throws here and no
						// listener is attached.
						final String groupId = data.getString("groupId");
						viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("who_send", entity.getRelName());
								intent.putExtra("hongbao_style", 3);
								intent.putExtra("send_id", entity.getSender_id());
								intent.putExtra("message", message);
								intent.putExtra("send_time", entity.getSend_time());
								intent.putExtra("groupid", groupId);
								intent.putExtra("orderId", orderId);
								intent.setClass(mActivity, RedPackJumpActivity.class);
								mActivity.startActivity(intent);
							}
						});
					}
					break;
				case 4:
					String blessingsy4 = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessingsy4 + message);
					if (entity.getSender_id() != SharePreferencesUtils.getUserInfo(mActivity).getUserid()) {
						viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("who_send", entity.getRelName());
								intent.putExtra("hongbao_style", 4);
								intent.putExtra("send_id", entity.getSender_id());
								intent.putExtra("message", message);
								intent.putExtra("send_time", entity.getSend_time());
								intent.putExtra("orderId", orderId);
								intent.setClass(mActivity, RedPackJumpActivity.class);
								mActivity.startActivity(intent);
							}
						});
					}
					break;
				case 5: {
					String blessings = mActivity.getString(R.string.redpact_send_blessings);
					viewHolder.tv_blessings.setText(blessings + message);
					if (entity.getSender_id() != SharePreferencesUtils.getUserInfo(mActivity).getUserid()) {
						final String groupId_manager = data.getString("groupId");
						viewHolder.redpacket_item.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("who_send", entity.getRelName());
								intent.putExtra("hongbao_style", 5);
								intent.putExtra("send_id", entity.getSender_id());
								intent.putExtra("message", message);
								intent.putExtra("send_time", entity.getSend_time());
								intent.putExtra("groupid", groupId_manager);
								intent.putExtra("orderId", orderId);
								intent.setClass(mActivity, RedPackJumpActivity.class);
								mActivity.startActivity(intent);
							}
						});
					}
					break;
				}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if (productType == 4) {
			switch (type) {
			case TYPE_SEPARATOR:
				viewHolder.ll_qiangyindou.setVisibility(View.VISIBLE);
				break;
			case TYPE_ITEM:
				break;
			}
			// tv_qiangyindou is visible only when data.address is present and non-empty. Otherwise
			// it is INVISIBLE, which keeps its space in the layout.
			try {
				String product_info = entity.getProduct_info();
				JSONObject job = new JSONObject(product_info);
				JSONObject mainContent = job.getJSONObject("data");
				String address = "";
				if (mainContent.has("address")) {
					address = mainContent.getString("address");
				}
				if (TextUtils.isEmpty(address)) {
					viewHolder.tv_qiangyindou.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.tv_qiangyindou.setVisibility(View.VISIBLE);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Silver-bean rows hide every card view and reuse the main bubble as the click target.
			messageType = MessageType.SILVER_BEAN;
			viewHolder.money_item.setVisibility(View.GONE);
			viewHolder.file_item.setVisibility(View.GONE);
			viewHolder.redpacket_item.setVisibility(View.GONE);
			viewHolder.ll_left_item_main.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click re-parses product_info. Without a non-empty address it does
					// nothing. Otherwise data must hold descr, id, activitieStartStr and
					// activitieEndStr, or the exception is caught and no screen opens. The
					// optional details field is sent under the "descr" key.
					try {
						String product_info = entity.getProduct_info();
						JSONObject job = new JSONObject(product_info);
						JSONObject mainContent = job.getJSONObject("data");
						mainContent.getString("descr");
						String address = "";
						if (mainContent.has("address")) {
							address = mainContent.getString("address");
						}
						if (!TextUtils.isEmpty(address)) {
							String details = "";
							if (mainContent.has("details")) {
								details = mainContent.getString("details");
							}
							String id = mainContent.getString("id");
							String activitieStartStr = mainContent.getString("activitieStartStr");
							String activitieEndStr = mainContent.getString("activitieEndStr");
							Intent intent = new Intent(mActivity, RedPackJumpSaYinDouActivity.class);
							intent.putExtra("descr", details);
							intent.putExtra("id", id);
							intent.putExtra("address", address);
							intent.putExtra("activitieStartStr", activitieStartStr);
							intent.putExtra("activitieEndStr", activitieEndStr);
							mActivity.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			switch (type) {
			case TYPE_SEPARATOR:
				viewHolder.ll_qiangyindou.setVisibility(View.GONE);
				break;
			case TYPE_ITEM:
				break;
			}

			// Plain messages hide all three card views, so a recycled card row does not leak into
			// a text row.
			messageType = MessageType.MESSAGE;
			viewHolder.money_item.setVisibility(View.GONE);
			viewHolder.file_item.setVisibility(View.GONE);
			viewHolder.redpacket_item.setVisibility(View.GONE);
		}

		// Own rows load the stored head image path appended to the service base URL. Other rows
		// with a non-null headImg either show the notification drawable (send_type 4) or load the
		// sender's avatar and open their profile on tap.
		if ((entity.getSender_id()) == SharePreferencesUtils.getUserInfo(mActivity).getUserid() && SharePreferencesUtils.getUserInfo(mActivity).getHeadimage() != null) {
			bitmapUtils.display(viewHolder.iv_userhead, "https://www.chatservice.example" + SharePreferencesUtils.getUserInfo(mActivity).getHeadimage());
		} else {
			if (entity.getHeadImg() != null) {
				System.out.println("xxxxqqq--:" + entity.getHeadImg());
				if (entity.getSend_type() == 4) {
					System.out.println("iuiuiuiu");
					viewHolder.iv_userhead.setBackgroundDrawable(null);
					viewHolder.iv_userhead.setBackgroundResource(R.drawable.notification);
				} else {
					bitmapUtils.display(viewHolder.iv_userhead, "https://www.chatservice.example" + entity.getHeadImg());
					viewHolder.iv_userhead.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(mActivity, FriendInformationActivity.class);
							intent.putExtra("friendName", entity.getRelName());
							intent.putExtra("friendId", entity.getSender_id());
							intent.putExtra("headImg", entity.getHeadImg());
							intent.putExtra("fromfriend", true);
							mActivity.startActivity(intent);
						}
					});
				}
			}
		}
		// An empty message or the picture placeholder text switches to the picture view. Other
		// text is handed to CommonUtil.hasFace, which writes it into tvContent.
		if (TextUtils.isEmpty(entity.getMessage()) || entity.getMessage().equals("[图片]")) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivPic.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			CommonUtil.hasFace(mActivity, viewHolder.tvContent, entity.getMessage());
		}

		// Picture source precedence is in-memory bytes first, then an image URL that is neither
		// empty nor the "NULL" sentinel, else text only. This overrides the visibility chosen just
		// above.
		if (entity.getImgBytes() != null) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivPic.setVisibility(View.VISIBLE);
			viewHolder.ivPic.setImageBitmap(PhotoUtils.getBitmapFromByte(entity.getImgBytes()));
		} else if (!("NULL").equals(entity.getImage()) && !TextUtils.isEmpty(entity.getImage())) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivPic.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.ivPic, entity.getImage());
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.ivPic.setVisibility(View.GONE);
		}

		// The card kind then settles visibility: product and red-packet rows keep text and hide
		// the picture, and file rows hide both. MESSAGE and SILVER_BEAN keep the earlier result.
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

		// Voice (message_type 5) overrides every earlier choice, leaving only the voice icon and
		// its duration visible.
		int msgtype = entity.getMessage_type();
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
		// Tapping the picture sends bytes with type "byte" when present. Otherwise it sends the
		// URL with type "url", but only for placeholder or empty messages with a usable image.
		viewHolder.ivPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ImageBrowseActivity.class);
				if (entity.getImgBytes() != null) {
					intent.putExtra("img", entity.getImgBytes());
					intent.putExtra("type", "byte");
					mActivity.startActivity(intent);
				} else if ((TextUtils.isEmpty(entity.getMessage()) || entity.getMessage().equals("[图片]")) && (!TextUtils.isEmpty(entity.getImage()) && !("NULL").equals(entity.getImage()))) {
					intent.putExtra("img", entity.getImage());
					intent.putExtra("type", "url");
					mActivity.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Confirming resends only message types 0 (text) and 1 (picture), and only when isSendMsg is
	 * true. Any other type closes the dialog without action.
	 */
	private void againShowMessage(Context context, final ChatInfo failedMessage) {

		new AlertDialog.Builder(context).setTitle("重发该消息?").setMessage(null).setPositiveButton("重发", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isSendMsg) {
					int message_type = failedMessage.getMessage_type();
					switch (message_type) {
					case 0:
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								// Runs off the UI thread because getServerTime blocks for up to 5
								// seconds on its own executor future.
								return getServerTime();
							}

							// post到主线程中使用，可直接修改UI
							@Override
							protected void onPostExecute(String result) {
								try {
									// An empty result means the time could not be obtained. A
									// non-empty result is still checked by
									// CommonUtil.checkSendTime, and an empty return from it aborts
									// the send with a failure toast.
									if (TextUtils.isEmpty(result)) {
										Toast.makeText(mActivity, "网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
									} else {
										String currentTime = CommonUtil.checkSendTime(result);
										if (TextUtils.isEmpty(currentTime)) {
											Toast.makeText(mActivity, R.string.getServerTime_fail, Toast.LENGTH_SHORT).show();
										} else {
											Gson gson = new Gson();
											ChatInfo packagChatInfo = packagChatInfo(failedMessage.getMessage(), "NULL", null, mActivity, currentTime, freindRemarkName, 0);
											String msg = gson.toJson(packagChatInfo);
											// send message.
											boolean sent = HomeFragment.iBackService.sendMessage(msg);
											if (sent) {
												CommonUtil.showToast(mActivity, "发送成功");
												// After a successful send, the failed row is updated
												// through updateVoiceDirect with "NULL" and the list
												// is reloaded. A send that returns false leaves the
												// row untouched.
												ChatDBModel.updateVoiceDirect(ChatProvider.getDB(), failedMessage.get_id(), failedMessage.getReceive_id(), myId, "NULL");
												ChatMessageActivitySecond.instance.refreshData2();
											} else {
												CommonUtil.showToast(mActivity, "发送失败");
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.execute();
						break;
					case 1:
						new AsyncTask<Void, Void, String>() {
							@Override
							protected String doInBackground(Void... params) {
								return getServerTime();
							}

							// post到主线程中使用，可直接修改UI
							@Override
							protected void onPostExecute(String result) {
								try {
									if (TextUtils.isEmpty(result)) {
										Toast.makeText(mActivity, "网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
									} else {
										String currentTime = CommonUtil.checkSendTime(result);
										if (TextUtils.isEmpty(currentTime)) {
											Toast.makeText(mActivity, R.string.getServerTime_fail, Toast.LENGTH_SHORT).show();
										} else {
											Gson gson = new Gson();
											System.out.println("vvvv-ssss---:" + failedMessage.getImage());
											String ahead = "https://www.chatservice.example/otos";
											// The stored image URL has the service's base prefix
											// removed, so the resent message carries the relative
											// path. A URL without that prefix is sent unchanged.
											String replace = failedMessage.getImage().replace(ahead, "");
											System.out.println("replace---:" + replace);
											ChatInfo packagChatInfo = packagChatInfo("[图片]", replace, null, mActivity, currentTime, freindRemarkName, 1);
											String msg = gson.toJson(packagChatInfo);
											// send message.
											boolean sent = HomeFragment.iBackService.sendMessage(msg);
											if (sent) {
												CommonUtil.showToast(mActivity, "发送成功");
												ChatDBModel.updateVoiceDirect(ChatProvider.getDB(), failedMessage.get_id(), failedMessage.getReceive_id(), myId, "NULL");
												ChatMessageActivitySecond.instance.refreshData2();
											} else {
												CommonUtil.showToast(mActivity, "发送失败");
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.execute();
						break;
					}

				} else {
					CommonUtil.showToast(mActivity, "消息已发出,但被对方拒收了。");
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * Returns a time string, or null when the lookup fails or takes longer than 5 seconds. The
	 * work runs on MyApplication's executor and the caller waits on the future.
	 */
	private String getServerTime() {
		String mresult = null;
		Future<String> future = MyApplication.getExecuteService().submit(new Callable<String>() {
			@Override
			public String call() {
				String content;
				try {
					// Cached row 1 pairs a server time with the local clock at which it was taken.
					// The estimate is servertime plus the local time elapsed since then. For
					// example, a cached local_begin_time of L and a current time of L+90000 ms
					// gives servertime+90000, which is 90 s later.
					MessageTimeProcess dbtime = ChatDBModel.queryServerTimeContent(ChatProvider.getDB(), 1);
					if (dbtime != null) {
						Long servertime = dbtime.getServertime();
						Long local_begin_time = dbtime.getLocal_begin_time();
						long currentTimeMillis = System.currentTimeMillis();
						long resultTime = (currentTimeMillis - local_begin_time);
						// An elapsed time of zero or less, such as after the device clock moved
						// backwards, cannot be trusted, so the server is asked directly.
						if (resultTime <= 0) {
							String urlStr = "https://www.chatservice.example/otos/chat/accessServerTime";
							// 参数键值对
							ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
							content = AddHttpUtils.postByHttpClient(mActivity, urlStr, alist);

							JSONObject job = new JSONObject(content);
							// The server's JSON must carry serverDate. A missing key yields an
							// empty string, which callers treat as a timeout.
							content = job.optString("serverDate", "");
						} else {
							long lastTime = resultTime + servertime;
							content = mformat.format(new Date(lastTime));
							System.out.println("cecece--:" + content);
						}
					} else {
						System.out.println("nulllnulllnulllnulllnulllnulllnulll");
						String urlStr = "https://www.chatservice.example/otos/chat/accessServerTime";
						// 参数键值对
						ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
						content = AddHttpUtils.postByHttpClient(mActivity, urlStr, alist);

						JSONObject job = new JSONObject(content);
						content = job.optString("serverDate", "");
					}
				} catch (Exception e) {
					content = null;
					e.printStackTrace();
				}
				return content;
			}
		});
		try {
			// A timeout or interruption is caught, so mresult stays null.
			mresult = future.get(5, TimeUnit.SECONDS);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return mresult;
	}

	// friendId 对方的id
	// message_type 0 消息，1图片
	private ChatInfo packagChatInfo(String msg, String imgUrl, byte[] imgBytes, Context context, String currentTime, String freindRemarkName, int message_type) {
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setImage(imgUrl);// 消息中携带的图片
		mChatInfo.setMessage(msg);// 消息的内容
		mChatInfo.setProduct_info("NULL");// 消息中携带的产品信息
		mChatInfo.setReceive_id(friendId);// 接收者id
		mChatInfo.setReceive_type(0);// 接收者类型
		mChatInfo.setSend_type(0);// 消息内容的类型，0普通文本
		mChatInfo.setSender_id(myId);// 发送者id
		mChatInfo.setSender_type(0);// 发送者类型
		mChatInfo.setSend_time(currentTime);
		mChatInfo.setRemarkname(freindRemarkName);
		mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(context).getRelname());// 发送者名字
		mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(context).getHeadimage());// 消息的发送者头像地址
		mChatInfo.setMessage_type(message_type);
		mChatInfo.setVoice("NULL");
		if (imgBytes != null) {
			mChatInfo.setImgBytes(imgBytes);
		}
		return mChatInfo;
	}

	/**
	 * Caches the findViewById results for one row. Fields that exist only in the other side's
	 * layout stay null for that view type.
	 */
	static class ViewHolder {
		public ViewHolder() {
		}

		public TextView tvSendTime;
		public TextView tvContent;
		public ImageView ivPic;

		public ImageView iv_userhead;
		public ImageView iv_icon;
		public TextView tv_title;
		public TextView tv_earnings;
		public TextView tv_start;
		public TextView tv_period;
		public TextView tv_filename;
		public TextView tv_filesize;
		public TextView tv_staus;
		public TextView tv_blessings;

		public View file_item;
		public View money_item;
		public View redpacket_item;
		public TextView tv_redpacket_item_right_up;
		public ImageView iv_black_send;
		public ImageView iv_black_send_pic;

		public ImageView iv_voice;
		public LinearLayout ll_left_item_main;
		public TextView tv_voice_time;
		public ImageView iv_weixindiandian;

		public TextView tv_qiangyindou;
		public LinearLayout ll_qiangyindou;
	}

	/**
	 * Null yields false. Otherwise both the scheme and the host must match case-insensitively, so
	 * an upper-case HTTPS link to the same host passes and a plain http link fails. The path and
	 * port are not checked.
	 */
	private static boolean isServiceUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme()) && "www.chatservice.example".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * The voice field is taken as a local file path and must be non-null. A missing file is
	 * skipped, and the result of delete is ignored.
	 */
	private void deleteVoice(ChatInfo entity) {
		String voicePath = entity.getVoice();
		File file = new File(voicePath);
		if (file.exists()) {
			file.delete();
		}
	}
}
