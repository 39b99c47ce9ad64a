/*
 * Carries a single String image value, null until setUplodImage stores it.
 */
package com.o2o.customer.bean;

public class UpLoadImgInfo {
    private String uplodImage;

    public String getUplodImage() {
        return uplodImage;
    }

    public void setUplodImage(String uplodImage) {
        this.uplodImage = uplodImage;
    }
}
