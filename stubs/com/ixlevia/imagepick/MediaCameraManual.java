/* Stand-in for the ixlevia manual camera SDK: no camera exists here, so a shot is a drawn
 * picture of an ID card (a light card with a photo box and text lines) written as JPEG to
 * MediaCamera's path and name, after which message 1 tells the screen the photo is there. */
package com.ixlevia.imagepick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

public class MediaCameraManual extends MediaCamera {
	private final SurfaceView mSurfaceView;
	private Handler mHandler;
	private IPreviewCamera mPreview;
	private boolean mFlash = false;
	private boolean mPreviewing = true;

	public MediaCameraManual(SurfaceView surfaceView) {
		mSurfaceView = surfaceView;
	}

	public void setMsgHandler(Handler handler) {
		mHandler = handler;
	}

	public void setCallbackPreview(IPreviewCamera preview) {
		mPreview = preview;
	}

	public void startPreview() {
		mPreviewing = true;
	}

	public void takePhotoFocus() {
		if (mPreview != null && mPreviewing) {
			mPreview.onPreviewFrame(new byte[0], 0, 0);
		}
	}

	public boolean switchFlash() {
		mFlash = !mFlash;
		return mFlash;
	}

	public void takePhoto() {
		mPreviewing = false;
		try {
			File dir = new File(getDefaultImagePath());
			dir.mkdirs();
			Bitmap bmp = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			c.drawColor(Color.rgb(232, 236, 240));
			Paint p = new Paint();
			p.setColor(Color.rgb(120, 130, 150));
			c.drawRect(440, 60, 600, 260, p);
			for (int i = 0; i < 5; i++) {
				c.drawRect(40, 70 + i * 50, 380, 90 + i * 50, p);
			}
			FileOutputStream out = new FileOutputStream(new File(dir, getDefaultImageName()));
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mHandler != null) {
				mHandler.sendEmptyMessage(7);
			}
		}
	}
}
