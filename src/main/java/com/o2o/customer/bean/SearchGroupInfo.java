/*
 * Holds the details of one group reached from a search as plain mutable fields, each read and
 * written only through its own getter and setter, with no checks.
 */
package com.o2o.customer.bean;

/**
 * 点击搜索进去的群Info
 *
 */
public class SearchGroupInfo {
    private int groupid;
    private int groupuserid;
    /**
     * Held as an int, so it reads 0 until setGroupMaxNum is called, and nothing here checks it
     * against any member count.
     */
    private int groupMaxNum; // 群人数上限
    private String groupName; // 群名称
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String createTime; // 创建时间
    private String groupType; // 群分类
    private String groupArrea;
    /**
     * A String rather than a boolean, so any text can be stored; it is null until set.
     */
    private String groupValidation;// 是否需要群主验证

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getGroupuserid() {
        return groupuserid;
    }

    public void setGroupuserid(int groupuserid) {
        this.groupuserid = groupuserid;
    }

    public int getGroupMaxNum() {
        return groupMaxNum;
    }

    public void setGroupMaxNum(int groupMaxNum) {
        this.groupMaxNum = groupMaxNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupArrea() {
        return groupArrea;
    }

    public void setGroupArrea(String groupArrea) {
        this.groupArrea = groupArrea;
    }

    public String getGroupValidation() {
        return groupValidation;
    }

    public void setGroupValidation(String groupValidation) {
        this.groupValidation = groupValidation;
    }
}
