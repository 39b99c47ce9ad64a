package com.o2o.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ImagesActivity;
import com.o2o.customer.slidepictures.MapFlag;
import com.o2o.customer.slidepictures.PhotoViewAttacher;

/**
 * One page of ImagesActivity: a zoomable picture of a post. The first and last pages also get a
 * key and the number of pictures: their zoom is kept in MapFlag under that key, so the activity can
 * reset it when the page comes back.
 */
public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private String mKey;
	private int mCount;
	private int mPosition;
	private PhotoViewAttacher mAttacher;

	/**
	 * A page in the middle.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, int position) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The first or last page: key names its zoom in MapFlag, count is the number of pictures.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, String key, int count, int position) {
		ImageDetailFragment fragment = newInstance(imageUrl, position);
		fragment.getArguments().putString("key", key);
		fragment.getArguments().putInt("count", count);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mImageUrl = args != null ? args.getString("url") : null;
		mKey = args != null ? args.getString("key") : null;
		mCount = args != null ? args.getInt("count") : 0;
		mPosition = args != null ? args.getInt("position") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		mAttacher = new PhotoViewAttacher(imageView);
		// The key of an edge page is its position, and only the first and last positions (0 and
		// count - 1) come with one.
		if (mKey != null && (mPosition == 0 || mPosition == mCount - 1)) {
			MapFlag.mapFlag.put(mKey, mAttacher);
		}
		if (getActivity() instanceof ImagesActivity) {
			((ImagesActivity) getActivity()).getBitmapUtils().display(imageView,
					"https://www.app-server.example/otos" + mImageUrl);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (mKey != null && MapFlag.mapFlag.get(mKey) == mAttacher) {
			MapFlag.mapFlag.remove(mKey);
		}
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
		super.onDestroyView();
	}
}
