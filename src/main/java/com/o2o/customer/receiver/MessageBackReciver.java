/*
 * Turns incoming chat broadcasts into system notifications. onReceive reads the sender, group and
 * message extras and swaps the text for a label when the message is an image, a gift or a voice
 * message. It also skips the chat the user currently has open, using GlobalParams. sendNotify then
 * applies the stored message settings: the receive switch, sound, vibrate and quiet hours. It
 * builds a tap target for the private or group chat screen and posts the notification, with
 * setEventInfo filling in the view, extras and intent.
 */
package com.o2o.customer.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageSettingBean;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageBackReciver extends BroadcastReceiver {
	
	/**
	 * Formats the current time as zero-padded 24-hour HH:mm so it can be compared as text against
	 * the stored quiet-hours bounds; the one instance is shared by every call on this receiver.
	 */
	SimpleDateFormat mformat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		int friendId = intent.getIntExtra("friendId", 0);
		int receive_type = intent.getIntExtra("receive_type", 0);
		int groupId = intent.getIntExtra("groupId", 0);
		int type = intent.getIntExtra("type", 0);
		intent.getStringExtra("headImg");
		String msg = intent.getStringExtra("message");
		String relName = intent.getStringExtra("relName");
		int message_type = intent.getIntExtra("message_type", -1);
		int send_type = intent.getIntExtra("send_type", -1);

		// Later checks override earlier ones: a voice message (message_type 5) ends with the voice
		// label even when send_type is 5, and empty text falls back to the image label unless a
		// later rule replaces it.
		if (TextUtils.isEmpty(msg)||message_type == 1) {
			msg = "[图片]";
		}
		if (send_type == 5) {
			msg = "好友给您送金喜了";
		}
		if (message_type == 5) {
			msg = "语音消息";
		}

		// Only this action is handled; receive_type 1 means a group message, and any other value
		// means a one-to-one message.
		if (action.equals("com.o2o.manager_ACTION")) {
			if (receive_type == 1) {
				
				if(groupId != GlobalParams.currentChatGroupId){ //不在群消息界面，弹出通知铃声
					String groupName = intent.getStringExtra("groupName");
					this.sendNotify(context, relName, msg, groupName, groupId, friendId, type);
				}
			} else {// 单聊
				// Skips the notification while the chat with this friend is on screen; an empty
				// group name is passed, which selects the plain sender:text ticker in sendNotify.
				if(friendId != GlobalParams.currentChatId){
					this.sendNotify(context, relName, msg, "", groupId, friendId, type);
				}
			}
		}
	}

	/**
	 * Builds a throwaway notification with the builder to borrow its content view (title is the
	 * sender, text is the message) and, from KitKat on, where the extras bundle exists, its
	 * extras; then it attaches the tap intent to the caller's notification.
	 */
	private void setEventInfo(Notification notification, Context context, String title, String text, PendingIntent contentIntent) {
		Notification info = new Notification.Builder(context).setSmallIcon(R.drawable.notification)
				.setContentTitle(title).setContentText(text).getNotification();
		notification.contentView = info.contentView;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			notification.extras.putAll(info.extras);
		}
		notification.contentIntent = contentIntent;
	}

	/**
	 * 发送通知
	 * @param content				 内容
	 * @param groupName     		 群名字
	 * @param from_user_name    	 发送者
	 * @param groupId		  		 群id
	 * @param friendId	             发送者id
	 * @param type			  		 消息类型	(0 - 好友 1 - 群组)
	 */
	private  void sendNotify(Context context, String from_user_name,String content, String groupName,int groupId,int friendId,int type) {
		Notification notification;
		
		
		// Settings come from the row with id 1; each switch counts as on only when its value is
		// exactly 1.
		MessageSettingBean messageSettingBean = ChatDBModel.queryMessageSetting(ChatProvider.getDB(), 1);
		
		int receiveMessage = messageSettingBean.getReceiveMessage();
		int disturb = messageSettingBean.getDisturb();
		int sound = messageSettingBean.getSound();
		int vibrate = messageSettingBean.getVibrate();
		String time1 = messageSettingBean.getTime1();
		String time2 = messageSettingBean.getTime2();

		// When receiving is off, nothing is posted at all.
		if (receiveMessage == 1) {

			PendingIntent contentIntent;
			// type picks the screen opened on tap (0 opens the private chat, any other value the
			// group chat); groupName separately picks the ticker format below.
			if (type == 0) {// 好友
				Intent messageIntent = new Intent(context,ChatMessageActivitySecond.class);
				messageIntent.putExtra("friendId",friendId);
				messageIntent.putExtra("friendName",from_user_name);
				messageIntent.putExtra("myId", SharePreferencesUtils.getUserInfo(context).getUserid());
				System.out.println("myId-receive--:"+ SharePreferencesUtils.getUserInfo(context).getUserid());



				// Request code 0 with FLAG_UPDATE_CURRENT means a later pending intent for the
				// same activity reuses this one with the newest extras.
				contentIntent = PendingIntent.getActivity(context, 0,messageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			} else {
				Intent messageIntent = new Intent(context,ChatGroupCustomerMessageActivity.class);									
				messageIntent.putExtra("groupId",	groupId);
				messageIntent.putExtra("groupName",groupName);
				contentIntent = PendingIntent.getActivity(context, 0,messageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}

			// 如果是群消息
			if (!TextUtils.isEmpty(groupName)) {
				// The group ticker reads sender(group):text.
				notification = new Notification(
						R.drawable.notification,
						from_user_name+"("
								+groupName+")"+ ":" + content, System.currentTimeMillis());
				if(sound == 1){
					notification.defaults |= Notification.DEFAULT_SOUND; // 声音
				}
				if(vibrate == 1){
					notification.defaults |= Notification.DEFAULT_VIBRATE; // 震动
				}
				if(disturb == 1){

                    // The HH:mm strings sort in clock order only when zero-padded. If time2 is
                    // later than time1, the window lies within one day: with 12:00 and 14:00,
                    // 13:05 is suppressed but 14:00 is not, because both bounds are exclusive. If
                    // time2 is earlier, the window spans midnight: with 22:00 and 07:00, both
                    // 23:15 and 06:30 are suppressed. Equal bounds never suppress.
                    if(time2.compareTo(time1)>0){
                        long now = System.currentTimeMillis();
                        String format = mformat.format(new Date(now));
                        System.out.println("receive--format-----:"+format);
                        if(format.compareTo(time1)>0 && format.compareTo(time2)<0){
                            // Returning here drops the notification entirely, even though the
                            // sound and vibrate defaults were already set.
                            return;
                        }
                    }else if(time2.compareTo(time1)<0){
                        long now = System.currentTimeMillis();
                        String format = mformat.format(new Date(now));
                        System.out.println("receive--format-----:"+format);
                        if(format.compareTo(time1)>0 || format.compareTo(time2)<0){
                            return;
                        }
                    }



				}
				// Assigning here replaces any flags set earlier; auto-cancel removes the
				// notification once it is tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;

			
				// The notify call below uses id 0 for every message, so each new notification
				// replaces the one currently shown.
				setEventInfo(notification, context, from_user_name, content, contentIntent);
				// 得到通知服务
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				// 发通知
				notificationManager.notify(0, notification);
			} else {
				// The one-to-one ticker reads sender:text; the settings and quiet-hours handling
				// below match the group branch.
				notification = new Notification(					
						R.drawable.notification, from_user_name + ":"	+ content, System.currentTimeMillis());
				if(sound == 1){
					notification.defaults |= Notification.DEFAULT_SOUND; // 声音
				}
				if(vibrate == 1){
					notification.defaults |= Notification.DEFAULT_VIBRATE; // 震动
				}
				if(disturb == 1){

                    // This is the same window test as the group branch: with 22:00 and 07:00, a
                    // message at 06:30 is dropped because 06:30 sorts before 07:00.
                    if(time2.compareTo(time1)>0){
                        long now = System.currentTimeMillis();
                        String format = mformat.format(new Date(now));
                        System.out.println("receive--format-----:"+format);
                        if(format.compareTo(time1)>0 && format.compareTo(time2)<0){
                            return;
                        }
                    }else if(time2.compareTo(time1)<0){
                        long now = System.currentTimeMillis();
                        String format = mformat.format(new Date(now));
                        System.out.println("receive--format-----:"+format);
                        if(format.compareTo(time1)>0 || format.compareTo(time2)<0){
                            return;
                        }
                    }



				}
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;

				setEventInfo(notification, context, from_user_name,
						content, contentIntent);
				// 得到通知服务
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// 发通知
				notificationManager.notify(0, notification);
			}
		
		
		}
	}

}
