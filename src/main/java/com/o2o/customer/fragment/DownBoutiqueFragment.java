/*
 * Lists recommended boutique entries fetched from the server and lets the user save the ones not
 * yet kept locally. init reads the locally stored entries through ChatDBModel into a comma-joined
 * string of names, then sends the request. onGetData attaches the adapter, and each row compares
 * its name with that string to show either a download button or a ready label. Pressing download
 * updates the row, appends the name to the string and inserts the entry into the local database,
 * so rows bound later show it as present.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.bean.BoutiqueEntity;
import com.o2o.customer.bean.BoutiqueInfo;
import com.o2o.customer.bean.response.DownBoutiqueResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

import java.util.List;

public class DownBoutiqueFragment extends BaseFragment {

	@ViewInject(R.id.lv_down_boutique)
	ListView mListView;
	private List<BoutiqueInfo> list_boutiques;
	private BitmapUtils bitmapUtils;
	private DownBoutiqueAdapter mAdapter;
	/**
	 * Comma-separated names of the locally stored entries, e.g. "A,B"; empty when nothing is
	 * stored.
	 */
	private String names = "";
	
	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 44;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_down_boutique, null);
		ViewUtils.inject(this,view);
		initBitmapUtils();
		init(); 
		return view;
	}

	private void init(){
		List<BoutiqueEntity> list = ChatDBModel.getBoutiqueList(getContext());
		StringBuilder sb = new StringBuilder();
		for (BoutiqueEntity bEntity : list) {
			sb.append(bEntity.getName()).append(",");
		}
		// Drops the trailing comma: names A and B build "A,B," and become "A,B".
		if (sb.length() > 1) {
			names = sb.substring(0, sb.length() - 1);
		} else {
			names = "";
		}
		getServiceData();
	}
	
	private void getServiceData(){
		new GetServiceTask<DownBoutiqueResponse>().getServiceData("https://www.service.example/otos/oto/inter/queryPrecommendedList", this, true, DownBoutiqueResponse.class);
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		DownBoutiqueResponse result = (DownBoutiqueResponse)obj;
		list_boutiques = result.getPrecommend();
		// The adapter is attached only when the list is non-empty and its first entry has a detail
		// URL; otherwise the list view keeps whatever it was showing.
		if (list_boutiques != null && !list_boutiques.isEmpty() && list_boutiques.get(0).getDetailUrl()!=null) {
			mAdapter = new DownBoutiqueAdapter();
			mListView.setAdapter(mAdapter);
		}
		super.onGetData(obj, what);
	}
	
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
	
	private class DownBoutiqueAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_boutiques == null ? 0 : list_boutiques.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(DownBoutiqueFragment.getContext(),
						R.layout.o2o_down_boutique_item, null);
				holder.iv_picture = (ImageView) convertView
						.findViewById(R.id.iv_picture);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_ready = (TextView) convertView
						.findViewById(R.id.tv_ready);
				holder.btn_download = (Button) convertView
						.findViewById(R.id.btn_download);
				convertView.setTag(holder);
			}
			
			final BoutiqueInfo boutiqueInfo = list_boutiques.get(position);
			bitmapUtils.display(holder.iv_picture, "https://www.service.example/otoserve" + boutiqueInfo.getImagePath());
			holder.tv_name.setText(boutiqueInfo.getName());
			
			// 判断本地是否含有它
			if (!names.isEmpty() && ("," + names + ",").contains("," + boutiqueInfo.getName() + ",")) {
				holder.btn_download.setVisibility(View.GONE);
				holder.tv_ready.setVisibility(View.VISIBLE);
			} else {
				holder.btn_download.setVisibility(View.VISIBLE);
				holder.tv_ready.setVisibility(View.GONE);
			}
			
			holder.btn_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.btn_download.setVisibility(View.GONE);
					holder.tv_ready.setVisibility(View.VISIBLE);
					// Keeps names in step with the database, so recycled rows for this entry show
					// it as ready.
					names = names.isEmpty() ? boutiqueInfo.getName() : names + "," + boutiqueInfo.getName();
					ChatDBModel.insertBoutiqueInfoToDb(DownBoutiqueFragment.getContext(), boutiqueInfo);
				}
			});
			return convertView;
		}

		class ViewHolder {

			ImageView iv_picture;
			TextView tv_name;
			TextView tv_ready;
			Button btn_download;
			
		}

	}

}
