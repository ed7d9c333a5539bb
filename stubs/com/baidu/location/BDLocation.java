/**
 * Stand-in for the Baidu location SDK's BDLocation (SDK not served by any registry): one location
 * fix as a location service hands it to a BDAbstractLocationListener.
 */
package com.baidu.location;

public class BDLocation {

    private int locType;
    private String locTypeDescription;
    private double latitude;
    private double longitude;
    private Address address = new Address(null, null);

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        locType = other.locType;
        locTypeDescription = other.locTypeDescription;
        latitude = other.latitude;
        longitude = other.longitude;
        address = other.address;
    }

    /** The kind of fix (or error) this is, as the service that made it numbers them. */
    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public void setLocTypeDescription(String locTypeDescription) {
        this.locTypeDescription = locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Never null; its fields are null when the fix has no address. */
    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address == null ? new Address(null, null) : address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getDistrict() {
        return address.district;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", latitude=" + latitude + ", longitude=" + longitude
                + ", addr=" + address.address + "}";
    }
}
