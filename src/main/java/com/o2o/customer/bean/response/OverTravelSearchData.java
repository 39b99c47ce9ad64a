/*
 * Pairs an int id with a tourArea String; id reads 0 and tourArea null until their setters run.
 */
package com.o2o.customer.bean.response;

public class OverTravelSearchData {
    private int id;
    private String tourArea;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTourArea() {
        return tourArea;
    }

    public void setTourArea(String tourArea) {
        this.tourArea = tourArea;
    }

}
