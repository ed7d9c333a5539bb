/**
 * Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview; library not served by any
 * registry): receives the picker's custom layout once it is inflated, so the caller can wire its
 * buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
