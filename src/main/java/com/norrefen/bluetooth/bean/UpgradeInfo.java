/*
 * Holds the fields of an upgrade response: a raw data string, a numeric code, and the a_features,
 * a_uri, a_ver and a_update strings. Nothing here parses or checks them, so whatever the
 * constructor or setters receive is returned unchanged.
 */
package com.norrefen.bluetooth.bean;

public class UpgradeInfo {
    /**
     * Only exposed through the static getUtf8, since no instance code here reads it.
     */
    private static final String UTF8 = "UTF-8";
    private String data_raw;

    private int code;

    private String a_features;

    private String a_uri;

    private String a_ver;

    private String a_update;

    /**
     * Leaves every String field null and code 0.
     */
    public UpgradeInfo(){}

    /**
     * Arguments are stored in the same order as the field declarations.
     */
    public UpgradeInfo(String data_raw, int code, String a_features, String a_uri, String a_ver, String a_update) {
        this.data_raw = data_raw;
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

    public String getData_raw() {
        return data_raw;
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

    public void setData_raw(String data_raw) {
        this.data_raw = data_raw;
    }

    public static String getUtf8() {
        return UTF8;
    }

    /**
     * Leaves data_raw out of the output, and the text after the opening brace starts with ",
     * code".
     */
    @Override
    public String toString() {
        return "UpgradeInfo{" +
                ", code=" + code +
                ", a_features='" + a_features + '\'' +
                ", a_uri='" + a_uri + '\'' +
                ", a_ver='" + a_ver + '\'' +
                ", a_update='" + a_update + '\'' +
                '}';
    }
}
