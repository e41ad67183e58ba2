/*
 * Plain mutable holder for one account: six fields, each read and written through a getter and
 * setter that do no checking, conversion or defaulting, so the int fields start at 0 and the
 * string fields at null until set.
 */
package com.belvotia.db;

/**
 * One account of t_user.
 */
public class UserEntity {
    private int userId;
    private int userFlag;
    private String userName;
    private String userPassword;
    /**
     * Both times are plain strings, so any ordering or parsing rests on the format whoever sets
     * them uses.
     */
    private String createTime;
    private String updateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
