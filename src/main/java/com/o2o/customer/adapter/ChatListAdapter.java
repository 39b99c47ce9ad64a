package com.o2o.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.R;
import com.o2o.customer.fragment.chat.ChatListInfo;
import com.o2o.customer.utils.CommonUtil;

import java.util.List;

/**
 * Conversation list rows. Each shows a name, a head icon chosen by receive type, the last message,
 * and an unread badge.
 */
public class ChatListAdapter extends BaseAdapter {

	BitmapUtils bitmapUtils;
	
	private List<ChatListInfo> coll;
	private Context mContext;
	private LayoutInflater mInflater;

	public ChatListAdapter(Context mContext, List<ChatListInfo> coll) {

		this.coll = coll;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
	}

	public int getCount() {

		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.o2o_chat_main_item, null);
			viewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head_portrait);
			viewHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tv_msg);
			viewHolder.tvMsgCount = (TextView) convertView
					.findViewById(R.id.tv_msg_count);
			

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChatListInfo entity = coll.get(position);
		int type = entity.getReceive_type();
		int counts = entity.getNewMsgCounts();
		// 判断是否含有表情
        CommonUtil.hasFace(mContext, viewHolder.tvMessage, entity.getMessage());

		// Types 0 and 3 show the person's real name; every other type shows the group name.
		if (entity.getReceive_type() == 0 || 3 == entity.getReceive_type()) {
			viewHolder.tvNickName.setText(entity.getRelName());
		} else {
			// 如果是群
			viewHolder.tvNickName.setText(entity.getGroupName());
		}

		// Type 0 loads the head image from the server only when a path is present. Types 1 and 2
		// use the group icon, and any other type, including 3, uses the consult icon.
		if (type == 0) {

			// 如果是个人

			if (coll.get(position).getHeadImg() != null) {
				System.out.println("coll.get(position).getHeadImg()"+coll.get(position).getHeadImg());
				bitmapUtils
						.display(viewHolder.iv_head,
								"https://www.chatapp.example/otos"
										+ coll.get(position).getHeadImg());
			}
		} else if (type == 1 ) {
			viewHolder.iv_head.setImageResource(R.drawable.icon_group);

		} else if(type==2) {
			// 如果是临时组
			viewHolder.iv_head.setImageResource(R.drawable.icon_group);

		}
		else{
	
			viewHolder.iv_head.setImageResource(R.drawable.head_consult);
		}

		// 未读消息
		if (counts > 0) {
			viewHolder.tvMsgCount.setVisibility(View.VISIBLE);
			if (counts > 99) {
				viewHolder.tvMsgCount.setText("99");
			} else {
				viewHolder.tvMsgCount.setText(new StringBuilder().append(counts)
						.toString());
			}
			
		} else {
			viewHolder.tvMsgCount.setVisibility(View.GONE);

		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_head;
		public TextView tvNickName;
		public TextView tvMessage;
		public TextView tvMsgCount;
	}
}
