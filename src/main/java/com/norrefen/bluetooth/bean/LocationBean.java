/*
 * A mutable holder like GpsBean but without a machine id: setters store values unchecked, so a new
 * bean has null text and 0.0 coordinates.
 */
package com.norrefen.bluetooth.bean;

/**
 * A location as sent to the server (gps_add): fastjson writes it as {addr,lat,lng,time}.
 */
public class LocationBean {

    private double lat;
    private double lng;
    private String addr;
    /**
     * Kept as the caller's text; nothing here checks its format.
     */
    private String time;

    public LocationBean() {
    }

    public String getAddr() {
        return addr;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getTime() {
        return time;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * For logs only; fastjson reads the getters, not this text.
     */
    @Override
    public String toString() {
        return "LocationBean{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", addr='" + addr + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
