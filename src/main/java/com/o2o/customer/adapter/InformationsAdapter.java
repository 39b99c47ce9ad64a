package com.o2o.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.bean.SecuritiesInformationBean.Information;

import java.util.List;

/**
 * 证券资讯列表的适配器: 每行显示标题和发布时间
 */
public class InformationsAdapter extends MyBaseAdapter<Information, View> {

	public InformationsAdapter(Context context, List<Information> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.securities_infermation_list, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Information information = list.get(position);
		holder.tv_title.setText(information.getTitle());
		holder.tv_time.setText(information.getPublishTime());
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
