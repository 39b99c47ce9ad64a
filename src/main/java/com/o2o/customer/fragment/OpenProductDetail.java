/*
 * Shows the details of one MoneyProductOpen, passed in the fragment arguments under "data", and
 * lets the user act on it. onCreateView inflates the layout, injects the annotated views and fills
 * them in init. The right title-bar button opens a bottom popup. Its buttons post a collect or
 * dynamic request, or forward the arguments to ShareFriendsActivity. The product, argument bundle,
 * root view and current popup are kept in fields so these later handlers can reach them, and a
 * successful collect response closes the popup that rightClick last built.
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
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.UIManager;

/**
 * 开放型产品详情
 * 
 */
public class OpenProductDetail extends BaseFragment
{

    // 收藏提交
    private static final int COLLECT = 0;

    // 动态
    protected static final int DYNAMIC = 1;

    /**
     * Set once in init from the arguments; its Gson JSON form is sent as productContent by both
     * requests in getServiceData.
     */
    private MoneyProductOpen product;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_earnings)
    private TextView tv_earnings;

    @ViewInject(R.id.tv_start_money)
    private TextView tv_start_money;

    @ViewInject(R.id.tv_product_id)
    private TextView tv_product_id;

    @ViewInject(R.id.tv_earnings_type)
    private TextView tv_earnings_type;

    @ViewInject(R.id.tv_deal_type)
    private TextView tv_deal_type;

    @ViewInject(R.id.tv_appropriation)
    private TextView tv_appropriation;

    @ViewInject(R.id.tv_deduct_money)
    private TextView tv_deduct_money;

    /**
     * The fragment's own argument bundle, kept so the share button can add a flag to it and pass
     * every entry on to the share screen.
     */
    private Bundle bundle;

    /**
     * Root view from onCreateView; it anchors the popup and is handed to PromptManager for the
     * consult action.
     */
    private View view;

    /**
     * Holds the popup most recently built by rightClick. onGetData dismisses this one after a
     * successful collect, so collect results are expected only after the popup has been shown.
     */
    private PopupWindow popupWindow;

    @Override
    public void rightClick()
    {
        // A new popup is built on every tap and replaces the previous one in the field.
        popupWindow = makePopupWindow(getContext());
        // Anchored to the root view, pinned to the bottom edge and centered horizontally, with no
        // offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 分享弹窗（收藏、动态、分享好友）
     * 
     */
    private PopupWindow makePopupWindow(Context cx)
    {

        // Final so the anonymous listeners below can dismiss it. Cancel and share-friends close it
        // at once, but collect leaves it open until onGetData reports success, so a failed collect
        // keeps it on screen.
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
                        // Sends the collect request; the popup stays open here.
                        getServiceData(OpenProductDetail.COLLECT);

                    }
                });
        contentView.findViewById(R.id.iv_share_dynamic).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Sends the dynamic request; this listener does not close the popup.
                        getServiceData(OpenProductDetail.DYNAMIC);

                    }
                });
        contentView.findViewById(R.id.iv_share_friends).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        window.dismiss();
                        // Written into the argument bundle itself, so the flag stays set on the
                        // fragment's arguments after this tap; ProductDetail writes false under
                        // the same key.
                        bundle.putBoolean("isOpen", true);
                        Intent intent = new Intent(getContext(),
                                ShareFriendsActivity.class);
                        // Copies all argument entries, including the serialized product under
                        // "data", into the intent.
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

        // Full screen width and one third of the screen height stored in GlobalParams, using
        // integer division; for example a height of 1920 gives a 640-pixel window.
        window.setWidth(GlobalParams.windowWidth);
        window.setHeight(GlobalParams.windowHeight / 3);
        // Focusable and touchable so the popup takes input and its buttons receive clicks.
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;

    }

    /**
     * Builds and posts a request for the given action code. The user id and bank id are read from
     * getUserInfo at call time, and codes other than COLLECT and DYNAMIC send nothing.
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
            // productType "3" goes with this open product; ProductDetail sends "4" for
            // MoneyProductFix.
            params.addQueryStringParameter("productType", "3");
            params.addQueryStringParameter("bankId",
                    getUserInfo().getBANKDISTINGUISHID());
            String url = "https://www.service-host.example/otos/oto/inter/insertProductCollection";
            new GetServiceTask<CommonResponse>().getServiceData4Post(params,
                    url, this, true, CommonResponse.class);
            break;

        // Same fields as the collect request, except that the user id goes under rdUserid instead
        // of userid, and the product name is added as rdTitle.
        case DYNAMIC:
            RequestParams params2 = new RequestParams();
            params2.addQueryStringParameter("rdUserid",
                    String.valueOf(getUserInfo().getUserid()));
            params2.addQueryStringParameter("rdTitle", product.getPctname());
            params2.addQueryStringParameter("productContent",
                    new Gson().toJson(product));
            params2.addQueryStringParameter("productType", "3");
            params2.addQueryStringParameter("bankId",
                    getUserInfo().getBANKDISTINGUISHID());
            String url2 = "https://www.service-host.example/otos/oto/inter/insertProductCollection";
            new GetServiceTask<CommonResponse>().getServiceData4Post(params2,
                    url2, this, true, CommonResponse.class);
        default:
            break;
        }
    }

    @Override
    public void onGetData(Object obj, int what)
    {
        // Only the COLLECT code gets local handling here; every response, handled or not, is then
        // passed on to the base class.
        switch (what)
        {

        case COLLECT:
            CommonResponse result = (CommonResponse) obj;
            // A code of 1 counts as success and closes the popup; any other code shows the failure
            // toast.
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
        // Injection must run before init, because init writes into the TextView fields that
        // ViewUtils.inject fills from this layout.
        view = inflater.inflate(R.layout.o2o_product_open_detail, null);
        ViewUtils.inject(this, view);
        init();

        return view;
    }

    private void init()
    {

        // Expects a Serializable MoneyProductOpen under "data". If the arguments are missing or
        // lack it, a null is dereferenced below and view creation fails.
        bundle = getArguments();
        product = (MoneyProductOpen) bundle.getSerializable("data");
        // Each getter's value is shown unchanged, with no formatting.
        tv_title.setText(product.getPctname());
        tv_earnings.setText(product.getExpannualyield());
        tv_start_money.setText(product.getFirstlowestval());
        tv_product_id.setText(product.getPctcode());
        tv_earnings_type.setText(product.getPcttype());
        tv_deduct_money.setText(product.getSubdeductionype());
        tv_appropriation.setText(product.getRedemarrivetype());
        tv_deal_type.setText(product.getTradechannel());
    }

    /**
     * Bound by ViewUtils.inject to the three action views of the layout.
     */
    @OnClick({ R.id.tv_nearSite, R.id.tv_pay, R.id.tv_pay_consult })
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_nearSite:// 周边网点
            Intent intent = new Intent(getContext(), MapActivity.class);
            // The radius is passed as the string "3000", so MapActivity must read it as a String
            // extra.
            intent.putExtra("radius", "3000");
            startActivity(intent);
            break;
        case R.id.tv_pay:// 立即购买

            // Buying only shows a short toast; no purchase request is made.
            Toast.makeText(getContext().getApplicationContext(), "购买",
                    Toast.LENGTH_SHORT).show();
            break;
        case R.id.tv_pay_consult:// 立即咨询
            PromptManager.connectManager(getContext(), view);
            break;
        default:
            break;
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public int getSimpleId()
    {
        return 23;
    }

}
