package com.o2o.customer.credit;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pager adapter over a fixed array of picture views, one page each. The callers put a copy of
 * the last picture first and a copy of the first picture last, and jump between them to loop.
 */
public class DeliPagerAdapter extends PagerAdapter {

	private Context context;
	private ImageView[] mImageViews;

	public DeliPagerAdapter(Context context, ImageView[] imageViews) {
		this.context = context;
		this.mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		return mImageViews == null ? 0 : mImageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mImageViews[position];
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
