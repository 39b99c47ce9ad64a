package com.o2o.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.bean.SortModel;

import java.util.List;

/**
 * Rows of a letter-sorted name list (city pickers), in the layout of the list's "all" header
 * row: the name and a mark on the current row. getPositionForSection finds a letter's first
 * row for the SideBar.
 */
public class SortAdapterTwo extends BaseAdapter {

	private List<SortModel> list;
	private Context mContext;
	private int currentPostion = -1;

	public SortAdapterTwo(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** Marks the row at this position; -1 marks none. */
	public void setCurrentPostion(int currentPostion) {
		this.currentPostion = currentPostion;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.sort_adapter_two, null);
			holder.tvName = (TextView) view.findViewById(R.id.title_tt);
			holder.ivSelected = (ImageView) view.findViewById(R.id.selecter_cc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		holder.tvName.setText(model.getName());
		holder.ivSelected.setVisibility(position == currentPostion ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	/** The position of the first row whose section letter is section; -1 when there is none. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvName;
		ImageView ivSelected;
	}
}
