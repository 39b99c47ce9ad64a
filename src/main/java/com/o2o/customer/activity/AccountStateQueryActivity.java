/*
 * Lists the user's account-opening applications page by page, with each one's review status.
 * fillData posts the user id and a page number with a page size of 10. onGetData parses the reply,
 * appends the rows to allNotifyList and refreshes AllNotifyAdapter. allPage counts the pages
 * loaded, so pull-up asks for the next page and pull-down starts again from page 1. Each row's
 * flag picks its look: pending and rejected rows show their reason in a popup, approved rows show
 * the pass time, and rejected rows offer a button to apply again. One shared popW keeps at most
 * one reason popup on screen.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.AccountStateBean;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.custom.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONObject;

public class AccountStateQueryActivity extends DCMyBaseActivity implements onResultListener,
		XListView.IXListViewListener {
	/**
	 * The only what value onGetData handles; fillData passes the same 1 with each request.
	 */
	private static final int STATE_QUERY = 1;
	LayoutInflater inflater;
	private XListView mFirstListView;
	private BitmapUtils bitmapUtils;
	LinearLayout ll_nodata_notify;
	private PopupWindow popW;
	/**
	 * User id taken from the base activity's user info and sent with every page request.
	 */
	private int localid = 0;
	/**
	 * Pages appended so far. Every request asks for allPage + 1, so after two successful loads the
	 * next one asks for page 3.
	 */
	private int allPage = 0;
	AllNotifyAdapter allNotifyAdapter;
	ArrayList<AccountStateBean> allNotifyList = new ArrayList<AccountStateBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kaihu_zhuangtai_chaxun);
		ViewUtils.inject(this);
		initBitmapUtils();
		inflater = LayoutInflater.from(this);
		localid = this.getUserInfo().getUserid();
		System.out.println("localid--:" + localid);
		init();
	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		ll_nodata_notify = (LinearLayout) findViewById(R.id.ll_nodata_notify);
		mFirstListView = (XListView) findViewById(R.id.lv_list1);
		allNotifyAdapter = new AllNotifyAdapter();
		mFirstListView.setAdapter(allNotifyAdapter);
		// Enables pull-up loading; with this activity as listener, pulls call onRefresh and
		// onLoadMore.
		mFirstListView.setPullLoadEnable(true);
		mFirstListView.setXListViewListener(this);
	}

	@Override
	public void getData() {
		fillData(allPage + 1);
	}

	@Override
	public void setListener() {
	}

	private void fillData(int pageno) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userid", String.valueOf(localid));
		phparams.addBodyParameter("usertype", "2");
		phparams.addBodyParameter("pageno", String.valueOf(pageno));
		phparams.addBodyParameter("pagesize", "10");
		// The 1 passed here equals STATE_QUERY, and the results come back to this activity through
		// onResultListener.
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.service.example/otos/stock/accountStatusQuery", this, false, 1, this);
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case STATE_QUERY:
			// Header and footer are stopped before parsing, so the list leaves its loading state
			// even when the reply fails to parse.
			mFirstListView.stopRefresh();
			mFirstListView.stopLoadMore();
			String content = (String) obj;
			try {
				JSONObject jsd = new JSONObject(content);
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					// allPage advances on every resCode of 0, even when slist is empty, so a later
					// load-more asks for the page after that one.
					allPage += 1;
					JSONObject data = jsd.getJSONObject("resBody");
					// getJSONObject throws instead of returning null when "resBody" is missing, so
					// that case ends in the catch and is only logged.
					if (data != null) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<AccountStateBean>>() {
						}.getType();
						ArrayList<AccountStateBean> listContent = gson.fromJson(data.getJSONArray("slist").toString(),
								type);
						// An empty page leaves the adapter alone. Visibility depends on the whole
						// list, so an empty later page keeps earlier rows on screen.
						if (listContent.size() > 0) {
							allNotifyList.addAll(listContent);
							allNotifyAdapter.notifyDataSetChanged();
						}
						if (allNotifyList.size() > 0) {
							ll_nodata_notify.setVisibility(View.GONE);
							mFirstListView.setVisibility(View.VISIBLE);
						} else {
							ll_nodata_notify.setVisibility(View.VISIBLE);
							mFirstListView.setVisibility(View.GONE);
						}
					}
				} else {
					String msg = jsd.getString("resMsg");
					CommonUtil.showToast(this, msg);
					// On a non-zero code, resMsg is shown as a toast, and the no-data view
					// replaces the list only when nothing was loaded before.
					if (allNotifyList.size() < 1) {
						ll_nodata_notify.setVisibility(View.VISIBLE);
						mFirstListView.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		// Only ends the loading indicators; rows and allPage stay unchanged, so the next pull asks
		// for the same page again.
		if (mFirstListView != null) {
			mFirstListView.stopRefresh();
			mFirstListView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		// Resets the page count and clears the rows, notifying the adapter before asking for page
		// 1, so the old rows vanish while the request runs.
		allPage = 0;
		allNotifyList.clear();
		allNotifyAdapter.notifyDataSetChanged();
		fillData(allPage + 1);
	}

	@Override
	public void onLoadMore() {
		fillData(allPage + 1);
	}

	private class AllNotifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allNotifyList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag; a new row inflates the item layout
			// and looks up each child view once.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kaihu_zhuangtai_chaxun_item, null);
				holder.tv_realname = (TextView) convertView.findViewById(R.id.tv_realname);
				holder.tv_kaihu_phone = (TextView) convertView.findViewById(R.id.tv_kaihu_phone);
				holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
				holder.tv_passtime = (TextView) convertView.findViewById(R.id.tv_passtime);
				holder.tv_cause_show = (TextView) convertView.findViewById(R.id.tv_cause_show);
				holder.tv_cause = (TextView) convertView.findViewById(R.id.tv_cause);
				holder.bt_apply_kaihu = (Button) convertView.findViewById(R.id.bt_apply_kaihu);
				holder.iv_shenghezhuangtai = (ImageView) convertView.findViewById(R.id.iv_shenghezhuangtai);
				holder.rl_passtime = (RelativeLayout) convertView.findViewById(R.id.rl_passtime);
				holder.ll_click_pop = (LinearLayout) convertView.findViewById(R.id.ll_click_pop);
				convertView.setTag(holder);
			}
			final AccountStateBean bean = allNotifyList.get(position);
			holder.tv_realname.setText(bean.getUserName());
			holder.tv_kaihu_phone.setText(bean.getTelephone());
			holder.tv_apply_time.setText(bean.getCreateDateStr());
			// The anonymous listeners below may only capture final locals, hence this final copy
			// of the holder.
			final ViewHolder holder1 = holder;
			int flag = bean.getFlag();
			switch (flag) {
			case 0:// 审核中
				// Pending rows hide the pass time and the reapply button, and a tap on the row
				// opens the reason popup.
				holder.rl_passtime.setVisibility(View.GONE);
				holder.iv_shenghezhuangtai.setBackgroundResource(R.drawable.kaihu_shenghezhong);
				holder.bt_apply_kaihu.setVisibility(View.GONE);
				holder.tv_cause_show.setTextColor(getResources().getColor(R.color.orange));
				final String reason = bean.getReason();
				holder.tv_cause_show.setText("审核中");
				holder.ll_click_pop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Any popup already open, from this row or another, is dismissed first, so
						// only one exists at a time.
						if (popW != null) {
							popW.dismiss();
							popW = null;
						}

						View contentView = LayoutInflater.from(AccountStateQueryActivity.this)
								.inflate(R.layout.zhengquanpop_view_reason, null);
						TextView tv_content = (TextView) contentView.findViewById(R.id.tv_reason_content);

						tv_content.setText(reason);

						// The width is 200 dp converted to pixels, and the height wraps the reason
						// text.
						popW = new PopupWindow(contentView, Util.DensityUtil.dip2px(AccountStateQueryActivity.this, 200), ViewGroup.LayoutParams.WRAP_CONTENT);

						// A background drawable, here fully transparent, is set together with
						// setOutsideTouchable so that touches outside the popup close it.
						ColorDrawable dw = new ColorDrawable(0x00000000);
						popW.setBackgroundDrawable(dw);
						popW.setFocusable(true);
						// 设置触摸外围消失
						popW.setTouchable(true);
						popW.setOutsideTouchable(true);
						popW.showAsDropDown(holder1.ll_click_pop);
					}
				});
				break;
			// Flags 1 and 3 both show as approved; a tap on the row only closes any open popup.
			case 1:
			case 3:// 审核通过
				holder.rl_passtime.setVisibility(View.VISIBLE);
				holder.bt_apply_kaihu.setVisibility(View.GONE);
				holder.iv_shenghezhuangtai.setBackgroundResource(R.drawable.kaihu_yitongguo);
				holder.tv_cause_show.setTextColor(getResources().getColor(R.color.green));
				holder.tv_cause_show.setText("审核已通过");
				holder.tv_passtime.setText(bean.getValidDateStr());
				holder.ll_click_pop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (popW != null) {
							popW.dismiss();
							popW = null;
						}
					}
				});
				break;
			case 2:// 审核未通过
				holder.rl_passtime.setVisibility(View.GONE);
				holder.bt_apply_kaihu.setVisibility(View.VISIBLE);
				holder.iv_shenghezhuangtai.setBackgroundResource(R.drawable.kaihu_weitongguo);
				holder.tv_cause_show.setTextColor(getResources().getColor(R.color.red));
				holder.tv_cause_show.setText("审核未通过");
				final String rejectReason = bean.getReason();
				// The reapply button opens CmsKHMoblieActivity with no extras.
				holder.bt_apply_kaihu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AccountStateQueryActivity.this, CmsKHMoblieActivity.class);
						startActivity(intent);

					}
				});
				holder.ll_click_pop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (popW != null) {
							popW.dismiss();
							popW = null;
						}

						View contentView = LayoutInflater.from(AccountStateQueryActivity.this)
								.inflate(R.layout.zhengquanpop_view_reason, null);
						TextView tv_content = (TextView) contentView.findViewById(R.id.tv_reason_content);

						tv_content.setText(rejectReason);

						popW = new PopupWindow(contentView, Util.DensityUtil.dip2px(AccountStateQueryActivity.this, 200), ViewGroup.LayoutParams.WRAP_CONTENT);

						ColorDrawable dw = new ColorDrawable(0x00000000);
						popW.setBackgroundDrawable(dw);
						popW.setFocusable(true);
						// 设置触摸外围消失
						popW.setTouchable(true);
						popW.setOutsideTouchable(true);
						popW.showAsDropDown(holder1.ll_click_pop);
					}
				});
				break;
			default:
				break;
			}
			// tv_cause is hidden on every row, whatever the flag.
			holder.tv_cause.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			/** 姓名标示 */
			public TextView tv_realname;
			/** 开户手机号 */
			public TextView tv_kaihu_phone;
			/** 申请时间 */
			public TextView tv_apply_time;
			/** 审核状态图标 */
			public ImageView iv_shenghezhuangtai;
			/** 通过时间 */
			public TextView tv_passtime;
			/** 结论 */
			public TextView tv_cause;
			public TextView tv_cause_show;
			/** 申请开户 */
			public Button bt_apply_kaihu;
			public RelativeLayout rl_passtime;
			public LinearLayout ll_click_pop;
		}

	}
}
