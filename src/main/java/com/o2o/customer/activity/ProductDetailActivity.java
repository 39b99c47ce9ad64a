/*
 * Shows one financial product passed in through the launching intent and offers actions on it:
 * buying, contacting a manager, finding nearby sites, and a bottom share panel. The panel's
 * collect and dynamic buttons call getServiceData, which posts the product as JSON to the server
 * with a request code. The networking layer then calls back onGetData with the same code, which
 * reports the outcome and closes the panel. onCreate must inject the views before init fills them.
 * The popupWindow field is set only when the share icon is tapped, and in this class that panel is
 * the only caller of the two requests.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 产品详情Activity
 */
public class ProductDetailActivity extends BaseActivity{
    // id
    @ViewInject(R.id.tv_product_id)
    private TextView tv_product_id;

    // 标题
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    // 预期年化收益率
    @ViewInject(R.id.tv_earnings)
    private TextView tv_earnings;

    // 起投金额
    @ViewInject(R.id.tv_start_money)
    private TextView tv_start_money;

    // 投资期限
    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    // 投资时间范围
    @ViewInject(R.id.tv_time_horizon)
    private TextView tv_time_horizon;

    // 募集期限
    @ViewInject(R.id.tv_collect_period)
    private TextView tv_collect_period;

    // 交易渠道
    @ViewInject(R.id.tv_deal_type)
    private TextView tv_deal_type;

    // 收益类型
    @ViewInject(R.id.tv_earnings_type)
    private TextView tv_earnings_type;

    /**
     * Deserialized from the "data" extra in init and turned back into JSON by Gson for both server
     * requests, so it must be set before the share panel is used.
     */
    private MoneyProductFix product;

    /**
     * The launching intent's extras; the share-to-friends button adds an isOpen=false flag to this
     * same Bundle and forwards it, so the product data travels along with it.
     */
    private Bundle bundle;
    /**
     * Created anew on each tap of the share icon; onGetData dismisses whichever panel was shown
     * last once a request succeeds.
     */
    private PopupWindow popupWindow;

    // 收藏
    protected static final int COLLECT = 0;
    // 动态
    private static final int DYNAMIC = 1;

