/*
 * Holds the same upgrade fields as UpgradeInfo, but the raw data lives in rawData, which starts
 * with a preset response string instead of null. getData_raw and setData_raw read and write
 * rawData, so callers can switch between the two classes using the same accessor names.
 */
package com.norrefen.bluetooth.bean;

public class UpgradeInfoTemp {
    private static final String UTF8 = "UTF-8";

    private int code;

    private String a_features;

    private String a_uri;

    private String a_ver;

    private String a_update;

    /**
     * Package-private with a preset value, so the no-arg constructor keeps this text, and the full
     * constructor or setData_raw replaces it.
     */
    String rawData = "{data: {i_uri: \"http://vendor.example/xx.ipa\", a_ver: \"1\", a_uri: \"http://vendor-app.example/xx.apk\",i_ver: \"1\"},code: 0,msg: \"succeed\"}";

    /**
     * Leaves code 0 and the four a_ strings null, but rawData keeps its preset text.
     */
    public UpgradeInfoTemp(){}

    /**
     * Overwrites the preset rawData with the given argument, even when that argument is null.
     */
    public UpgradeInfoTemp(String rawData, int code, String a_features, String a_uri, String a_ver, String a_update) {
        this.rawData = rawData;
        this.code = code;
        this.a_features = a_features;
        this.a_uri = a_uri;
        this.a_ver = a_ver;
        this.a_update = a_update;
    }

    public String getA_features() {
        return a_features;
    }

    public String getA_update() {
        return a_update;
    }

    public String getA_uri() {
        return a_uri;
    }

    public String getA_ver() {
        return a_ver;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns rawData, despite the data_raw name used by the getter.
     */
    public String getData_raw() {
        return rawData;
    }

    public void setA_features(String a_features) {
        this.a_features = a_features;
    }

    public void setA_update(String a_update) {
        this.a_update = a_update;
    }

    public void setA_uri(String a_uri) {
        this.a_uri = a_uri;
    }

    public void setA_ver(String a_ver) {
        this.a_ver = a_ver;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData_raw(String rawData) {
        this.rawData = rawData;
    }

    public static String getUtf8() {
        return UTF8;
    }


    /**
     * Unlike UpgradeInfo, this includes the raw data first, under the label data_raw.
     */
    @Override
    public String toString() {
        return "UpgradeInfoTemp{" +
                "data_raw='" + rawData + '\'' +
                ", code=" + code +
                ", a_features='" + a_features + '\'' +
                ", a_uri='" + a_uri + '\'' +
                ", a_ver='" + a_ver + '\'' +
                ", a_update='" + a_update + '\'' +
                '}';
    }
}
