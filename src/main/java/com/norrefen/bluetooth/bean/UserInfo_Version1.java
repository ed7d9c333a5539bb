package com.norrefen.bluetooth.bean;

/**
 * The signed-in user's contact fields. UserInfo_Version2 extends it with the rest of the profile.
 */
public class UserInfo_Version1 {

    /**
     * Stored exactly as set, with no format check; both may be null.
     */
    private String mobile;
    private String email;

    public UserInfo_Version1() {
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
