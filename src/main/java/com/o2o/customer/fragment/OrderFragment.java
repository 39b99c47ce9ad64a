/*
 * Offers two appointment entries: one launches or downloads an external app, and the other
 * switches to DrawMoneyFragment through UIManager. onCreateView inflates the layout and injects
 * the views. It then reads menu rows from the local chat database and hides each entry whose
 * matching row is not enabled. gotoQueue is public and works with any Context passed in.
 */
package com.o2o.customer.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.HomeMenuBean;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.view.UIManager;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment
{
    /**
     * Container for the queue entry; hidden in onCreateView when the row named 排队宝预约 has a STATUS
     * other than 1.
     */
    @ViewInject(R.id.ll_paidui_yuyue)
    private LinearLayout ll_paidui_yuyue;// 排队宝

    /**
     * Container for the large-withdrawal entry, hidden in the same way for the row named 大额取款预约.
     */
    @ViewInject(R.id.ll_dae_yuyue)
    private LinearLayout ll_dae_yuyue;// 预约到店取款

    @Override
    public void rightClick()
    {
        
    }

    @Override
    public void leftClick()
    {
        // Going back switches to HomeFragment, where the product fragments call goBack instead.
        UIManager.getInstance().changeFragment(HomeFragment.class,true,null, true);
        
    }

    @OnClick(
    { R.id.iv_queue_order, R.id.iv_draw_money_order })
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_queue_order:
            gotoQueue(getContext());
            
            break;
        case R.id.iv_draw_money_order://大额取款
            UIManager.getInstance().changeFragment(DrawMoneyFragment.class,true, null);
            
            break;

        default:
            break;
        }
        
    }
    public void gotoQueue(Context context)
    {
        // Scans every installed package. GET_PERMISSIONS also loads each package's permission
        // data, which this method does not read.
        List<PackageInfo> localList = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PERMISSIONS);
        // Set when the fixed target package name appears in the list; a match does not stop the
        // loop.
        boolean flag = false;
        // 遍历手机所有安装的应用
        for (PackageInfo localPackageInfo : localList)
        {
            // 判断是否安装了并包含指定包名

            if ("com.ccb.ebs.outlets.beijing".equals(localPackageInfo.packageName))
            {
                flag = true;
            }

        }
        // If the package is not installed, a VIEW intent on a fixed download URI lets the system
        // choose an app to open it. If it is installed, a MAIN intent starts a named activity of
        // that package directly by component.
        if (!flag)
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri downloadUri = Uri
                    .parse("http://shouji.360tpcdn.com/140529/707794324019865ed833e5081d81d487/com.ccb.ebs.outlets.beijing_1.apk");
            intent.setData(downloadUri);
            context.startActivity(intent);
        } else
        {
            Intent mIntent = new Intent();
            ComponentName comp = new ComponentName("com.ccb.ebs.outlets.beijing",
                    "com.ccb.mobile.android.wddh.LoadingActivity");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.MAIN");
            context.startActivity(mIntent);
        }

    }
    @Override
    public int getSimpleId()
    {
        return 24;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.o2o_home_order, null);
        ViewUtils.inject(this, view);
        // Menu rows come from the local database; a null or empty result leaves both entries
        // visible.
        ArrayList<HomeMenuBean> allChild = ChatDBModel.queryYuYueChild(ChatProvider.getDB());
        
        if(allChild == null || allChild.size() <= 0){
            return view;
        }
        // Only the two named rows matter: other names are ignored, and a row with STATUS 1 leaves
        // its entry as laid out. For example, a 大额取款预约 row with STATUS 0 sets ll_dae_yuyue to GONE
        // while the queue entry keeps its visibility.
        for (HomeMenuBean menu : allChild)
        {
            if ("排队宝预约".equals(menu.getNAME()))
            {
                if (!(menu.getSTATUS() == 1))
                {
                    // 未启用时隐藏入口
                    ll_paidui_yuyue.setVisibility(View.GONE);
                }
            }

            if ("大额取款预约".equals(menu.getNAME()))
            {
                if (!(menu.getSTATUS() == 1))
                {
                    // 未启用时隐藏入口
                    ll_dae_yuyue.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

}
