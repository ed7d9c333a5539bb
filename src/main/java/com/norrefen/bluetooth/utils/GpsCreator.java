/*
 * Rebuilds Gps objects from a parcel through Gps's protected constructor, and allocates typed Gps
 * arrays when Gps values are unmarshalled.
 */
package com.norrefen.bluetooth.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class GpsCreator implements Parcelable.Creator<Gps> {
    @Override
    public final Gps createFromParcel(Parcel source) {
        return new Gps(source);
    }

    @Override
    public final Gps[] newArray(int size) {
        return new Gps[size];
    }
}
