/*
 * Holds one latitude/longitude pair as doubles and makes it Parcelable, so it can travel in
 * Intents or Bundles. The parcel constructor and writeToParcel must read and write the two values
 * in the same order, latitude first and then longitude. GpsCreator rebuilds instances from a
 * parcel.
 */
package com.norrefen.bluetooth.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class Gps implements Parcelable {
    private double wgLat;
    private double wgLon;

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    public void setWgLat(double wgLat) {
        this.wgLat = wgLat;
    }

    public void setWgLon(double wgLon) {
        this.wgLon = wgLon;
    }

    protected Gps(Parcel in) {
        wgLat = in.readDouble();
        wgLon = in.readDouble();
    }

    /**
     * Android finds a Parcelable's creator through this public static CREATOR field. GpsCreator is
     * in the same package, so it can reach the protected parcel constructor.
     */
    public static final Creator<Gps> CREATOR = new GpsCreator();

    public Gps(double wgLat, double wgLon) {
        setWgLat(wgLat);
        setWgLon(wgLon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(wgLat);
        dest.writeDouble(wgLon);
    }

    @Override
    public String toString() {
        // Formats as latitude, a comma, then longitude, so 31.2 and 121.5 give "31.2,121.5".
        return wgLat + "," + wgLon;
    }
}
