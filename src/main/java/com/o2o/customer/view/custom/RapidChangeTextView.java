/*
 * A TextView that counts up from 0 to a target number, formatted with two decimals and thousands
 * separators. setValue stores the target and a step of one twentieth of it. start posts a REFRESH
 * message; each handled message shows the current value, adds the step and reposts itself after 50
 * ms, until the target is reached and shown exactly.
 */
package com.o2o.customer.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 快速改变TextView对象中显示字段的TextView类
 * @package com.o2o.customer.view.custom
 */
@SuppressLint("HandlerLeak")
public class RapidChangeTextView extends TextView {

	private double mValue;
	private double mCurValue;
	private double mRate;
	private static final int REFRESH = 1;
	private double mGalValue;
	private int rate = 1;
	/**
	 * Example: 1234.5 is shown as 1,234.50.
	 */
	DecimalFormat fnum = new DecimalFormat("#,##0.00");

	public RapidChangeTextView(Context context) {
		super(context);
	}

	public RapidChangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RapidChangeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置显示内容
	 * @param value 变化后显示数值
	 */
	public void setValue(double value) {
		this.mCurValue = 0;
		this.mGalValue = value;
		this.mValue = value;
		// The step is rounded to two decimals. For example, 1234.56 / 20 = 61.728 becomes 61.73,
		// so about 20 ticks of 50 ms, roughly one second, reach the target.
		this.mRate = this.mValue / 20;
		mRate = new BigDecimal(mRate).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * 开始变化方法
	 */
	public void start() {
		// Call setValue first; otherwise the step is 0 and the handler shows the target (0.00) at
		// once.
		Message msg = this.mHandler.obtainMessage();
		msg.what = REFRESH;
		this.mHandler.sendMessage(msg);
	}

	/**
	 * 内部Handler类，控制变化的开始和显示
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// 步长四舍五入为0时直接显示目标值，避免无限刷新
				if (mRate > 0 && mCurValue * rate < mGalValue) {
					String str = fnum.format(mCurValue);
					setText(str);
					mCurValue = mCurValue + mRate * rate;
					mHandler.sendEmptyMessageDelayed(REFRESH, 50);
				} else {
					// The last step may overshoot, so the exact target is written instead of the
					// running value.
					setText(fnum.format(mGalValue));
				}
				break;

			default:
				break;
			}
		};
	};
}
