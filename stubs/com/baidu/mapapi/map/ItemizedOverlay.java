/* Stand-in for the Baidu map SDK: markers drawn with one image; the MapView stand-in shows each as a view at its
 * point, and a tap on it calls onTap(index). */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void addItem(List<Item> list) {
		items.addAll(list);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public Drawable getMarker() {
		return marker;
	}

	/** A tap on the marker of the item at index. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map at a point. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
