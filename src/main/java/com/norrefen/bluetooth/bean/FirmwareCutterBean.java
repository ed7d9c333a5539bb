package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * Cutter firmware as the server's getFwCutterVer reply describes it: where to download it and its
 * version. The version is text; callers parse it to compare.
 */
public class FirmwareCutterBean implements Serializable {

    private String uri;
    /**
     * Compared as text, "1.10" sorts before "1.9". StringUtils.compareVersion compares the parts
     * as numbers.
     */
    private String ver;

    public FirmwareCutterBean() {
    }

    public String getUri() {
        return uri;
    }

    public String getVer() {
        return ver;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "FirmwareCutterBean{" +
                "uri='" + uri + '\'' +
                ", ver='" + ver + '\'' +
                '}';
    }
}
