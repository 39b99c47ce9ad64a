/*
 * Process-wide static map from string keys to PhotoViewAttacher instances.
 */
package com.o2o.customer.slidepictures;

import java.util.HashMap;
import java.util.Map;

public class MapFlag {
	public static Map<String, PhotoViewAttacher> mapFlag = new HashMap<String, PhotoViewAttacher>();
}
