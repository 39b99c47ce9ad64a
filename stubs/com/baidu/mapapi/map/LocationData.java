/* Stand-in for the Baidu map SDK: the user's position as the location overlay shows it. */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