    /**
     * Builds a fresh share panel on every call. The buttons capture the local window, so cancel
     * and share-to-friends close this instance at once, while collect and dynamic leave it open
     * until onGetData reports success.
     */
    private PopupWindow makePopupWindow(Context cx) {
        PopupWindow window = new PopupWindow(cx);
        View contentView = LayoutInflater
                .from(this).inflate(R.layout.o2o_product_share,
                        null);
        window.setContentView(contentView);
        contentView.findViewById(R.id.iv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        contentView.findViewById(R.id.iv_share_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceData(COLLECT);
            }
        });
        contentView.findViewById(R.id.iv_share_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceData(DYNAMIC);
            }
        });
        contentView.findViewById(R.id.iv_share_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Set on the shared extras Bundle before forwarding, so ShareFriendsActivity
                // receives the product data plus this flag.
                bundle.putBoolean("isOpen", false);
                Intent intent = new Intent(ProductDetailActivity.this, ShareFriendsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Full screen width and a third of the screen height, so a 1920-pixel-high window gives a
        // 640-pixel panel; GlobalParams must already hold the window size.
        window.setWidth(GlobalParams.windowWidth);
        window.setHeight(GlobalParams.windowHeight / 3);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * 请求网络数据
     */
    protected void getServiceData(int what) {
        // Each case passes its own code both as the request id and to the task, with this activity
        // as the callback, so the reply is routed back to the matching case in onGetData.
        switch (what) {
        case COLLECT:
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("userid",
                    String.valueOf(getUserInfo().getUserid()));
            params.addQueryStringParameter("productContent", new Gson().toJson(product));
            // The product type is a fixed code here and the bank id comes from the logged-in user,
            // whereas the dynamic request below sends a fixed bank id and a different type.
            params.addQueryStringParameter("productType", "4");
            params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
            new GetServiceTask<CommonResponse>()
                    .getServiceData4Post(
                            params,
                            "https://www.app-server.example/otos/oto/inter/insertProductCollection",
                            this, true, CommonResponse.class, COLLECT, this);
            break;
        case DYNAMIC:
            RequestParams params2 = new RequestParams();

            // The uploaded image is the bundled logo drawable: it is decoded, written at full JPEG
            // quality to a fixed file in the app's private files directory, replacing the previous
            // one, and attached as a multipart body part.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ccb_logo);
            File file = new File(getFilesDir(), "a.jpg");
            try {
                OutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                
                params2.addBodyParameter("productImage", file);
                params2.addBodyParameter("rdUserid", String.valueOf(getUserInfo().getUserid()));
                params2.addBodyParameter("rdTitle", product.getPctname());
                params2.addBodyParameter("productContext", new Gson().toJson(product));
                params2.addBodyParameter("bankId", "01");
                params2.addBodyParameter("productType", String.valueOf(1));
                new GetServiceTask<CommonResponse>().getServiceData4Post(params2, "https://www.app-server.example/otos/oto/inter/getAddProductReleaseDynamic1", this, true, CommonResponse.class, DYNAMIC, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            break;
        }
    }

    /**
     * 处理请求返回的数据
     */
    @Override
    public void onGetData(Object obj, int what) {
        // obj is cast to CommonResponse in both cases because both requests were issued with that
        // response class; a code of 1 counts as success.
        switch(what){
        case COLLECT: // 收藏
            CommonResponse result = (CommonResponse) obj;
            if(result.getCode() == 1){
                Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
                // Closes the panel opened by the share icon; on failure it stays open so the user
                // can try again.
                popupWindow.dismiss();
            }else{
                Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
            }
            break;
        case DYNAMIC: // 动态
            CommonResponse result2 = (CommonResponse) obj;
            if(result2.getCode() == 1){
                Toast.makeText(getApplicationContext(), result2.getMessage(), Toast.LENGTH_LONG).show();
                popupWindow.dismiss();
                Intent intent = new Intent();
                // Announces through a broadcast with this action that a new dynamic was posted, so
                // receivers registered for it can react.
                intent.setAction("com.o2o.customer.refresh");
                sendBroadcast(intent);
            }else{
                Toast.makeText(getApplicationContext(), result2.getErrorMsg(), Toast.LENGTH_LONG).show();
            }
            break;
        }
        super.onGetData(obj, what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.o2o_product_detail);
        // Injection fills the @ViewInject fields and binds onClick, so it has to run before init
        // writes into those TextViews.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Requires that the launching intent carried extras holding a MoneyProductFix under
        // "data"; without them init fails on a null reference.
        bundle = getIntent().getExtras();
        product = (MoneyProductFix) bundle.getSerializable("data");
        tv_product_id.setText(product.getPctcode());
        tv_title.setText(product.getPctname());
        tv_earnings.setText(product.getExpannualyield());
        tv_start_money.setText(product.getInvestlowestval());
        tv_time.setText(product.getInvestdays());
        tv_time_horizon.setText(product.getInvesttime());
        tv_collect_period.setText(product.getRaisetime());
        tv_deal_type.setText(product.getTradechannel());
        tv_earnings_type.setText(product.getPcttype());
    }

    /**
     * 点击事件
     */
    @OnClick({ R.id.tv_nearSite, R.id.tv_pay_consult, R.id.tv_pay, R.id.iv_right, R.id.iv_left })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            finish();
            break;
        case R.id.iv_right:
            popupWindow = makePopupWindow(this);
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.tv_pay:
            // Records a pay click with a fixed code before starting the payment flow.
            PromptManager.collectPayCount(this, "5");
            CommonUtil.payProduct(ProductDetailActivity.this);
            break;
        case R.id.tv_pay_consult:
            PromptManager.connectManager(this, v);
            break;
        case R.id.tv_nearSite:
            Intent intent = new Intent(this, MapActivity.class);
            // The map search radius is sent as the string "3000", not as a number.
            intent.putExtra("radius", "3000");
            startActivity(intent);
            break;
        }
    }

}
