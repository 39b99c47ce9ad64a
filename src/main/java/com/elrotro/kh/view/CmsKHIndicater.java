/*
 * Draws a three-step progress indicator: three icons spread across the screen width, joined by two
 * bars, with a caption under each icon. Two styled attributes supply a stage and a step. The stage
 * picks which bar is partly filled and which icons and captions turn red, and the step sets how
 * far the fill reaches. initView sets up the paint, colors and height, onMeasure picks the side
 * margin and builds the rectangles through setRect, and onDraw paints from those rectangles, so
 * drawing depends on measurement having run first.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrotro.kh.utils.Utils;
import com.o2o.customer.R;

public class CmsKHIndicater extends View {
	private int mWidth;
	private int mHeight;
	private Paint mPaint;
	
	private RectF rectIcon1;
	private RectF rectIcon2;
	private RectF rectIcon3;
	private RectF progress1;
	private RectF progress2;
	
	private Bitmap mBitmap;
	private int Color_RedLine;
	private int Color_GrayLine;
	/**
	 * Icon size in pixels, used only for layout positions; drawBitmap draws each decoded icon at
	 * its own size, placed from these rectangles' top-left corners.
	 */
	private int iconWidth = 82;
	private int iconHeight = 82;
	
	private int topmargin = 5;       //上边距
	/**
	 * Replaced in onMeasure when the screen is wider than five icons.
	 */
	private int leftmargin = 5;      //左边距
	private int progressHeight;
	
	private int textSize = 12;
	
	private int textC1;
	private int textC2;
	private int textC3;
	
	/**
	 * Segments per bar: in stage 0 the first bar is split into 5, in later stages the second bar
	 * is split into 7, and mStep counts the filled segments.
	 */
	private int mCountStage1 = 5;
	private int mCountStage2 = 7;
	
	private int mStep;
	
	private int mStage;

	public CmsKHIndicater(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stage and step are read by styleable indexes 0 and 1, and each defaults to 0 when the
		// attribute is absent.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CmsKHIndicater);
		mStage = mTypedArray.getInt(0, 0);
		mStep = mTypedArray.getInt(1, 0);
		mTypedArray.recycle();
		
		initView(context);
	}
	
	private void initView(Context context){

		// Converted to pixels once here, and both getFontHeight and onDraw use this pixel value.
		textSize = Utils.dip2px(textSize);
		
		// The paint must exist before getFontHeight below, which sets its text size to measure the
		// caption line.
		mPaint = new Paint();
		
		// Width is the full screen width whatever the parent offers, and onMeasure reports it
		// unchanged.
		mWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		// Height reserves the icon row, one caption line and 10 extra pixels.
		mHeight = 10 + iconHeight + getFontHeight() ;  
		
		Color_RedLine = getContext().getResources().getColor(R.color.indicatior_line_red);
		Color_GrayLine = getContext().getResources().getColor(R.color.indicatior_line_gray);
		
		progressHeight = 8;
		
		rectIcon1 = new RectF();
		progress1 = new RectF();
		rectIcon2 = new RectF();
		progress2 = new RectF();
		rectIcon3 = new RectF();
		
	}
	
	/**
	 * Builds the icon and bar rectangles from mWidth and the current leftmargin. With width 1080
	 * and margin 108, bar width is (1080-216-246)/2 = 309, bar1 spans 190..499, icon2 499..581,
	 * bar2 581..890 and icon3 890..972, so the bars exactly fill the gaps between icons.
	 */
	private void setRect(){
		
		int cacheWidth = mWidth / 2;
		
		//icon2
		int icon2_left = cacheWidth - iconWidth / 2;
		int icon2_right = icon2_left + iconWidth;
		
		int progressWidth = (mWidth - leftmargin * 2 - iconWidth * 3) / 2 ;
		
		//进度条1
		int progress1_left = leftmargin + iconWidth;
		
		int progress1_right = progress1_left + progressWidth;
		
		//进度条2
		int progress2_left = icon2_right;
		
		int progress2_right = progress2_left + progressWidth;
		
		//icon3
		int icon3_left = mWidth - iconWidth - leftmargin;
		int icon3_right = icon3_left + iconWidth;
		
		
		//设置 y 坐标
		int progress_top = topmargin + iconHeight / 2 - progressHeight / 2;
		int progress_bottom = progress_top + progressHeight;
		
		//icon1
		rectIcon1.set(leftmargin, topmargin, leftmargin + iconWidth, topmargin + iconHeight);
		//进度条1
		progress1.set(progress1_left, progress_top, progress1_right, progress_bottom);
		//icon2
		rectIcon2.set(icon2_left, topmargin, icon2_right, topmargin + iconHeight);
		//进度条2
		progress2.set(progress2_left, progress_top, progress2_right, progress_bottom);
		//icon3
		rectIcon3.set(icon3_left, topmargin, icon3_right, topmargin + iconHeight);
				
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		mPaint.setAntiAlias(true);
		
		//绘制进度条
		int cacheWidth = (mWidth - leftmargin * 2 - iconWidth * 3) / 2 ;
		if(mStage == 0){
			mPaint.setColor(Color_GrayLine);
			canvas.drawRect(progress2, mPaint);
		
			// Integer division sets the fill: width 309 over 5 gives 61 per segment, so step 2
			// fills 122 px. Red then covers 190..312 and grey covers 312..499.
			int draw = (cacheWidth / mCountStage1) * mStep;
			canvas.drawRect(progress1.left + draw, progress1.top, 
					progress1.right, progress1.bottom, mPaint);
			
			mPaint.setColor(Color_RedLine);
			canvas.drawRect(progress1.left, progress1.top, 
					progress1.left + draw, progress1.bottom, mPaint);
			
			//小点
			mBitmap = getBitmap(R.drawable.indicator_point);
			// The dot marks the fill point on the bar's centre line.
			canvas.drawBitmap(mBitmap, progress1.left  + draw - 7, 
					iconHeight / 2 + topmargin - 7, mPaint);
		}else{
			// Any nonzero stage draws the first bar fully red and fills the second bar by step out
			// of 7.
			mPaint.setColor(Color_RedLine);
			canvas.drawRect(progress1, mPaint);
		
			int draw = (cacheWidth / mCountStage2) * mStep;
			canvas.drawRect(progress2.left, progress2.top, 
					progress2.left + draw, progress2.bottom, mPaint);
			
			mPaint.setColor(Color_GrayLine);
			canvas.drawRect(progress2.left  + draw, progress2.top, 
					progress2.right, progress2.bottom, mPaint);
			
			//小点
			mBitmap = getBitmap(R.drawable.indicator_point);
			canvas.drawBitmap(mBitmap, progress2.left  + draw - 7, 
					iconHeight / 2 + topmargin - 7, mPaint);
			
		}
		
		//绘制icon
		//第一个步骤必然是红色的
		mBitmap = getBitmap(R.drawable.indicator_1_red);
		canvas.drawBitmap(mBitmap, rectIcon1.left, rectIcon1.top, mPaint);
		
		// Stage 0 keeps icons 2 and 3 grey, stage 1 turns icon 2 red, and any other value turns
		// all three red. The caption colors follow the same choice.
		if(mStage == 0){
			mBitmap = getBitmap(R.drawable.indicator_2_grey);
			canvas.drawBitmap(mBitmap, rectIcon2.left, rectIcon2.top, mPaint);
			
			mBitmap = getBitmap(R.drawable.indicator_3_grey);
			canvas.drawBitmap(mBitmap, rectIcon3.left, rectIcon3.top, mPaint);
			
			textC1 = Color_RedLine;
			textC2 = Color_GrayLine;
			textC3= Color_GrayLine;
		}else if(mStage == 1){
			mBitmap = getBitmap(R.drawable.indicator_2_red);
			canvas.drawBitmap(mBitmap, rectIcon2.left, rectIcon2.top, mPaint);
			
			mBitmap = getBitmap(R.drawable.indicator_3_grey);
			canvas.drawBitmap(mBitmap, rectIcon3.left, rectIcon3.top, mPaint);
			
			textC1 = Color_RedLine;
			textC2 = Color_RedLine;
			textC3= Color_GrayLine;
		}else{
			
			mBitmap = getBitmap(R.drawable.indicator_2_red);
			canvas.drawBitmap(mBitmap, rectIcon2.left, rectIcon2.top, mPaint);
			mBitmap = getBitmap(R.drawable.indicator_3_red);
			canvas.drawBitmap(mBitmap, rectIcon3.left, rectIcon3.top, mPaint);
			
			textC1 = Color_RedLine;
			textC2 = Color_RedLine;
			textC3 = Color_RedLine;
		}
		mPaint.setTextSize(textSize);
		
		//文字
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		// The baseline sits one font height below the icons' bottom, inside the caption line
		// reserved in initView.
		int baseline = (int) (rectIcon1.bottom + fontMetrics.bottom - fontMetrics.top);
		
		// Centre alignment lets each caption be drawn at its icon's centerX.
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(textC1);
		canvas.drawText(getResources().getString(R.string.indicator1_text), 
				rectIcon1.centerX(), baseline, mPaint);
		
		mPaint.setColor(textC2);
		canvas.drawText(getResources().getString(R.string.indicator2_text), 
				rectIcon2.centerX(), baseline, mPaint);
		
		mPaint.setColor(textC3);
		canvas.drawText(getResources().getString(R.string.indicator3_text), 
				rectIcon3.centerX(), baseline, mPaint);
	}
	
	/**
	 * Sets the shared paint's text size as a side effect and returns the line height from the top
	 * to the bottom font metric.
	 */
	private int getFontHeight(){
		mPaint.setTextSize(textSize);
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		return fontMetrics.bottom - fontMetrics.top;
	}
	
	/**
	 * Ignores both measure specs. On screens wider than five icons, the margin becomes a tenth of
	 * the width when 80% of the width still exceeds five icons (1080 gives 108). Otherwise it
	 * becomes half the space left beside five icons (500 gives (500-410)/2 = 45). Narrower screens
	 * keep the 5 px default.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if(mWidth > iconWidth * 5){
			if(mWidth * 0.8 > iconWidth * 5){
				leftmargin = mWidth / 10; 
			}else{
				leftmargin = (mWidth - iconWidth * 5) / 2;
			}
		}
		
		// The rectangles depend on leftmargin, so they are built only after it is settled.
		setRect();
		
		setMeasuredDimension(mWidth, mHeight);
	}
	
	/**
	 * 释放对上一张图片的引用并解码新的资源图片
	 */
	public Bitmap getBitmap(int res_id) {
		if(mBitmap != null && !mBitmap.isRecycled()){
			mBitmap = null;
		}
		// Each call decodes a new bitmap, so every onDraw decodes each resource it draws again.
		mBitmap = BitmapFactory.decodeResource(getResources(), res_id);
		return mBitmap;
	}
	
}
