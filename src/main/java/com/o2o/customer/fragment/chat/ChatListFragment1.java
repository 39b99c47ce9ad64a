package com.o2o.customer.fragment.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.ConsultActivity;
import com.o2o.customer.adapter.ChatListAdapter;
import com.o2o.customer.db.ChatDBModel;

import java.util.Collections;

/**
 * 聊天列表 tab: the conversations ChatListFragment loads (consult entry first, then newest
 * first) shown through ChatListAdapter. A tap opens the chat and marks it read; a long press
 * offers to delete the conversation.
 */
public class ChatListFragment1 extends ChatListFragment {

	private ChatListAdapter mAdapter;

	@Override
	protected void generateContent() {
		// The consult entry is null when no consult info was ever saved; it is left out then.
		mDataArrays.removeAll(Collections.singleton(null));
		if (mAdapter == null) {
			mAdapter = new ChatListAdapter(getActivity(), mDataArrays);
			lv_chat_main.setAdapter(mAdapter);
			lv_chat_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openChat(mDataArrays.get(position));
				}
			});
			lv_chat_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					ChatListInfo info = mDataArrays.get(position);
					if (info.getReceive_type() == 3) {
						return false;
					}
					showDelete(info);
					return true;
				}
			});
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Type 0 opens the one-to-one chat, types 1 and 2 the group chat, type 3 the consult list.
	 */
	private void openChat(ChatListInfo info) {
		int myId = getUserInfo().getUserid();
		int type = info.getReceive_type();
		if (type == 3) {
			startActivity(new Intent(getActivity(), ConsultActivity.class));
		} else if (type == 0) {
			Intent intent = new Intent(getActivity(), ChatMessageActivitySecond.class);
			intent.putExtra("friendId", info.getFriendId());
			intent.putExtra("myId", myId);
			intent.putExtra("friendName", TextUtils.isEmpty(info.getRemarkname())
					? info.getRelName() : info.getRemarkname());
			intent.putExtra("headImg", info.getHeadImg());
			startActivity(intent);
			ChatDBModel.updateReadState(getActivity(), info.getFriendId(), myId, 0);
		} else {
			Intent intent = new Intent(getActivity(), ChatGroupCustomerMessageActivity.class);
			intent.putExtra("groupId", info.getFriendId());
			intent.putExtra("groupName", info.getGroupName());
			intent.putExtra("groupuserid", info.getGroupuserid() == null ? -1 : info.getGroupuserid());
			intent.putExtra("head_list", info.getGroupheads());
			startActivity(intent);
			ChatDBModel.updateReadState(getActivity(), info.getFriendId(), myId, 1);
		}
	}

	private void showDelete(final ChatListInfo info) {
		new AlertDialog.Builder(getActivity())
				.setMessage("删除该聊天?")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int myId = getUserInfo().getUserid();
						if (info.getReceive_type() == 0) {
							ChatDBModel.deleteFriendInfoFromDb(getActivity(), info.getFriendId(), myId);
						} else {
							ChatDBModel.deleteGroupInfoFromDb(getActivity(), info.getFriendId(), myId);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
