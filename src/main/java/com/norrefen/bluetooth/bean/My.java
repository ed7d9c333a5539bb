/*
 * Holds the app's single in-process user profile: login state, credentials, location, reminder
 * mode and unread notice counts. The first call to get(Context) creates the instance and fills it
 * from the private SharedPreferences file named after the class. Later calls return that same
 * object without rereading, whatever context they pass. The setters and logout change only the
 * in-memory fields. The password field holds Base64 text of an 8-byte DES key followed by the DES
 * ciphertext: setPassword produces it and getPassword reverses it.
 */
package com.norrefen.bluetooth.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.norrefen.bluetooth.netwok.utils.DESCoder;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class My {
    public final static String TAG = My.class.getSimpleName();

    /**
     * The shared instance, null until the first get call builds it.
     */
    private static My my = null;

    /**
     * loginStatus takes these values; it starts as LOGIN_STATUS_VISITOR when nothing is stored,
     * and logout resets it to that value.
     */
    public static final int LOGIN_STATUS_VISITOR = -2;//游客
    public static final int LOGIN_STATUS_REGISTED_VISITOR = -1;//已注册，游客
    public static final int LOGIN_STATUS_REGISTED_NOT_AUTONYM = 0; //注册但未实名
    public static final int LOGIN_STATUS_REGISTED_AUTONYM = 2; //注册是已实名

    private City city;//我的城市
    private boolean isLogin;//用户是否已经登录
    private String username;
    private String password;
    private int loginStatus;//用户登录状态
    private LoginInfo login;
    private boolean firstUse = true;//是否首次使用

    private float longitude;//经度
    private float latitude;//纬度
    private String localCity;

    /**
     * remindType takes these values; 3 combines voice (1) and vibration (2) and is the default
     * when no value is stored.
     */
    public static final int REMIND_TYPE_NONE = 0; //无提醒
    public static final int REMIND_TYPE_VOICE = 1; //提示音
    public static final int REMIND_TYPE_VIBRATION = 2; //震动
    public static final int REMIND_TYPE_VOICE_AND_VIBRATION = 3; //震动加提示音
    private int remindType; //通知提醒方式
    private int bbNoticeCount;/**公告未读数*/
    private int wuyeNoticeCount;/**投诉未读数*/
    private My() {
    }

    public static My get(Context context) {
        // Once the instance exists, the context is ignored, so values written to preferences
        // afterwards are not picked up here.
        if (my != null)
            return my;
        my = new My();

        SharedPreferences sp = context.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        String user = null;
        user = sp.getString("city", user);
        my.username = sp.getString("username", "");
        // Read in its stored encoded form from the key "private"; it is decoded only when
        // getPassword is called.
        my.password = sp.getString("private", "");
        my.isLogin = sp.getBoolean("isLogin", false);
        my.loginStatus = sp.getInt("loginStatus",
                LOGIN_STATUS_VISITOR);
        my.firstUse = sp.getBoolean("firstUse", true);

        user = sp.getString("myComunity", null);

        String query = sp.getString("comunityHistory", "[]");

        my.localCity = sp.getString("localCity", null);
        my.longitude = sp.getFloat("longitude", 0);
        my.latitude = sp.getFloat("latitude", 0);

        // The login info is stored as JSON and parsed with fastjson; a missing key leaves login
        // null.
        user = sp.getString("loginInfo", null);
        if (user != null) {
            my.login = JSONObject.parseObject(user, LoginInfo.class);
        } else
            my.login = null;
        my.remindType = sp.getInt("remindType", REMIND_TYPE_VOICE_AND_VIBRATION);
        my.bbNoticeCount =sp.getInt("bbNoticeCount",0);
        my.wuyeNoticeCount =sp.getInt("wuyeNoticeCount",0);

        return my;
    }
    /*
    *获取当前登录用户的登录信息
    * */
    public LoginInfo getLogin() {
        return login;
    }

    /*
    * 设置登录后的实体信息
    * */
    public void setLogin(LoginInfo login) {
        this.login = login;
    }

    /*
    * 获取当前城市信息
    * */
    public City getCity() {
        return city;
    }

    public String getUsername() {
        return username;
    }

    /*
    * 设置当前用户的用户名
    * */
    public void setUsername(String username) {
        this.username = username;
    }

    /*
    * 获取登录密码
    * */
    public String getPassword() {
        // Decodes again on every call; returns an empty string if decoding fails.
        return getDncodePassword(password);
    }

    /*
    *获取登录状态
    * */
    public int getLoginStatus() {
        return loginStatus;
    }

    /*
    *设置登录状态（-2 游客，-1注册，游客，0已注册未实名，2 已注册已实名）
    * */
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /*
    *设置当前城市
    * */
    public void setCity(City city) {
        this.city = city;
    }

    /*
    *用户是否登录
    * */
    public boolean isLogin() {
        return isLogin;
    }

    /*
    *设置用户是否登录
    * */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isFirstUse() {
        return firstUse;
    }

    public void setFirstUse(boolean firstUse) {
        this.firstUse = firstUse;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /*
    * 设置登录密码
    * */
    public void setPassword(String password) {
        this.password = getEncodePassword(password);
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }
    /*
    *
    * 退出登录
    * */
    public void logout(Context context) {
        // Clears only the login-related fields in memory; username, city, location and notice
        // counts stay as they were.
        login = null;
        loginStatus = LOGIN_STATUS_VISITOR;
        isLogin = false;
        password = "";
    }
    // 前8字节为DES密钥，其余为密文
    private String getDncodePassword(String password) {
        byte[] strdata, key, basData;
        byte[] decryData;
        String decodePwd = "";
        try {
            strdata = Base64.decode(password.getBytes(), Base64.DEFAULT);
            key = Arrays.copyOfRange(strdata, 0, 8);
            basData = Arrays.copyOfRange(strdata, 8, strdata.length);
            decryData = DESCoder.decrypt(basData, key);
            decodePwd = new String(decryData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodePwd;
    }


    /**
     * A fresh key from DESCoder.initkey is made on each call and written in front of the
     * ciphertext, which is the layout getDncodePassword expects; a failure, such as a null
     * password, returns "".
     */
    private String getEncodePassword(String password) {
        byte[] data, key, deskey;
        byte[] result;
        String strEncodePwd = "";
        try {
            data = password.getBytes();
            deskey = DESCoder.initkey();
            result = DESCoder.encrypt(data, deskey);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            key = deskey;
            outputStream.write(key);
            outputStream.write(result);
            // Base64.DEFAULT may insert line breaks into long output; decoding with the same flag
            // accepts them.
            strEncodePwd = new String(Base64.encode(outputStream.toByteArray(),
                    Base64.DEFAULT), "UTF-8");
            outputStream.reset();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strEncodePwd;
    }

    public int getBbNoticeCount() {
        return bbNoticeCount;
    }

    public void setBbNoticeCount(int bbNoticeCount) {
        this.bbNoticeCount = bbNoticeCount;
    }

    public int getWuyeNoticeCount() {
        return wuyeNoticeCount;
    }

    public void setWuyeNoticeCount(int wuyeNoticeCount) {
        this.wuyeNoticeCount = wuyeNoticeCount;
    }
}
