/*
 * Shows one image full screen in a DragImageView, loaded either from a URL through BitmapUtils or
 * from a Bitmap passed in the intent. After the first layout pass it measures the status bar
 * height and gives the view the usable screen size derived from GlobalParams.
 */
package com.o2o.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.view.custom.DragImageView;

public class ImageActivity extends Activity {

    @ViewInject(R.id.iv_image)
    private DragImageView iv_image;
    private BitmapUtils bitmapUtils;

    /**
     * Status bar height in pixels. A value of 0 means it has not been measured yet, which lets the
     * layout listener do its work only once.
     */
    private int state_height;

    private ViewTreeObserver viewTreeObserver;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.o2o_image_acitivity);
        ViewUtils.inject(this);
        this.initBitmapUtils();
        init();
    }

    @OnClick({ R.id.btn_back })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            this.finish();
            break;
        }
    }

    private void init() {
        Intent intent = ImageActivity.this.getIntent();
        String url = intent.getStringExtra("url");
        String type = intent.getStringExtra("type");
        iv_image.setmActivity(ImageActivity.this);
        // A URL of type "product" is used as given. Any other type is treated as a path and
        // prefixed with the server base address.
        String fullUrl = "product".equals(type) ? url : "https://www.app-server.example/otos" + url;
        if (!TextUtils.isEmpty(url)) {

            bitmapUtils.display(iv_image, fullUrl);
        } else {

            // With no URL, the image must come as a parcelable Bitmap under "ima". If that is also
            // absent, the view stays empty.
            Bitmap bitmap = intent.getParcelableExtra("ima");
            if (bitmap != null) {
                iv_image.setImageBitmap(bitmap);
            }
        }
        viewTreeObserver = iv_image.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass. This check limits the measuring to the
                // first pass that yields a nonzero top.
                if (state_height == 0) {
					// 获取状况栏高度
                    Rect frame = new Rect();
                    ImageActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    state_height = frame.top;
                    // Example: a window height of 1920 with a 72 pixel status bar gives the view a
                    // height of 1848.
                    iv_image.setScreen_H(GlobalParams.windowHeight - state_height);
                    iv_image.setScreen_W(GlobalParams.windowWidth);
                }
            }
        });
    }
    /**
     * 初始化bitmapUtils
     */
    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(ImageActivity.this);
        // The same drawable serves as the placeholder while loading and as the image after a
        // failed load.
        bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
    }

}
