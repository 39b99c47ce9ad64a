/* Stand-in for the Baidu map SDK: the map view. No map tiles are drawn: the view shows its overlays, each marker
 * of an ItemizedOverlay as a tappable image at its point (a tap calls the overlay's onTap(index)), the user's
 * position as a dot and a PopupOverlay's picture above its point, placed by a plain projection around the centre
 * at the zoom level (256 * 2^zoom pixels around the world). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12;
	boolean clickEnabled = true;
	private boolean builtInZoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	/** Shows the overlays as they are now. */
	public void refresh() {
		removeAllViews();
		for (Overlay overlay : overlays) {
			if (overlay instanceof ItemizedOverlay) {
				final ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
				for (int i = 0; i < itemized.size(); i++) {
					final int index = i;
					ImageView marker = new ImageView(getContext());
					marker.setImageDrawable(itemized.getMarker());
					marker.setTag(itemized.getItem(i).getPoint());
					marker.setContentDescription(itemized.getItem(i).getTitle());
					marker.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (clickEnabled) {
								itemized.onTap(index);
							}
						}
					});
					addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
			} else if (overlay instanceof MyLocationOverlay) {
				LocationData data = ((MyLocationOverlay) overlay).getMyLocation();
				if (data != null) {
					View dot = new View(getContext());
					dot.setBackgroundColor(Color.rgb(51, 153, 255));
					dot.setTag(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
					addView(dot, new LayoutParams(24, 24));
				}
			}
		}
		for (final PopupOverlay popup : popups) {
			ImageView view = new ImageView(getContext());
			if (popup.bitmap != null) {
				view.setImageDrawable(new BitmapDrawable(getResources(), popup.bitmap));
			}
			view.setTag(popup.point);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.clicked();
				}
			});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	void showPopup(PopupOverlay popup) {
		if (!popups.contains(popup)) {
			popups.add(popup);
		}
		refresh();
	}

	void hidePopup(PopupOverlay popup) {
		popups.remove(popup);
		refresh();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360.0;
		double latScale = 1 / Math.max(0.1, Math.cos(Math.toRadians(center.getLatitudeE6() / 1E6)));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			Object tag = child.getTag();
			int x = width / 2;
			int y = height / 2;
			if (tag instanceof GeoPoint) {
				GeoPoint p = (GeoPoint) tag;
				x += (int) ((p.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * pixelsPerDegree);
				y -= (int) ((p.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * pixelsPerDegree * latScale);
			}
			// markers and popups stand on their point, the location dot is centred on it
			int l = x - w / 2;
			int t = child instanceof ImageView ? y - h : y - h / 2;
			child.layout(l, t, l + w, t + h);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		overlays.clear();
		popups.clear();
		removeAllViews();
	}
}
