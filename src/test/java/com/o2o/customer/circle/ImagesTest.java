package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ImageActivity;
import com.o2o.customer.activity.ImagesActivity;
import com.o2o.customer.fragment.FriendDynamicFragment;
import com.o2o.customer.slidepictures.MapFlag;
import com.o2o.customer.view.custom.DragImageView;

import org.junit.Test;

import java.util.Map;

/** A post's pictures open in ImagesActivity (one page each) and a single picture in ImageActivity. */
public class ImagesTest extends CircleTestBase {

	private static ViewGroupFinder gridOf(View row) {
		return new ViewGroupFinder(row);
	}

	@Test
	public void opensThePicturesOfAPost() {
		String several = "两张图" + System.nanoTime();
		String single = "一张图" + System.nanoTime();
		Map<String, Object> p1 = FriendCircleTest.addPost(1002, several);
		p1.put("rdImage", "/upload/dynamic/a_0.jpg,/upload/dynamic/a_1.jpg");
		Map<String, Object> p2 = FriendCircleTest.addPost(1002, single);
		p2.put("rdImage", "/upload/dynamic/b_0.jpg");
		startLoggedIn();
		FriendDynamicFragment circle = openCircle();
		ListView list = view(circle, R.id.lv_friend_dynamic);

		// two pictures: a grid, whose second cell opens the pager on page 1
		View row = rowShowing(list, several);
		GridView grid = gridOf(row).grid();
		assertNotNull(grid);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		Intent pager = waitForStartedActivity(ImagesActivity.class);
		assertEquals(1, pager.getIntExtra("position", -1));
		ImagesActivity images = launch(ImagesActivity.class, pager);
		layoutWindow();
		LinearLayout dots = view(R.id.ll_point_group);
		assertEquals(2, dots.getChildCount());
		ViewPager vp = view(R.id.vp_imageviews);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(0).isEnabled());
		vp.setCurrentItem(0);
		layoutWindow();
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue("the first page keeps its zoom under its key", MapFlag.mapFlag.containsKey("0"));
		tap(R.id.btn_back);
		assertTrue(images.isFinishing());

		// one picture: ImageActivity with the draggable view
		current = circle.getActivity();
		row = rowShowing(list, single);
		View picture = gridOf(row).singleImage();
		assertNotNull(picture);
		tap(picture);
		Intent one = waitForStartedActivity(ImageActivity.class);
		assertEquals("/upload/dynamic/b_0.jpg", one.getStringExtra("url"));
		ImageActivity image = launch(ImageActivity.class, one);
		assertTrue(view(R.id.iv_image) instanceof DragImageView);
		tap(R.id.btn_back);
		assertTrue(image.isFinishing());
	}

	/** the picture views the circle puts into a post's ll_image */
	private static class ViewGroupFinder {
		private final LinearLayout box;

		ViewGroupFinder(View row) {
			box = (LinearLayout) find(row, R.id.ll_image);
		}

		GridView grid() {
			return box.getChildAt(0) instanceof GridView ? (GridView) box.getChildAt(0) : null;
		}

		View singleImage() {
			return box.getChildAt(0);
		}
	}
}
