/*
 * Callback contract reporting that an operation succeeded, or failed with an error message.
 */
package com.norrefen.bluetooth.common;

public interface ICustomCompletedListener {
    void success();

    void failed(String errorMsg);
}
