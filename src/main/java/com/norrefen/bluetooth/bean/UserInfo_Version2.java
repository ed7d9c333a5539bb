package com.norrefen.bluetooth.bean;

/**
 * The signed-in user as database.UserInfoDB keeps it: the contact fields of UserInfo_Version1 plus
 * the user id and real name.
 */
public class UserInfo_Version2 extends UserInfo_Version1 {

    /**
     * uid and real_name live here, mobile and email in the parent. toString reads those through
     * the getters because the parent's fields are private.
     */
    private String uid;
    private String real_name;

    public UserInfo_Version2() {
    }

    public String getReal_name() {
        return real_name;
    }

    public String getUid() {
        return uid;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UserInfo_Version2{" +
                "uid='" + uid + '\'' +
                ", real_name='" + real_name + '\'' +
                ", mobile='" + getMobile() + '\'' +
                ", email='" + getEmail() + '\'' +
                '}';
    }
}
