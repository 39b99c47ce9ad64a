package com.elrotro.kh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.elrotro.kh.utils.ConstantsUtil;
import com.o2o.customer.R;

import java.io.File;

/**
 * Takes the customer's face photo: the camera is asked (front-facing) to write the photo to
 * ConstantsUtil.getPic1Name(), where PhotoView reads it; a photo that cannot be read is refused
 * and may be taken again.
 */
public class FaceActivity extends Activity {
	private static final int TAKE_FACE = 1;
	private static final String EXTRA_CAMERA_FACING = "android.intent.extras.CAMERA_FACING";

	private File mFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_face);
		mFace = new File(ConstantsUtil.getPic1Name());
		Button take = (Button) findViewById(R.id.btn_take_photo);
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeFace();
			}
		});
	}

	private void takeFace() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFace));
		intent.putExtra(EXTRA_CAMERA_FACING, 1);
		startActivityForResult(intent, TAKE_FACE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_FACE || resultCode != RESULT_OK) {
			return;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mFace.getPath(), o);
		if (o.outWidth > 0 && o.outHeight > 0) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
