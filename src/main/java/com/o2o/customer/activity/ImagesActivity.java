/*
 * Pages through a comma-separated list of image URLs in a ViewPager, one ImageDetailFragment per
 * URL, under a row of dots that marks the current page. init builds the dots and installs the page
 * listener, which moves the highlight and resets a page's scale through MapFlag. It then sets the
 * adapter and jumps to the requested start position. Fragments can reach the shared BitmapUtils
 * through getBitmapUtils.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.fragment.ImageDetailFragment;
import com.o2o.customer.slidepictures.MapFlag;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.custom.ForSlidePicturesViewPager;

/**
 * 图片滑动
 * 
 * @ClassName: ImagesActivity
 */
public class ImagesActivity extends FragmentActivity {

    @ViewInject(R.id.vp_imageviews)
    private ForSlidePicturesViewPager vp_imageviews;
    private MyPagerAdapter mAdapter;
    private BitmapUtils bitmapUtils;
    @ViewInject(R.id.ll_point_group)
    private LinearLayout llPointGroup;
    /**
     * Index of the dot that is currently enabled. It starts at 0 to match the first highlighted
     * dot and is updated in onPageSelected.
     */
    private int previousPosition;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.o2o_images_acitivity);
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
        Intent intent = ImagesActivity.this.getIntent();
        String url = intent.getStringExtra("url");
        int position = intent.getIntExtra("position", 0);
        System.out.println(url);
        // The "url" extra must be non-null. Each comma-separated piece becomes one page and one
        // dot, so "a.jpg,b.jpg" gives two of each.
        String[] urls = url.split(",");
        for (int i = 0; i < urls.length; i++) { // 创建与图片对应个数的灰色点
            ImageView point = new ImageView(this);
            // One pixel value sets the dot's width, its height and its left margin.
            int px = DensityUtil.dip2px(this, 5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
            params.leftMargin = px;
            point.setLayoutParams(params);
            point.setEnabled(false);// 默认是false；即是灰色点
            point.setImageResource(R.drawable.point_bg); // 点都是会显示的；选中还是未选中，不是按钮本身，而是背景图片
            llPointGroup.addView(point);
        }
        // The first dot is highlighted before any page event, because previousPosition is still 0
        // here.
        llPointGroup.getChildAt(previousPosition).setEnabled(true);

        vp_imageviews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Enable the new dot and disable the old one, then remember the new index for the
                // next change.
                llPointGroup.getChildAt(position).setEnabled(true);
                llPointGroup.getChildAt(previousPosition).setEnabled(false);
                previousPosition = position;
                // setScale is called with 1.0f and zero offsets only when MapFlag.mapFlag holds an
                // entry under the page index as a string.
                if (MapFlag.mapFlag.size() != 0 && MapFlag.mapFlag.containsKey(String.valueOf(position))) {
                    MapFlag.mapFlag.get(String.valueOf(position)).setScale(1.0f, 0.0f, 0.0f, true);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mAdapter = new MyPagerAdapter(this.getSupportFragmentManager(), urls);
        vp_imageviews.setAdapter(mAdapter);
        // This is called after the listener is set, so a start position other than 0 arrives
        // through onPageSelected and moves the highlighted dot.
        vp_imageviews.setCurrentItem(position);

    }

    /**
     * 初始化bitmapUtils
     */
    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(ImagesActivity.this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
    }

    /**
     * Returns the instance set up in initBitmapUtils, which onCreate calls before init.
     */
    public BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public MyPagerAdapter(FragmentManager fragmentManager, String[] urls) {
            super(fragmentManager);
            this.fileList = urls;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // 把当前显示图片位置传递给详情界面，首尾两页另外传入图片总数
            return (position == 0 || position == fileList.length -1) ? ImageDetailFragment.newInstance(fileList[position], String.valueOf(position), fileList.length, position): ImageDetailFragment.newInstance(fileList[position], position);

        }
    }
}
