package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.o2o.customer.MainActivity;
import com.o2o.customer.R;

/**
 * 向导界面：四张向导图，“跳过”和最后一页的“立即体验”进入主界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] GUIDES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };

	private ViewPager viewpager;
	private ImageView guide_skip;
	private ImageView guide_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		guide_skip = (ImageView) findViewById(R.id.guide_skip);
		guide_enter = (ImageView) findViewById(R.id.guide_enter);
		guide_skip.setOnClickListener(this);
		guide_enter.setOnClickListener(this);
		viewpager.setAdapter(new GuideAdapter());
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showButtons(position);
			}
		});
		showButtons(0);
	}

	/** 最后一页显示“立即体验”，其余页显示“跳过” */
	private void showButtons(int position) {
		boolean last = position == GUIDES.length - 1;
		guide_enter.setVisibility(last ? View.VISIBLE : View.GONE);
		guide_skip.setVisibility(last ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_skip:
		case R.id.guide_enter:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(GuideActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(GUIDES[position]);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
