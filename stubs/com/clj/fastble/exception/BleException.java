/**
 * Stand-in for FastBle's BleException (library not served by any registry): an error code plus a
 * description, as the callers read them (getCode, getDescription, toString).
 */
package com.clj.fastble.exception;

public class BleException {

    /** An operation got no answer in time. */
    public static final int ERROR_CODE_TIMEOUT = 100;
    /** The platform reported a GATT status other than success. */
    public static final int ERROR_CODE_GATT = 101;
    /** Anything else (device not connected, characteristic missing, call refused). */
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "' }";
    }
}
