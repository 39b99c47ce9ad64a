/*
 * Lets the user reorder, pin and delete funds in the same list the profit screen shows. onResume
 * fetches the list and builds listIds, the ownIds kept index-for-index with listItems. A drag, a
 * pin-to-top tap or a confirmed delete applies the same change to both lists, then requestNet
 * posts the full order and any deleted ownId to the fund management service. Every reply refreshes
 * the adapter; a success also clears deleteOwnId, and an error code shows the service's resMsg as
 * a toast.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.FundProfitListItem;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.custom.DragListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FundProfitEditActivity extends DCMyBaseActivity {

	@ViewInject(R.id.iv_left)
	private RelativeLayout iv_left;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	private DragListAdapter adapter;
	private List<FundProfitListItem> listItems;
	@ViewInject(R.id.lv_counts_items)
	private DragListView lv_counts_items;
	/**
	 * Empty means no deletion is pending; set just before requestNet on a delete and cleared only
	 * after a successful reply, so after a failed request it is sent again with the next change.
	 */
	private String deleteOwnId = "";

	/**
	 * Must stay in the same order and size as listItems, since every edit indexes both lists with
	 * the same position.
	 */
	private List<String> listIds;
	/**
	 * Rebuilt from listIds for each request.
	 */
	private StringBuffer sortOwnId;

	@Override
	public void findView() {
	}

	@Override
	protected void onResume() {
		super.onResume();

		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));

		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.app-server.example/otos/stock/fundListReq", new onResultListener() {

					@Override
					public void onGetData(Object obj, int what) {
						// 110 matches the request code passed with this call; management replies
						// use 111.
						if (what == 110) {
							String content = (String) obj;
							JSONObject jsd;
							try {
								jsd = new JSONObject(content);
								int resCode = jsd.optInt("resCode", -1);
								if (resCode == 0) {
									JSONObject data = jsd.getJSONObject("resBody");
									if (data != null) {
										Gson gson = new Gson();
										Type type = new TypeToken<ArrayList<FundProfitListItem>>() {
										}.getType();
										listItems = gson.fromJson(data.getJSONArray("fundList").toString(), type);
										listIds = new ArrayList<String>();
										// Collects ownIds in the order the service returned the
										// funds.
										for (int i = 0; i < listItems.size(); i++) {
											listIds.add(listItems.get(i).getOwnId());
										}

										if (tv_staus.isShown()) {
											tv_staus.setVisibility(View.GONE);
										}
										if (!lv_counts_items.isShown()) {
											lv_counts_items.setVisibility(View.VISIBLE);
										}

										// The constructor does not use its arguments; the adapter
										// reads listItems and listIds from the activity.
										adapter = new DragListAdapter(
												FundProfitEditActivity.this,
												listItems);
										lv_counts_items.setAdapter(adapter);
									}
								} else {
									lv_counts_items.setVisibility(View.GONE);
									tv_staus.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int what) {
					}
				}, false, 110, FundProfitEditActivity.this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fund_profit_edit);

		ViewUtils.inject(this);

		lv_counts_items.setOnSlideListener(new DragListView.OnSlideListener() {

			@Override
			public void onSlide(int positionDragSrc, int positionDrag) {
				// A single item has nowhere to move, so nothing is changed or sent.
				if (listItems.size() != 1) {
					String idStr = listIds.get(positionDragSrc);

					// Remove then insert at the target: ids [A,B,C] with source 0 and target 2
					// become [B,C] and then [B,C,A]; listItems gets the identical move.
					listIds.remove(positionDragSrc);
					listIds.add(positionDrag, idStr);

					FundProfitListItem movedItem = listItems.get(positionDragSrc);
					listItems.remove(positionDragSrc);
					listItems.add(positionDrag, movedItem);

					// Sends the new order right away; the adapter is only refreshed when the reply
					// arrives.
					requestNet();
				}
			}
		});

		tv_staus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FundProfitEditActivity.this, FundSearchActivity.class));
			}
		});

		init();
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	@Override
	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
		}
	}

	/**
	 * Appends an underscore after each id, e.g. [A,B,C] becomes "A_B_C_", and posts it together
	 * with deleteOwnId.
	 */
	private void requestNet() {

		sortOwnId = new StringBuffer();
		for (int i = 0; i < listIds.size(); i++) {
			sortOwnId.append(listIds.get(i));
			sortOwnId.append("_");
		}

		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("deleteOwnId", deleteOwnId);
		phparams.addBodyParameter("sortOwnId", sortOwnId.toString());

		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.app-server.example/otos/stock/manageFundReq", new onResultListener() {

					@Override
					public void onGetData(Object obj, int what) {
						if (what == 111) {
							String content = (String) obj;
							JSONObject jsd;
							try {
								jsd = new JSONObject(content);
								int resCode = jsd.optInt("resCode", -1);
								if (resCode == 0) {
									List<FundProfitListItem> tempListItems = new ArrayList<FundProfitListItem>();
									for (int i = 0; i < listIds.size(); i++) {
										for (int j = 0; j < listItems.size(); j++) {
											if (listItems.get(j).getOwnId()
													.equals(listIds.get(i))) {
												tempListItems.add(listItems.get(j));
											}
										}
									}

									// listItems already holds the new order, so a refresh is
									// enough; clearing deleteOwnId keeps later reorders from
									// repeating the deletion.
									adapter.notifyDataSetChanged();
									deleteOwnId = "";
								} else {
									// The local lists are not restored, so the view keeps the
									// changed order; a missing resMsg throws and only reaches the
									// catch.
									adapter.notifyDataSetChanged();
									String msg = jsd.getString("resMsg");
									CommonUtil.showToast(FundProfitEditActivity.this, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int what) {
						// Only refreshes the list from the local changes.
						adapter.notifyDataSetChanged();
					}
				}, false, 111, FundProfitEditActivity.this);
	}

	/**
	 * 提示框
	 */
	private AlertDialog showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener onPositiveClickListener, String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
		// Builds and shows the dialog at once and returns the shown instance.
		return new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.setNegativeButton(negativeText, onNegativeClickListener)
				.show();
	}

	public class DragListAdapter extends BaseAdapter {

		public DragListAdapter(Context context, List<FundProfitListItem> objects) {
		}

		/**
		 * Returns the activity's list itself, not a copy.
		 */
		public List<FundProfitListItem> getList() {
			return listItems;
		}

		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public FundProfitListItem getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView1, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is not reused, so no state
			// carries over between positions.
			ViewHolder viewHolder = new ViewHolder();
			View convertView = LayoutInflater.from(FundProfitEditActivity.this)
					.inflate(R.layout.list_item_editing, null);
			viewHolder.iv_head_delete = (ImageView) convertView
					.findViewById(R.id.iv_head_delete);
			viewHolder.ll_name_and_code = (LinearLayout) convertView
					.findViewById(R.id.ll_name_and_code);
			viewHolder.tv_name_item = (TextView) convertView
					.findViewById(R.id.tv_name_item);
			viewHolder.tv_code_item = (TextView) convertView
					.findViewById(R.id.tv_code_item);
			viewHolder.iv_middle_top = (ImageView) convertView
					.findViewById(R.id.iv_middle_top);
			viewHolder.iv_drager = (ImageView) convertView
					.findViewById(R.id.iv_drager);

			viewHolder.tv_name_item.setText(getItem(position).getName());
			viewHolder.tv_code_item.setText(getItem(position).getCode());

			viewHolder.iv_middle_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pinning is skipped for the first row and for a one-item list; at position 2,
					// [A,B,C] becomes [C,A,B] in both lists.
					if (position != 0 && listItems.size() != 1) {
						FundProfitListItem dragItem = getItem(position);
						listItems.remove(position);
						listItems.add(0, dragItem);

						String toTopId = listIds.get(position);
						listIds.remove(position);
						listIds.add(0, toTopId);

						requestNet();
					}

				}
			});

			viewHolder.iv_head_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDialog("确认删除该基金？", null, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// The item is fetched before removal so its ownId can still be
									// sent after it leaves the lists.
									FundProfitListItem deletedItem = getItem(position);
									listItems.remove(position);
									listIds.remove(position);
									// The row disappears at once, before the service confirms the
									// deletion.
									adapter.notifyDataSetChanged();
									deleteOwnId = deletedItem.getOwnId();
									requestNet();
								}
							}, "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
				}
			});

			return convertView;
		}

		class ViewHolder {
			private ImageView iv_drager, iv_middle_top, iv_head_delete;
			private LinearLayout ll_name_and_code;
			private TextView tv_name_item, tv_code_item, tv_typeDesc_item;
		}

	}

}
