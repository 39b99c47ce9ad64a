package com.o2o.customer.credit.entertainment;

import com.o2o.customer.credit.shopping.ShoppingDetailImageActivity;

/**
 * 商户图片的大图浏览：与购物商户的大图浏览相同
 */
public class EntertainmentDetailImageActivity extends ShoppingDetailImageActivity {
}
