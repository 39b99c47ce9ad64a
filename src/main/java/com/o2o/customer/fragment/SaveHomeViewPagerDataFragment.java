/*
 * Holds a list of PhotoDetail through a getter and setter. The list lives only in a field and is
 * not written to the saved-state Bundle.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.o2o.customer.bean.PhotoDetail;

import java.util.List;

/**
 * 用于保存数据，主要是在保存Home界面viewpager的数据
 * 
 */
public class SaveHomeViewPagerDataFragment extends Fragment {
	
	private List<PhotoDetail> mPhotoList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public List<PhotoDetail> getPhotoList() {
		return mPhotoList;
	}
	public void setPhotoList(List<PhotoDetail> mPhotoList) {
		this.mPhotoList = mPhotoList;
	}
	
}
