/**
 * Stand-in for the Baidu location SDK's Address (SDK not served by any registry): the parts of a
 * postal address the app reads.
 */
package com.baidu.location;

public class Address {

    /** The whole address as one line of text. */
    public final String address;
    public final String district;

    public Address(String address, String district) {
        this.address = address;
        this.district = district;
    }
}
