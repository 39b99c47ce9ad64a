/*
 * Shows four precious-metal entry rows, hides each row whose menu entry in the local database has
 * a status other than 1, and routes taps to the matching screen. The two web taps open WebActivity
 * on one page, differing only in flag=1 or flag=0, with the user's phone, password and province id
 * appended as query parameters. The information tap works in two steps: while codeUrl is empty it
 * sends an encrypted query, and onGetData caches the first returned codeUrl and then navigates.
 * Later taps reuse the cached codeUrl.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.bean.HomeMenuBean;
import com.o2o.customer.bean.response.QueryAddressResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.QueryAddressEntity;
import com.o2o.customer.entity.QueryURLEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.UIManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贵金属页面
 *
 */
public class MetalFragment extends BaseFragment {
	@ViewInject(R.id.ll_hangqing)
	private LinearLayout ll_hangqing;
	@ViewInject(R.id.ll_goumai)
	private LinearLayout ll_goumai;
	@ViewInject(R.id.ll_zhanshi)
	private LinearLayout ll_zhanshi;
	@ViewInject(R.id.ll_zixun)
	private LinearLayout ll_zixun;
	/**
	 * Request code passed to the network task and matched again in onGetData, so the reply is
	 * routed back to the information branch.
	 */
	private static final int INFORMATION = 0;
	/**
	 * Empty until a successful information query; once set, the information tap navigates directly
	 * without another request.
	 */
	private String codeUrl;

	@Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().changeFragment(HomeFragment.class, true, null,
				true);
	}

	@OnClick({ R.id.iv_metal, R.id.iv_information, R.id.iv_metal_price,
			R.id.iv_metal_buy })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_metal:
			// Records a pay count tagged "2" before the page opens; the buy tap below records the
			// same tag.
			PromptManager.collectPayCount(getContext(), "2");
			String url = "https://www.goldshop.example/gold_frontend/goods/prepareShowIndex.action?flag=1&";
			Intent intent = new Intent(getContext(), WebActivity.class);
			// The base URL already ends with "&", so the result reads
			// "...flag=1&u=<phone>&p=<password>&provinceId=<id>".
			intent.putExtra("url",
					url + "u=" + getUserInfo().getTelepone() + "&p="
							+ getUserInfo().getPassword() + "&provinceId="
							+ GlobalParams.LOCATION_PROVINCE_ID);
			startActivity(intent);
			break;
		case R.id.iv_information:
			// On the first tap nothing is opened here: the query goes out and onGetData performs
			// the navigation when the reply arrives.
			if (TextUtils.isEmpty(codeUrl)) {
				QueryURLEntity entity = new QueryURLEntity();
				entity.setCodeKey("Ifx");
				// DESPackageEntity comes from BaseFragment and produces the encrypted body that
				// packageParams wraps in getServiceData.
				String desContent = DESPackageEntity(entity);
				getServiceData(INFORMATION, desContent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("url", codeUrl);
				UIManager.getInstance().changeFragment(
						InformationCenterFragment.class, true, bundle);
			}
			break;
		case R.id.iv_metal_price:
			UIManager.getInstance().changeFragment(MetalPriceFragment.class,
					true, null);
			break;
		case R.id.iv_metal_buy:
				PromptManager.collectPayCount(getContext(), "2");
				String urlbuy = "https://www.goldshop.example/gold_frontend/goods/prepareShowIndex.action?flag=0&";
				Intent intent2 = new Intent(getContext(), WebActivity.class);
				System.out.println(GlobalParams.LOCATION_PROVINCE_ID+"哈试试哈哈哈");
				intent2.putExtra("url", urlbuy
						+ "u=" + getUserInfo().getTelepone() + "&p="
						+ getUserInfo().getPassword() + "&provinceId="
						+ GlobalParams.LOCATION_PROVINCE_ID);
				startActivity(intent2);
			break;
		}
	}

	/**
	 * Handles only INFORMATION, so any other code sends nothing. Passing this as the callback with
	 * INFORMATION as the op makes the reply arrive in onGetData under that same code.
	 */
	private void getServiceData(int what, String desContent) {
		String url = null;
		RequestParams params = null;
		switch (what) {
		case INFORMATION:// 资讯中心
			url = "https://www.goldshop.example/otos/goldRed/queryAddressManagerAll";
			params = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url,
					this, true, INFORMATION, getContext());
			break;
		default:
			break;
		}

	}

	@Override
	public int getSimpleId() {
		return 20;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_metal, null);
		ViewUtils.inject(this, view);
		// 全屏适配
		setToMatch(view);
		// A null or empty list leaves all four rows visible. Likewise, a row with no entry of its
		// exact name stays visible. A row is hidden when its name matches and STATUS is anything
		// but 1, so status 0 or 2 both hide it.
		ArrayList<HomeMenuBean> list = ChatDBModel.queryGoldChild(ChatProvider
				.getDB());
		if (list != null && list.size() > 0) {
			for (HomeMenuBean bean : list) {
				if ("贵金属行情".equals(bean.getNAME())
						&& bean.getSTATUS() != 1) {
					ll_hangqing.setVisibility(View.GONE);
				}
				if ("贵金属购买".equals(bean.getNAME())
						&& bean.getSTATUS() != 1) {
					ll_goumai.setVisibility(View.GONE);
				}
				if ("贵金属展示".equals(bean.getNAME())
						&& bean.getSTATUS() != 1) {
					ll_zhanshi.setVisibility(View.GONE);
				}
				if ("贵金属咨询".equals(bean.getNAME())
						&& bean.getSTATUS() != 1) {
					ll_zixun.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	@Override
	public void onGetData(Object obj, int op) {
		// Only INFORMATION is handled. If flag is not 1 or there is no data object, nothing is
		// shown and codeUrl stays empty, so the next tap queries again.
		switch (op) {
		case INFORMATION:
			String result = (String) obj;
			try {
				JSONObject object = new JSONObject(result);
				int flag = object.getInt("flag");
				JSONObject data = null;
				if (object.has("data"))
					data = object.getJSONObject("data");
				if (flag == 1) {
					Gson mGson = new Gson();
					if (data != null) {
						QueryAddressResponse resData = mGson.fromJson(
								data.toString(), QueryAddressResponse.class);
						List<QueryAddressEntity> queryAddress = resData
								.getQueryAddress();
						// An empty or missing address list shows the same toast as a JSON error
						// and leaves codeUrl unset.
						if (queryAddress == null || queryAddress.size() == 0) {
							Toast.makeText(getContext(), R.string.netstart_none,
									Toast.LENGTH_SHORT).show();
						} else {

						// Only the first entry is used; any further entries are ignored.
						QueryAddressEntity queryAddressEntity = queryAddress.get(0);
						Bundle bundle = new Bundle();
						codeUrl = queryAddressEntity.getCodeUrl();
						bundle.putString("url", codeUrl);
						UIManager.getInstance().changeFragment(
								InformationCenterFragment.class, true, bundle);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), R.string.netstart_none,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Runs after the branch for every op, including unhandled ones.
		super.onGetData(obj, op);
	}
}
