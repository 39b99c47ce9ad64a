/*
 * Lists qualification names with their images. The launching intent carries two comma-separated
 * strings, congyename and congyeimage, which are split and paired by index. Each pair adds one
 * congye_item row to ll_content showing the name and the image, loaded from the service base URL
 * plus the path. Tapping an image opens ImageActivity with that path, and the left control closes
 * the screen.
 */
package com.o2o.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;

/**
 * 展示从业资格的名称和图片
 * 
 */
public class CongYeZiGeActivity extends Activity implements View.OnClickListener {
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * 隐藏标题栏
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.congyezige);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		// The same default photo is shown while loading and when loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		
		inflater = LayoutInflater.from(this);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		
		Intent intent = getIntent();
		String congyename = intent.getStringExtra("congyename");
		String congyeimage = intent.getStringExtra("congyeimage");
		// Both extras must be present and the image list must have at least as many entries as the
		// names; otherwise split or split_image[i] throws.
		String[] split_name = congyename.split(",");
		String[] split_image = congyeimage.split(",");
		
		for(int i =0;i<split_name.length;i++){
			View view = inflater.inflate(R.layout.congye_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_image);
			// Captured as final so each row's click listener opens its own image.
			final String headImg = split_image[i];
			bitmapUtils.display(iv,"https://www.service.example/otos" + headImg);
			iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CongYeZiGeActivity.this,ImageActivity.class);
						// Passes the bare path, without the base URL used for display.
						intent.putExtra("url", headImg);
						startActivity(intent);
					}
				});
			TextView tv_congyename = (TextView) view.findViewById(R.id.tv_congyename);
			String name = split_name[i];
			tv_congyename.setText(name);
			ll_content.addView(view);		
		}
	}
	/**
	 * Assigned in onCreate before the loop that uses them.
	 */
	LayoutInflater inflater;
	private LinearLayout ll_content;

	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */
	@Override
	@OnClick(value = { R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		}
	}

}
