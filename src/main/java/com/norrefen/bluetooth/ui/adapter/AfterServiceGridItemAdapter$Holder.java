package com.norrefen.bluetooth.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stored in each cell's tag so recycled cells skip findViewById.
 */
class AfterServiceGridItemAdapter$Holder {
  ImageView imageIcon;

  ImageView image;

  TextView text;

  final AfterServiceGridItemAdapter adapter;

  AfterServiceGridItemAdapter$Holder(final AfterServiceGridItemAdapter adapter) {
    this.adapter = adapter;
  }
}
