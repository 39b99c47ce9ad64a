/*
 * Shows a single picture, either decoded from a byte array extra or loaded from a URL through
 * BitmapUtils. A default photo is the placeholder and the failure image.
 */
package com.o2o.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.utils.PhotoUtils;

/**
 * 图片预览界面
 * 
 * @ClassName: ImageBrowseActivity
 */
public class ImageBrowseActivity extends Activity {

	@ViewInject(R.id.iv_chat_photo)
	private ImageView ivChatImg;
	BitmapUtils bitmapUtils;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_image_shower);
		ViewUtils.inject(this);
		this.initData();
	}

	private void initData() {
		bitmapUtils = new BitmapUtils(ImageBrowseActivity.this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		Intent intent = this.getIntent();
		// The "type" extra must be present, since equals is called on it. The value "byte" means
		// "img" holds raw image bytes; any other value means "img" holds a URL.
		if (intent.getStringExtra("type").equals("byte")) {
			byte[] imgBytes = intent.getByteArrayExtra("img");
			ivChatImg.setImageBitmap(PhotoUtils.getBitmapFromByte(imgBytes));
		} else {
			String url = intent.getStringExtra("img");
			bitmapUtils.display(ivChatImg, url);
		}

	}
}
