/*
 * View holder that pairs a menu label TextView with an optional ImageView, which starts as null.
 */
package com.o2o.customer.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首页菜单对应的节点类
 *
 *
 */
public class Node {
	public TextView name;
	public ImageView able = null;
}
