/*
 * Supplies a fixed three-entry menu grid, pairing each label in itemArray with the selector
 * drawable at the same index in imgArr. A cell is inflated only when convertView is null, and a
 * Node holder kept as the view's tag caches its image and text views, so recycled cells skip the
 * lookups.
 */
package com.o2o.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.bean.Node;

public class MenuAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    /**
     * Must stay the same length and order as imgArr: getCount uses this length, so a missing image
     * index would throw ArrayIndexOutOfBoundsException in getView.
     */
    String[] itemArray = {"相册","拍照","送金银豆"};

    //gridView的不同项所用的图片
    Integer [] imgArr={R.drawable.photo_selector,R.drawable.take_photo_selector,R.drawable.beans_selector};

    public MenuAdapter(Context con){
        inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return itemArray.length;
    }

    @Override
    public Object getItem(int item) {
        return itemArray[item];
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node nodeTag = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.biaoqin, null);
            nodeTag = new Node();
            nodeTag.able = (ImageView) convertView.findViewById(R.id.gv_img_item);
            nodeTag.name = (TextView) convertView.findViewById(R.id.tv_name);
            nodeTag.name.setVisibility(View.VISIBLE);
            convertView.setTag(nodeTag);

        } else {
            nodeTag = (Node) convertView.getTag();
        }
        // Both views are rebound on every call because a recycled cell still shows the data of its
        // previous position.
        nodeTag.able.setImageResource(imgArr[position]);
        nodeTag.name.setText(itemArray[position]);
        return convertView;
    }
}
