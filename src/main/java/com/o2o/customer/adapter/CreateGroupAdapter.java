package com.o2o.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.R;
import com.o2o.customer.bean.CreateGroupCustomerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the friend picker that creates a group or adds members: a check box, the head image
 * and the name. The rows are kept as maps (id, name, url, userId; id is the user id as a
 * number, the key of the checked map) rebuilt from the list on setData and on every
 * notifyDataSetChanged, so a filtered list stays in step with its rows.
 */
public class CreateGroupAdapter extends BaseAdapter {

	private Context mContext;
	private List<CreateGroupCustomerInfo> list;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private BitmapUtils bitmapUtils;

	public CreateGroupAdapter(Context context, List<CreateGroupCustomerInfo> list) {
		this.mContext = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		setData();
	}

	/** Rebuilds the rows from the list. */
	public void setData() {
		data.clear();
		for (CreateGroupCustomerInfo info : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", Integer.parseInt(info.getUserid()));
			map.put("name", info.getRelname());
			map.put("url", info.getHeadimage());
			map.put("userId", info.getUserid());
			data.add(map);
		}
	}

	public ArrayList<HashMap<String, Object>> getData() {
		return data;
	}

	/** Which ids are checked (true) or were unchecked (false). */
	public Map<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}

	@Override
	public void notifyDataSetChanged() {
		setData();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.o2o_create_group_item, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_staus);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = data.get(position);
		Boolean checked = checkedMap.get((Integer) map.get("id"));
		holder.cb.setChecked(checked != null && checked);
		holder.tv_name.setText((String) map.get("name"));
		holder.iv_head.setImageResource(R.drawable.default_photo);
		if (map.get("url") != null) {
			bitmapUtils.display(holder.iv_head, "https://service.example" + map.get("url"));
		}
		return convertView;
	}

	static class ViewHolder {
		CheckBox cb;
		ImageView iv_head;
		TextView tv_name;
	}
}
