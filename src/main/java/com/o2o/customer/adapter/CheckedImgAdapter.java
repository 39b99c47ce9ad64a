package com.o2o.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.R;
import com.o2o.customer.bean.CheckedImg;

import java.util.List;

/**
 * The strip of heads of the friends picked for a group; the placeholder entry (id "default")
 * shows an empty frame.
 */
public class CheckedImgAdapter extends BaseAdapter {

	private Context mContext;
	private List<CheckedImg> list;
	private BitmapUtils bitmapUtils;

	public CheckedImgAdapter(Context context, List<CheckedImg> list) {
		this.mContext = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.o2o_create_group_check_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		CheckedImg img = list.get(position);
		if ("default".equals(img.id)) {
			image.setImageResource(R.drawable.chat_fill_blank);
		} else {
			image.setImageResource(R.drawable.default_photo);
			bitmapUtils.display(image, img.url);
		}
		return convertView;
	}
}
