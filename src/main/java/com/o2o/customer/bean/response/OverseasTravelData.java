/*
 * Holds one travel entry with an int id and six String fields, each exposed through a plain getter
 * and setter with no checks.
 */
package com.o2o.customer.bean.response;

public class OverseasTravelData {

    private int id;

    /**
     * Creation time is text; no date format is enforced.
     */
    private String createTime;

    private String tourArea;

    /**
     * A count kept as a String, so it is not incremented or parsed here.
     */
    private String browseNum;

    /**
     * The picture location is stored as given, with no URL check.
     */
    private String picUrl;

    private String tourName;

    private String cardType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTourArea() {
        return tourArea;
    }

    public void setTourArea(String tourArea) {
        this.tourArea = tourArea;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(String browseNum) {
        this.browseNum = browseNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
