/*
 * Describes one manager entry with seven plain fields, each with a getter and setter that store
 * values unchanged, with no validation.
 */
package com.o2o.customer.bean.response;

public class BranchBankManager {

    /**
     * Stored as a String, not a boolean, so any text is accepted as the flag.
     */
    private String gold_flag;

    private String headimage;

    private String expertise;

    private int userid;

    /**
     * Kept as a String, so leading zeros in the number survive.
     */
    private String worknumber;

    /**
     * Like userid, an int that reads 0 until set, so 0 cannot be told apart from a value never
     * supplied.
     */
    private int stateEmployees;

    private String relname;

    public String getGold_flag() {
        return gold_flag;
    }

    public void setGold_flag(String gold_flag) {
        this.gold_flag = gold_flag;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getWorknumber() {
        return worknumber;
    }

    public void setWorknumber(String worknumber) {
        this.worknumber = worknumber;
    }

    public int getStateEmployees() {
        return stateEmployees;
    }

    public void setStateEmployees(int stateEmployees) {
        this.stateEmployees = stateEmployees;
    }

    public String getRelname() {
        return relname;
    }

    public void setRelname(String relname) {
        this.relname = relname;
    }
}
