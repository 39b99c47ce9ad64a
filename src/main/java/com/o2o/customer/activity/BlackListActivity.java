/*
 * Shows the signed-in user's blacklist as a searchable list and lets the user open or delete each
 * entry. refresh sends an encrypted request, and onGetData parses the JSON reply into list_black.
 * list_black_show is what BlackFriendAdapter draws; it is either the same list object or a
 * filtered copy that filterData builds as the search text changes. Swiping a row either opens
 * friend details, asks to confirm a delete, or records that row's menu as the open one in the
 * ListView's tag. A confirmed delete sends a DELETE request, and its reply removes the person from
 * both lists and from the local chat records.
 */
package com.o2o.customer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.FriendResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.view.custom.SlideMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单
 */
public class BlackListActivity extends BaseActivity implements TextWatcher {

	/**
	 * Request codes sent with each server call and handed back as what to onGetData, which picks
	 * the reply parser by them.
	 */
	private static final int MAIN = 0;
	private static final int DELETE = 1;
	@ViewInject(R.id.lv_black_friends)
	private ListView mListView;
	private BlackFriendAdapter mAdapter;
	private int currentDelPosition;// 当前要删除的position
	private Person currentDelPerson;// 确认删除的好友
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;// 搜索输入框
	/**
	 * Full list from the last MAIN reply; null before any reply and after a reply whose blacklist
	 * array is missing.
	 */
	private List<Person> list_black;// 黑名单
	/**
	 * List the adapter draws. After an empty filter or a MAIN reply it is the same object as
	 * list_black; after a non-empty filter it is a separate list.
	 */
	private List<Person> list_black_show = new ArrayList<Person>();// 黑名单(显示的)
	private CharacterParser characterParser;// 汉字转换成拼音的类
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		// The watcher is attached before refresh, so refresh's setText("") already runs
		// filterData; with list_black still null that call only swaps in an empty list and
		// returns.
		mClearEditText.addTextChangedListener(this);
		refresh();
		mAdapter = new BlackFriendAdapter();
		mListView.setAdapter(mAdapter);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
	}

	/**
	 * 访问服务器获取数据
	 * 
	 * @param what
	 * @param desContent
	 */
	private void getServiceData(int what, Object desContent) {
		// MAIN expects desContent to be the encrypted string built by refresh; DELETE expects a
		// Person and sends that person's id as friendUserid with the current user's id as otherid.
		// Any other what sends nothing.
		switch (what) {
		case MAIN:
			String url = "https://www.service.example/otos/chat/blacklistFriendsShow";
			RequestParams params = GetEncryptServiceTask.packageParams((String) desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this, true, 0, this);
			break;
		case DELETE:
			Person person = (Person) desContent;
			params = new RequestParams();
			params.addQueryStringParameter("friendUserid", String.valueOf(person.getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params.addQueryStringParameter("otherid", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<FriendResponse>().getServiceData(params, "https://www.service.example/otos/oto/inter/deletefriends", this, true,
					FriendResponse.class, DELETE);
			break;
		default:
			break;
		}
	}

	/**
	 * 加密接口(别忘了super.onGetData(obj, what);)
	 * 
	 * @param obj
	 *            服务器返回结果
	 * @param what
	 *            访问服务器时的常量标识码
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			// The MAIN reply is a JSON string with an int flag and an optional data object holding
			// a blacklist array; a missing flag or bad JSON throws JSONException, which is only
			// printed and leaves lists and views unchanged.
			String json_result = (String) obj;
			JSONObject jsonObject_result = null;
			int flag = -1;
			try {
				jsonObject_result = new JSONObject(json_result);
				flag = jsonObject_result.getInt("flag");
				JSONObject jsonObject_data = null;
				if (jsonObject_result.has("data")) {
					jsonObject_data = jsonObject_result.getJSONObject("data");
				}
				// With flag 1, a reply without data leaves the current list on screen.
				if (flag == 1) {
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<Person>>() {
					}.getType();
					if (jsonObject_data != null) {
						list_black = gson.fromJson(jsonObject_data.optJSONArray("blacklist").toString(), listType);
						list_black_show = list_black;
						if (list_black_show != null && list_black_show.size() > 0) {
							tv_staus.setVisibility(View.GONE);
						} else {
							tv_staus.setVisibility(View.VISIBLE);
						}

						mAdapter.notifyDataSetChanged();
					}
				} else {

					// For any other flag the same parse is tried; a missing data object or
					// blacklist array throws NullPointerException, which the catch turns into null
					// lists.
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<Person>>() {
					}.getType();
					try {
						list_black = gson.fromJson(jsonObject_data.optJSONArray("blacklist").toString(), listType);
						list_black_show = list_black;
						if (list_black_show != null && list_black_show.size() > 0) {
							tv_staus.setVisibility(View.GONE);
						} else {
							tv_staus.setVisibility(View.VISIBLE);
						}

						mAdapter.notifyDataSetChanged();
					} catch (NullPointerException e) {
						list_black = null;
						list_black_show = null;
						// With both lists null this takes the else branch, so the status view
						// shows and the adapter reports zero rows.
						if (list_black_show != null && list_black_show.size() > 0) {
							tv_staus.setVisibility(View.GONE);
						} else {
							tv_staus.setVisibility(View.VISIBLE);
						}

						mAdapter.notifyDataSetChanged();
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case DELETE:
			FriendResponse result = (FriendResponse) obj;
			String code = result.getCode();
			// Any other code, null included, counts as success.
			if ("-1".equals(code)) {
				Toast.makeText(getApplicationContext(), "删除好友失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				// Closes the row menu that the swipe handler stored in the ListView's tag when a
				// row expanded.
				SlideMenu lastMenu = (SlideMenu) mListView.getTag();
				if (lastMenu != null) {
					lastMenu.hideMenu();
				}
				// 确认删除时记录的好友
				Person person = currentDelPerson;
				// Removes the person captured when the dialog was confirmed. If the displayed list
				// is a filtered copy, the full list needs its own removal so the entry stays gone
				// after the filter is cleared.
				list_black_show.remove(person);
				if (list_black_show != list_black) {
					list_black.remove(person);
				}
				mAdapter.notifyDataSetChanged();
				if (list_black_show.size() == 0) {
					tv_staus.setVisibility(View.VISIBLE);
				}
				// 删除聊天记录
				ChatDBModel.deleteFriendInfoFromDb(this, person.getUserid(), getUserInfo().getUserid());
			}

			break;
		}
		super.onGetData(obj, what);
	}

	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// The displayed list is replaced before the null check, so with no list_black yet it
		// becomes empty and the method returns without touching the status view or adapter.
		list_black_show = new ArrayList<Person>();

		if (list_black == null) {
			return;
		}

		if (TextUtils.isEmpty(filterStr)) {
			list_black_show = list_black;
			if (list_black_show != null && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			list_black_show.clear();
			// A person matches when the mark name contains the text or the CharacterParser
			// spelling of the name starts with it; for example "三" keeps "张三" through indexOf. A
			// null mark name never matches.
			for (Person person : list_black) {
				String name = person.getMarkName();
				if (name != null) {
					if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
						list_black_show.add(person);
					}
				}

			}
		}
		if (list_black_show != null && list_black_show.size() > 0) {
			tv_staus.setVisibility(View.GONE);
		} else {
			tv_staus.setVisibility(View.VISIBLE);
		}

		if (list_black_show != null && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one the row handler uses to open FriendInformationActivity, so
		// returning from it reloads the blacklist whatever the result code.
		switch (requestCode) {
		case 1:
			refresh();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refresh() {
		// Clearing the search box first resets the display to the full list through the watcher;
		// DESPackageEntity then turns an entity holding only the user id into the string MAIN
		// sends.
		mClearEditText.setText("");
		RedPacketEntity entity = new RedPacketEntity();
		entity.setUserid(getUserInfo().getUserid());
		String desContent = DESPackageEntity(entity);
		getServiceData(MAIN, desContent);
	}

	private class BlackFriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null lists count as zero rows, which the NullPointerException path in onGetData
			// relies on.
			return list_black_show != null ? list_black_show.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Person; rows read list_black_show directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder currentHolder;
			if (convertView != null) {
				currentHolder = (ViewHolder) convertView.getTag();
			} else {
				currentHolder = new ViewHolder();
				convertView = View.inflate(BlackListActivity.this, R.layout.listitem_balck_friend, null);
				currentHolder.slide_menu = (SlideMenu) convertView.findViewById(R.id.slide_menu);
				currentHolder.tv_name = (TextView) currentHolder.slide_menu.getChildAt(0).findViewById(R.id.tv_name);
				convertView.setTag(currentHolder);
			}

			final Person person = list_black_show.get(position);

			currentHolder.tv_name.setText(person.getMarkName());

			currentHolder.slide_menu.setBinding(false);
			currentHolder.slide_menu.setOnSlideListener(new SlideMenu.OnSlideListener() {

				@Override
				public void onSlide(View view, int status) {
					// Status 2 opens details with request code 1 so onActivityResult reloads;
					// status 0 sends nothing until the dialog's positive button is pressed; status
					// 3 makes this row the one open menu.
					switch (status) {
					case 2:
						// 好友信息
						Intent intent = new Intent(BlackListActivity.this, FriendInformationActivity.class);
						intent.putExtra("myId", getUserInfo().getUserid());
						intent.putExtra("friendName", person.getRelname());
						intent.putExtra("friendId", person.getUserid());
						intent.putExtra("isBind", person.isBind());
						intent.putExtra("groupid", person.getGroupid());

						startActivityForResult(intent, 1);
						break;
					case 0:
						// The DELETE reply removes the person confirmed in the dialog below, kept
						// in currentDelPerson, so a later swipe on another row does not change it.
						currentDelPosition = position;
						showAlertDialog(null, "删除好友后，数据将不能恢复，是否确认删除?", "删除", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								currentDelPerson = person;
								getServiceData(DELETE, person);

							}
						}, "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						break;
					case 3:
						// 展开
						SlideMenu lastMenu = (SlideMenu) mListView.getTag();
						// Keeps one row open: the menu stored in the tag is closed if it belongs
						// to another row, then this row's menu replaces it.
						if (lastMenu != null && lastMenu != currentHolder.slide_menu) {
							lastMenu.hideMenu();
						}
						mListView.setTag(currentHolder.slide_menu);
						break;
					default:
						break;
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			SlideMenu slide_menu;
			TextView tv_name;

		}

	}
}
