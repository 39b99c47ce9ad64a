/*
 * Supplies grid cells for a reorderable list of ChannelItem entries, picking each cell's icon by
 * matching the item's name against fixed labels and indexing into CommonUtil.icons. Drag
 * reordering goes through exchange, which moves an item inside the shared channelList and records
 * the drop index so the next getView highlights that cell once. Deletion takes two calls:
 * setRemove records an index, then remove deletes it and resets the marker to -1. The constructor
 * keeps the caller's list reference, so edits made here and by the caller act on the same list.
 */
package com.o2o.customer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.entity.ChannelItem;
import com.o2o.customer.utils.CommonUtil;

import java.util.List;

/**
 * 频道管理DragAdapter
 */
public class DragAdapter extends BaseAdapter {
	private static final String TAG = "DragAdapter";

    private Context context;
    /**
     * Drop index recorded by exchange; getView highlights the cell at this index when isChanged is
     * set and isItemShow is false.
     */
    private int holdPosition;
    /** 是否显示删除图片 */
    private boolean isItemShow = false;
    /** 是否改变 */
    private boolean isChanged = false;
    /**是否可见 */
    boolean isVisible = true;
    ImageView icon_new;
    private TextView item_text;
    public List<ChannelItem> channelList;
    /** 要删除的position */
    public int remove_position = -1;
    //信用卡和积分红点
    private String showcredit = "0";
    /**
     * With showcredit above, compared against "1" in getView: showcredit shows the credit card
     * channel's icon and text, showpoint shows its red dot, and any other value hides them.
     */
    private String showpoint = "0";

    public DragAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    /**
     * A null list counts as zero cells rather than throwing.
     */
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    /**
     * Returns null for a null or empty list; otherwise an out-of-range position throws
     * IndexOutOfBoundsException from List.get.
     */
    public ChannelItem getItem(int position) {
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so visibility changes
        // made for one row never carry over to another row; the branches below set only some
        // views.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        TextView item_text = (TextView) view.findViewById(R.id.text_item);
        ImageView icon_new = (ImageView) view.findViewById(R.id.icon_new);
        ImageView icon_point = (ImageView) view.findViewById(R.id.credit_red_point);
        ChannelItem channel = getItem(position);
        String mName = channel.getName();
        item_text.setText(channel.getName());
        // Each known name selects its own slot in CommonUtil.icons (0 to 10) and hides the red
        // dot; a name matching no branch keeps the layout's default icon and dot.
        if (mName.equals("预约服务")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[0]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("客户经理查询")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[1]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("贵金属专区")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[2]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("外汇专区")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[3]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("基金专区")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[4]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("理财产品")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[5]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("保险专区")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[6]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("一卡通")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[7]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("证券专区")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[8]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if(mName.equals("空")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setVisibility(View.INVISIBLE);
            item_text.setVisibility(View.INVISIBLE);
        }else if (mName.equals("产品专区")){
            icon_new.setBackgroundDrawable(null);
            icon_new.setBackgroundResource(CommonUtil.icons[9]);
            icon_point.setVisibility(View.INVISIBLE);
        }else if (mName.equals("信用卡专区")){
            if("1".equals(getShowcredit())){
                icon_new.setBackgroundDrawable(null);
                icon_new.setBackgroundResource(CommonUtil.icons[10]);
            }else{
                icon_new.setVisibility(View.INVISIBLE);
                item_text.setVisibility(View.INVISIBLE);
            }
            if("1".equals(getShowpoint())){
                icon_point.setVisibility(View.VISIBLE);
            }else{
                icon_point.setVisibility(View.INVISIBLE);
            }
        }
        // Highlights the dropped cell only once after an exchange, because isChanged is cleared on
        // the first getView for holdPosition; a later refresh shows it plainly.
        if(isChanged &&(position ==  holdPosition) && !isItemShow){
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }
        // While isVisible is false, the last cell (index size - 1) is highlighted on every
        // refresh.
        if(!isVisible && (position == -1 + channelList.size())){
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        return view;
    }

    /** 添加频道列表 */
    public void addItem(ChannelItem channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /** 拖动变更频道排序 */
    public void exchange(int dragPostion, int dropPostion) {
        // Recorded before the move so getView can highlight the item at its new index.
        holdPosition = dropPostion;
        ChannelItem dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
        // Moving forward inserts after the target and then removes the original index, which has
        // not shifted: [A,B,C,D] with drag 1 to drop 3 becomes [A,B,C,D,B], then [A,C,D,B]. Moving
        // back inserts first, so the original moves up by one: drag 3 to drop 1 gives [A,D,B,C,D],
        // then removing index 4 gives [A,D,B,C].
        if (dragPostion < dropPostion) {
            channelList.add(dropPostion + 1, dragItem);
            channelList.remove(dragPostion);
        } else {
        	channelList.add(dropPostion, dragItem);
        	channelList.remove(dragPostion + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    /** 获取频道列表 */
    public List<ChannelItem> getChannnelLst() {
        // Returns the same list instance the adapter renders, not a copy.
        return channelList;
    }

    /** 设置删除的position */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /** 删除频道列表 */
    public void remove() {
        // Needs a prior setRemove with a valid index; with the marker still at -1, List.remove
        // throws IndexOutOfBoundsException.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /** 设置频道列表 */
    public void setListDate(List<ChannelItem> list) {
        // Swaps the list reference without notifyDataSetChanged, so the grid keeps showing the old
        // data until the caller refreshes it.
        channelList = list;
    }

    /** 获取是否可见 */
    public boolean isVisible() {
        return isVisible;
    }

    /** 设置是否可见 */
    public void setVisible(boolean visible) {
        // No refresh is triggered; the new value is read on the next getView.
        isVisible = visible;
    }

    public void setShowDropItem(boolean show){
        // While true, getView skips the post-drop highlight but leaves isChanged set.
        isItemShow = show;
    }

    public String getShowpoint() {
        return showpoint;
    }

    public void setShowpoint(String showpoint) {
        this.showpoint = showpoint;
    }

    public String getShowcredit() {
        return showcredit;
    }

    public void setShowcredit(String showcredit) {
        this.showcredit = showcredit;
    }
}
