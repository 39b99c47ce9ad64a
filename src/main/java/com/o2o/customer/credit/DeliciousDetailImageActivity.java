package com.o2o.customer.credit;

import com.o2o.customer.credit.shopping.ShoppingDetailImageActivity;

/**
 * 商户图片的大图浏览：与购物商户的大图浏览相同
 */
public class DeliciousDetailImageActivity extends ShoppingDetailImageActivity {
}
