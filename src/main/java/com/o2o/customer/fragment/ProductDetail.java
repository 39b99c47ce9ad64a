/*
 * Shows the details of one MoneyProductFix from the fragment arguments under "data". After
 * onCreateView inflates and injects the layout, init copies the product fields into the TextViews.
 * The right title-bar button opens a bottom popup: its collect button posts the product to the
 * server, and its share button forwards the arguments to ShareFriendsActivity. The current popup
 * is kept in a field so a successful collect response can close it.
 */
package com.o2o.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.activity.ShareFriendsActivity;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.UIManager;

public class ProductDetail extends BaseFragment
{

    // 收藏提交
    protected static final int COLLECT = 0;
    
    /**
     * Read from the arguments in init; its Gson JSON is posted as productContent by the collect
     * request.
     */
    private MoneyProductFix product;

    @ViewInject(R.id.tv_product_id)
    private TextView tv_product_id;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_earnings)
    private TextView tv_earnings ;

    @ViewInject(R.id.tv_start_money)
    private TextView tv_start_money;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_time_horizon)
    private TextView tv_time_horizon ;

    @ViewInject(R.id.tv_collect_period)
    private TextView tv_collect_period ;

    @ViewInject(R.id.tv_deal_type)
    private TextView tv_deal_type ;

    @ViewInject(R.id.tv_earnings_type)
    private TextView tv_earnings_type ;

    /**
     * Argument bundle kept for the share button, which adds isOpen to it and forwards all of its
     * entries.
     */
    private Bundle bundle;

    /**
     * Root view; it anchors the popup and is passed to PromptManager for the consult action.
     */
    private View view;

    /**
     * Last popup built by rightClick; onGetData closes it after a successful collect.
     */
    private PopupWindow popupWindow;

    @Override
    public void rightClick()
    {
        // Each tap builds a new popup, so the field always refers to the newest one.
        popupWindow = makePopupWindow(getContext());
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 分享弹窗（收藏、动态、分享好友）
     * 
     */
    private PopupWindow makePopupWindow(Context cx)
    {

        // Final so the listeners can dismiss it. Cancel and share-friends close the popup at once,
        // and collect waits for the server response. The dynamic button only shows a "dyn" toast
        // and sends nothing.
        final PopupWindow window = new PopupWindow(cx);
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.o2o_product_share, null);
        window.setContentView(contentView);
        contentView.findViewById(R.id.iv_share_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        window.dismiss();

                    }
                });
        contentView.findViewById(R.id.iv_share_collect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        getServiceData(COLLECT);

                    }
                });
        contentView.findViewById(R.id.iv_share_dynamic).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        Toast.makeText(ProductDetail.getContext()
                                .getApplicationContext(), "dyn",
                                Toast.LENGTH_LONG).show();

                    }
                });
        contentView.findViewById(R.id.iv_share_friends).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        window.dismiss();
                        // isOpen is false for this product kind; OpenProductDetail stores true
                        // under the same key. The value is written into the argument bundle itself
                        // and stays there.
                        bundle.putBoolean("isOpen", false);
                        Intent intent = new Intent(getContext(),
                                ShareFriendsActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

        // Full width and one third of GlobalParams.windowHeight, using integer division; for
        // example a height of 1280 gives 426.
        window.setWidth(GlobalParams.windowWidth);
        window.setHeight(GlobalParams.windowHeight / 3);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;

    }

    /**
     * Only COLLECT builds a request; any other code does nothing. The user id and bank id are read
     * from getUserInfo on each call.
     */
    protected void getServiceData(int what)
    {
        switch (what)
        {
        case COLLECT:
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("userid",
                    String.valueOf(getUserInfo().getUserid()));
            params.addQueryStringParameter("productContent",
                    new Gson().toJson(product));
            // productType "4" goes with MoneyProductFix content; OpenProductDetail sends "3".
            params.addQueryStringParameter("productType", "4");
            params.addQueryStringParameter("bankId",
                    getUserInfo().getBANKDISTINGUISHID());
            String url = "https://www.app-server.example/otos/oto/inter/insertProductCollection";
            new GetServiceTask<CommonResponse>().getServiceData4Post(params,
                    url, this, true, CommonResponse.class);
            break;

        default:
            break;
        }
    }

    @Override
    public void onGetData(Object obj, int what)
    {
        switch (what)
        {

        case COLLECT:
            CommonResponse result = (CommonResponse) obj;
            // A code of 1 means success: a toast is shown and the popup closes. Any other code
            // shows the failure toast and leaves the popup open, so the user can tap collect
            // again.
            if (result.getCode() == 1)
            {
                Toast.makeText(getContext().getApplicationContext(), "收藏成功",
                        Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
            } else
            {
                Toast.makeText(getContext().getApplicationContext(), "收藏失败",
                        Toast.LENGTH_LONG).show();
            }

            break;

        default:
            break;
        }
        // The base class receives every response after the local handling.
        super.onGetData(obj, what);
    }

    @Override
    public void leftClick()
    {
        UIManager.getInstance().goBack();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Injection must come before init, since init writes to the injected TextViews.
        view = inflater.inflate(R.layout.o2o_product_detail, null);
        ViewUtils.inject(this, view);
        init();

        return view;
    }

    private void init()
    {
        
        bundle = getArguments();
        // A missing "data" entry leaves product null, and the next line throws.
        product = (MoneyProductFix) bundle.getSerializable("data");
        tv_product_id.setText(product.getPctcode());
        tv_title.setText(product.getPctname());
        tv_earnings.setText(product.getExpannualyield());
        // The starting amount comes from getInvestlowestval, while OpenProductDetail uses
        // getFirstlowestval; all values are shown as-is.
        tv_start_money.setText(product.getInvestlowestval());
        tv_time.setText(product.getInvestdays());
        tv_time_horizon.setText(product.getInvesttime());
        tv_collect_period.setText(product.getRaisetime());
        tv_deal_type.setText(product.getTradechannel());
        tv_earnings_type.setText(product.getPcttype());
    }

    @OnClick(
    { R.id.tv_nearSite, R.id.tv_pay, R.id.tv_pay_consult })
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_nearSite:// 周边网点
            Intent intent = new Intent(getContext(), MapActivity.class);
            // The radius goes as the String "3000", matching OpenProductDetail.
            intent.putExtra("radius", "3000");
            startActivity(intent);
            break;
        case R.id.tv_pay:// 立即购买

            // Buying only shows a toast; nothing is submitted.
            Toast.makeText(getContext().getApplicationContext(), "购买",
                    Toast.LENGTH_SHORT).show();
            break;
        case R.id.tv_pay_consult:// 立即咨询
            // Consult hands the context and the root view to PromptManager.
            PromptManager.connectManager(getContext(), view);
            break;
        default:
            break;
        }

    }

    @Override
    public int getSimpleId()
    {
        return 23;
    }

}
