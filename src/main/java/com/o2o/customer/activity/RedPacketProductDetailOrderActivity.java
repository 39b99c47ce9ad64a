/*
 * Shows the result of a finished gold-goods order and offers to give the goods to a friend or have
 * them delivered. initData reads the type, orderInfo and goodsInfo extras to fill the views, so
 * callers must supply both serializable objects. The give and extract buttons each rebuild a
 * RedPacketProduct from the stored order and goods and pass it under "data" to the next screen.
 * The toolbar arrow and the system back key both open only a confirmation dialog. Confirming
 * returns to RedPacketActivity rather than to the previous screen.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.RedPacketOrderInfo;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.utils.FormatMathUtil;

/**
 * 描述：黄金宝贝详情
 */
public class RedPacketProductDetailOrderActivity extends BaseActivity {
    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_weight)
    private TextView tv_weight;
    @ViewInject(R.id.tv_des)
    private TextView tv_des;
    @ViewInject(R.id.tv_account)
    private TextView tv_account;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_bean_amount)
    private TextView tv_bean_amount;
    @ViewInject(R.id.tv_silver_bean_amount)
    private TextView tv_silver_bean_amount;
    @ViewInject(R.id.tv_order)
    private TextView tv_order;
    @ViewInject(R.id.tv_pay_amount)
    private TextView tv_pay_amount;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_pay_tip)
    private TextView tv_pay_tip;
    /**
     * Set once from the intent extras in initData and read again by the give and extract buttons.
     */
    private RedPacketOrderInfo order;
    private Goods goodsInfo;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_product_detail_order);
        ViewUtils.inject(this);
        initBitmapUtils();
        initData();
    }

    /**
     * 描述：初始化数据
     *
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Type 1 selects the payment-success text. Any other value selects the exchange-success
        // text, including a missing extra, which Bundle.getInt reads as 0.
        int type = bundle.getInt("type");
        if(type == 1){
            tv_pay_tip.setText("支付成功");
        }else{
            tv_pay_tip.setText("兑换成功");
        }

        order = (RedPacketOrderInfo) bundle.getSerializable("orderInfo");
        goodsInfo = (Goods) bundle.getSerializable("goodsInfo");
        // The picture comes from the goods' thumbnail path. initBitmapUtils runs first so its
        // placeholder shows while the image loads or if it fails.
        String url = goodsInfo.getThumbnailPic().getImagePath();
        bitmapUtils.display(iv_pic, url);
        tv_name.setText(goodsInfo.getGoodsName());
        tv_weight.setText(goodsInfo.getMaterial() + " " + goodsInfo.getWeight());
        tv_des.setText(goodsInfo.getRecommend());
        tv_account.setText("x"+order.getGoodsCount());
        // The unit price and the paid amount are both shown with two decimals through
        // FormatMathUtil, after the yuan sign.
        tv_price.setText("￥"+FormatMathUtil.formatDouble(goodsInfo.getPrice(), 2));
        tv_bean_amount.setText(order.getGoldBeansCount()+"个");
        tv_silver_bean_amount.setText(order.getSilverBeansCount()+"个");
        tv_order.setText(order.getOrderNo());
        tv_pay_amount.setText("￥"+FormatMathUtil.formatDouble(order.getPayAmount(), 2));
        tv_time.setText(order.getOrderTimeStr());
    }

    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
    }

    @OnClick({R.id.btn_give,R.id.iv_left,R.id.btn_extract})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
                showBackPop();
                break;
            case R.id.btn_give:
                // The product carries the order's count, so the gift screen starts with the
                // quantity of this order.
                RedPacketProduct product = new RedPacketProduct();
                product.setCurrentCount(order.getGoodsCount());
                product.setGoods(goodsInfo);
                product.setGoodsId(order.getGoodsId());

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", product);
                startActivity(RedPacketProductGiveActivity.class, bundle);
                break;
            case R.id.btn_extract:
                // Built the same way as for giving and sent under the same "data" key, but to the
                // address check screen.
                RedPacketProduct product1 = new RedPacketProduct();
                product1.setCurrentCount(order.getGoodsCount());
                product1.setGoods(goodsInfo);
                product1.setGoodsId(order.getGoodsId());
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("data", product1);
                startActivity(RedPacketCheckAddressActivity.class, bundle1);
                break;
            default:break;
        }
    }

    /**
     * Confirming dismisses the dialog and jumps back; cancelling only dismisses it and leaves this
     * screen open.
     */
    private void showBackPop(){
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage("您还没有选择送金福给好友，还是提取实物给自己，确定返回吗?\n\n(退出后,可在\"我的小金库\"中查询该商品)")
                .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        toRedPacketTop();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    private void toRedPacketTop(){
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing RedPacketActivity in the
        // task, this one included, so the user lands back on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this,RedPacketActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() { showBackPop(); }
}
