/*
 * Turns a result code into text: "0" becomes the localized success string, and every other code,
 * empty included, becomes empty. A null code throws.
 */
package com.norrefen.bluetooth.common;

import android.content.Context;

import com.norrefen.bluetooth.app.nag.R;

public class NetCode {
    public String getString(Context context, String mCode) {
        if (mCode.equalsIgnoreCase("0")) {
            mCode = context.getString(R.string.success);
        } else if (mCode.equalsIgnoreCase("")) {
            mCode = "";
        } else {
            mCode = "";
        }
        return mCode;
    }
}
