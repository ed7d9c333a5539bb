/*
 * A plain mutable holder: each field is read and written only through its own getter and setter,
 * with no checks, so a new bean has null text fields and 0.0 coordinates until the caller fills
 * them.
 */
package com.norrefen.bluetooth.bean;

/**
 * One location fix of a machine, kept in the local database (database.GpsDB). The date is the
 * "yyyy-MM-dd HH:mm:ss" text the caller gives.
 */
public class GpsBean {

    private String machine_id;
    private String address;
    /**
     * No range check is made, so an unset fix reads as 0.0, 0.0 rather than as missing.
     */
    private double latitude;
    private double longitude;
    private String date;

    public GpsBean() {
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    /**
     * Lists all five fields for logs, quoting the text ones so that null and empty text stay
     * distinguishable.
     */
    @Override
    public String toString() {
        return "GpsBean{" +
                "machine_id='" + machine_id + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", date='" + date + '\'' +
                '}';
    }
}
