/* Stand-in for the Baidu map SDK: a picture shown above a point of a MapView; a tap on it reaches the listener
 * with index 0. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	Bitmap bitmap;
	GeoPoint point;
	int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
		this.yOffset = yOffset;
		mapView.showPopup(this);
	}

	public void hidePop() {
		mapView.hidePopup(this);
	}

	void clicked() {
		if (listener != null) {
			listener.onClickedPopup(0);
		}
	}
}
