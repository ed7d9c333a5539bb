package com.norrefen.bluetooth.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stored in each cell's tag so that recycled cells skip findViewById.
 */
class HomepageGridAdapter_AI9$Holder {
  RelativeLayout layout;

  ImageView image;

  TextView text;

  final HomepageGridAdapter_AI9 adapter;

  HomepageGridAdapter_AI9$Holder(final HomepageGridAdapter_AI9 adapter) {
    this.adapter = adapter;
  }
}
