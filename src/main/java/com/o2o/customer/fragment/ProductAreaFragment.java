/*
 * Shows a grid of four product areas and routes each tap to its screen. intData builds the
 * icon-and-label list, sets the inner adapter on the injected GridView and clears the default
 * selector. setListener maps the tapped position either to a fragment switch through UIManager or
 * to an activity start. The entry order in intData and the position cases in setListener must stay
 * in step, since the position is the only link between them.
 */
package com.o2o.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.activity.NationalDebtProductsActivity;
import com.o2o.customer.activity.RedAddBaoXianZhuanQuActivity;
import com.o2o.customer.adapter.MyBaseAdapter;
import com.o2o.customer.bean.GrigViewBean;
import com.o2o.customer.view.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品专区
 */
public class ProductAreaFragment extends BaseFragment
{

    /**
     * Grid entries in display order; an entry's index is the position that setListener receives
     * for its cell.
     */
    private List<GrigViewBean> list;

    private ProductAreaAdapter adapter;

    @ViewInject(R.id.productarea_gridview)
    private GridView gridView;

    @Override
    public void rightClick()
    {

    }

    @Override
    public void leftClick()
    {
        UIManager.getInstance().goBack();

    }

    @Override
    public int getSimpleId()
    {
        return 58;
    }

    @OnClick(
    {  })
    public void onClick(View v)
    {
        switch (v.getId())
        {
        default:
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.product_area_fragment, null);
        // Injection must run before intData and setListener, which both use the injected gridView.
        ViewUtils.inject(this, view);
        intData();
        setListener();
        return view;
    }

    private void setListener()
    {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Example: tapping the second cell gives position 1 and switches to MoneyFragment.
                // Positions 2 and 3 start activities instead of switching fragments, and any other
                // position does nothing.
                switch (position)
                {
                case 0:// 外汇专区
                    UIManager.getInstance().changeFragment(
                            ExchangeFragment.class,true, null);
                    break;
                case 1:// 理财产品
                    UIManager.getInstance().changeFragment(MoneyFragment.class,true, null);
                    break;
                case 2:// 保险专区
                    Intent intent = new Intent();
                    intent.setClass(getContext(), RedAddBaoXianZhuanQuActivity.class);
                    getContext().startActivity(intent);
                    break;
                case 3:// 国债产品
                    Intent intent1 = new Intent();
                    intent1.setClass(getContext(), NationalDebtProductsActivity.class);
                    getContext().startActivity(intent1);
                    break;
                default:
                    break;
                }
            }
        });

    }

    private void intData()
    {
        list = new ArrayList<GrigViewBean>();
        list.add(new GrigViewBean(R.drawable.waihui_selector, "外汇专区"));
        list.add(new GrigViewBean(R.drawable.licai_selector, "理财产品"));
        list.add(new GrigViewBean(R.drawable.baoxian_selector, "保险专区"));
        list.add(new GrigViewBean(R.drawable.guozhai_selector, "国债产品"));
        adapter = new ProductAreaAdapter(getContext(), list);
        gridView.setAdapter(adapter);
        // A transparent selector hides the GridView's default highlight behind tapped cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Builds one icon-and-label cell for each GrigViewBean in the list handed to MyBaseAdapter.
     */
    class ProductAreaAdapter extends MyBaseAdapter<GrigViewBean, GridView>
    {
        private LayoutInflater inflater;

        public ProductAreaAdapter(Context ct, List<GrigViewBean> list)
        {
            super(ct, list);

            inflater = LayoutInflater.from(ct);
        }

        @Override
        public View getView(int position, View conversView, ViewGroup parent)
        {
            // A fresh cell is inflated on every call and conversView is not reused, so each call
            // must set both the image and the text.
            View view = inflater.inflate(R.layout.gridview_item, null);

            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            TextView tv_pic = (TextView) view.findViewById(R.id.tv_pic);
            // getDraw supplies a drawable resource id and getName the label, both taken from the
            // entry at this position.
            iv_pic.setImageResource(list.get(position).getDraw());
            tv_pic.setText(list.get(position).getName());
            return view;
        }

    }
}
