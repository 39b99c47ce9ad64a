/*
 * Shows up to several image URLs as a grid of small ImageViews inside a fixed 48 dp square.
 * setImages or the three-argument constructor stores the list and calls init, which styles the
 * layout and calls testcompute. testcompute works out rows, columns and cell size, and
 * drawImageView builds the rows and fills allView. displayImage must run after that, because it
 * loads each image into the ImageView at the same index in allView.
 */
package com.o2o.customer.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.o2o.customer.R;
import com.o2o.customer.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CombineImageView extends LinearLayout {
	private int viewCount;
	private List<String> images;
	/**
	 * Image views in row order, rebuilt by each drawImageView call; displayImage pairs
	 * images.get(i) with allView.get(i).
	 */
	private List<ImageView> allView = new ArrayList<ImageView>();

	public CombineImageView(Context context, int viewCount, List<String> images) {
		super(context);
		// The cell count is always taken from the list size.
		this.viewCount = images.size();
		this.images = images;
		init();
	}

	public CombineImageView(Context context) {
		super(context);
	}

	public CombineImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view always measures 48 dp by 48 dp, whatever the parent's measure specs ask for.
		setMeasuredDimension(DensityUtil.dip2px(getContext(), 48),
				DensityUtil.dip2px(getContext(), 48));
	}

	/**
	 * Rebuilds the whole grid; call this before displayImage, or images is null when it is read.
	 */
	public void setImages(List<String> images) {
		this.images = images;
		this.viewCount = images.size();
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		//设置线性布局为纵向
		setOrientation(LinearLayout.VERTICAL);
		//设置单元格对其方式为垂直居中
		setGravity(Gravity.CENTER_VERTICAL);
		//设置背景
		setBackgroundResource(R.drawable.meeting_bg);
		//调用视图数量计算方法
		testcompute(viewCount);
	}

	/**
	 * 视图数量计算方法
	 * @param number 记录数
	 */
	private void testcompute(int number) {
		//若只有一条记录
		if (number == 1) {
			//声明linearlayout的布局参数，宽46dip、高22dip
			LayoutParams layoutParams = new LayoutParams(
					DensityUtil.dip2px(getContext(), 46),
					DensityUtil.dip2px(getContext(), 22));
			//绘制ImageView对象的方法
			drawImageView(DensityUtil.dip2px(getContext(), 22),
					DensityUtil.dip2px(getContext(), 22), 1, 1, 2, layoutParams);
		} else {
			//向上取整
			int ceil = (int) Math.ceil(Math.sqrt(number));
			//向上取整
			int topceil = (int) Math.ceil(number * 1.0 / ceil);
			//取模
			int yu = number % ceil;
			//计算每个单元格的宽高
			int width = (48 - 2 * ceil) / ceil;
			// Each side keeps 48 dp minus 2 dp per cell. For 5 images: ceil = 3, topceil = 2, yu =
			// 2, width = (48 - 6) / 3 = 14, height = (48 - 4) / 2 = 22. An empty list makes ceil
			// 0, so number % ceil throws ArithmeticException.
			int heigth = (48 - 2 * topceil) / topceil;
			//计算dip
			int fwidth = DensityUtil.dip2px(getContext(), width);
			int fheigth = DensityUtil.dip2px(getContext(), heigth);

			LayoutParams linearLayoutParams = new LayoutParams(
					DensityUtil.dip2px(getContext(), 46), fheigth);

			marginParams(linearLayoutParams);
			// Cells are square (fwidth by fwidth), while each row is 46 dp wide and fheigth tall;
			// yu tells the first row how many cells it gets.
			drawImageView(fwidth, fwidth, topceil, yu, ceil, linearLayoutParams);
		}
	}

	/**
	 * Puts a 0.5 dp margin on all four sides, used both for cells and for rows.
	 */
	private void marginParams(LayoutParams layoutParams) {
		int dip = DensityUtil.dip2px(getContext(), 0.5f);
		layoutParams.topMargin = dip;
		layoutParams.bottomMargin = dip;
		layoutParams.leftMargin = dip;
		layoutParams.rightMargin = dip;
	}

	private void drawImageView(int fwidth, int fheigth, int topceil, int yu,
			int ceil, LayoutParams linearLayoutParams) {
		LayoutParams layoutParams = new LayoutParams(fwidth, fheigth);
		marginParams(layoutParams);
		// Clears the old rows and views so a second setImages does not stack a new grid under the
		// old one.
		removeAllViews();
		allView.clear();
		for (int i = 0; i < topceil; i++) {
			LinearLayout linearLayout = new LinearLayout(getContext());
			// When the count does not fill the columns evenly, the remainder goes in the top row.
			// For 5 images that gives 2 cells, then 3, so allView ends with exactly 5 views. The
			// single-image case passes yu = 1, which gives one 22 dp cell.
			if (i == 0 && yu > 0) {
				for (int j = 0; j < yu; j++) {
					ImageView imageView = new ImageView(getContext());
					imageView.setLayoutParams(layoutParams);
					linearLayout.addView(imageView);
					allView.add(imageView);
				}
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setLayoutParams(linearLayoutParams);
				addView(linearLayout);
			} else {
				for (int j = 0; j < ceil; j++) {
					ImageView imageView = new ImageView(getContext());
					imageView.setLayoutParams(layoutParams);
					linearLayout.addView(imageView);
					allView.add(imageView);
				}
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setLayoutParams(linearLayoutParams);
				addView(linearLayout);
			}
		}
		invalidate();
	}

	/**
	 * 供外调用的载图方法
	 * @param utils 图片加载工具类
	 */
	public void displayImage(BitmapUtils utils) {
		// Depends on allView having one view per image, which drawImageView ensures for the
		// current list.
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = allView.get(i);
			utils.display(imageView,
					"https://www.app-host.example" + images.get(i));
		}
	}
}
