package com.norrefen.bluetooth.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stored in each cell's tag so recycled cells skip findViewById.
 */
class HomepageGridAdapter$Holder {
  RelativeLayout layout;

  ImageView image;

  TextView text;

  final HomepageGridAdapter adapter;

  HomepageGridAdapter$Holder(final HomepageGridAdapter adapter) {
    this.adapter = adapter;
  }
}
