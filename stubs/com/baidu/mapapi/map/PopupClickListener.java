/* Stand-in for the Baidu map SDK: the listener of taps on a PopupOverlay's picture. */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
