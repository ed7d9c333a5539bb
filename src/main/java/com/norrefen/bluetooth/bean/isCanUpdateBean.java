package com.norrefen.bluetooth.bean;

/**
 * Whether the connected machine can take a firmware update, and the machine version and brand code
 * to ask the server with (see FlavorUtils.isCanUpdate).
 */
public class isCanUpdateBean {

    /**
     * Defaults to false, so a bean left unfilled reports that no update is possible.
     */
    private boolean can;
    /**
     * Version text; order it with StringUtils.compareVersion, not string comparison.
     */
    private String ver_machine;
    private String brand_code;

    public isCanUpdateBean() {
    }

    public String getBrand_code() {
        return brand_code;
    }

    public String getVer_machine() {
        return ver_machine;
    }

    public boolean isCan() {
        return can;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public void setCan(boolean can) {
        this.can = can;
    }

    public void setVer_machine(String ver_machine) {
        this.ver_machine = ver_machine;
    }

    @Override
    public String toString() {
        return "isCanUpdateBean{" +
                "can=" + can +
                ", ver_machine='" + ver_machine + '\'' +
                ", brand_code='" + brand_code + '\'' +
                '}';
    }
}
