/* Stand-in for the Baidu map SDK: something drawn on a MapView (see MapView.getOverlays). */
package com.baidu.mapapi.map;

public class Overlay {
}
