/*
 * Feeds a list of ChatInfo messages, building every row from one layout. Each row's avatar is the
 * current user's head image from preferences. A row shows its send time when present, then either
 * message text (run through CommonUtil.hasFace) or a picture. Picture bytes take priority over an
 * image URL. Tapping the picture opens ImageBrowseActivity with those bytes or that URL.
 */
package com.o2o.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.R;
import com.o2o.customer.activity.ImageBrowseActivity;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.List;

public class ChatGroupManagerMessageAdapter extends BaseAdapter {
	/**
	 * Held by reference. getCount and getView read it directly, so list order is display order.
	 */
	private List<ChatInfo> coll;
	private Activity mActivity;
	private LayoutInflater mInflater;

	BitmapUtils bitmapUtils;
	
	public ChatGroupManagerMessageAdapter(Activity activity,
			List<ChatInfo> coll) {

		this.coll = coll;
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		// default_photo is shown while an image loads and again if loading fails.
		bitmapUtils = new BitmapUtils(mActivity);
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatInfo entity = coll.get(position);
		ViewHolder viewHolder = null;
		// Rows are inflated once and then reused through the ViewHolder tag. Every branch below
		// therefore sets visibility explicitly, so no state left over from an earlier message
		// remains.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.o2o_chat_item_msg_text_right, null);
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.ivPic=(ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.iv_userhead=(ImageView) convertView.findViewById(R.id.iv_userhead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//首先确定设置自己得头像
		bitmapUtils.display(viewHolder.iv_userhead,
				"https://www.chatapp.example"+SharePreferencesUtils.getUserInfo(mActivity).getHeadimage());
		
		
		// hasFace判断内容中是否含有表情，
		// 有就将表情显示在聊天信息中。
		
		if (TextUtils.isEmpty(entity.getSend_time())) {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setText(entity.getSend_time());
		}

		// An empty message or the "[图片]" placeholder hides the text at first. The image checks
		// below can still override this.
		if (TextUtils.isEmpty(entity.getMessage())||entity.getMessage().equals("[图片]")) {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.tvContent.setText(entity.getMessage());
			viewHolder.ivPic.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			CommonUtil.hasFace(mActivity, viewHolder.tvContent,entity.getMessage());
		}
		
		//如果没有字节，再查找有没有图片地址
		if(entity.getImgBytes()!=null){
			// Bytes win over a URL. For example, message "hi" with image "NULL" and no bytes shows
			// the text and hides the picture, while message "[图片]" with no image shows the
			// placeholder text.
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivPic.setVisibility(View.VISIBLE);
			viewHolder.ivPic.setImageBitmap(PhotoUtils.getBitmapFromByte(entity.getImgBytes()));
		}
		
		else if("NULL".equals(entity.getImage())||TextUtils.isEmpty(entity.getImage())){
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.ivPic.setVisibility(View.GONE);
		}
		else {
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.ivPic.setVisibility(View.VISIBLE);
			bitmapUtils.display(viewHolder.ivPic, entity.getImage());
		}
		//点击图片
		viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is set on every bind so it refers to this row's entity. A row with
				// both text and an image URL shows the picture but does nothing when it is tapped.
				Intent it=new Intent(mActivity, ImageBrowseActivity.class);
				if(entity.getImgBytes()!=null){
					it.putExtra("img", entity.getImgBytes());
					it.putExtra("type", "byte");
					mActivity.startActivity(it);
				}
				else if((TextUtils.isEmpty(entity.getMessage())||entity.getMessage().equals("[图片]"))&&!TextUtils.isEmpty(entity.getImage())&&!"NULL".equals(entity.getImage())){
					it.putExtra("img", entity.getImage());
					it.putExtra("type", "url");
					mActivity.startActivity(it);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public ImageView ivPic;
		public ImageView iv_userhead;
	}
}
