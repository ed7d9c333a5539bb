package com.norrefen.bluetooth.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stored in each cell's tag so recycled cells skip findViewById.
 */
class GridItemAdapter$Holder {
  ImageView imageIcon;

  ImageView image;

  TextView text;

  final GridItemAdapter adapter;

  GridItemAdapter$Holder(final GridItemAdapter adapter) {
    this.adapter = adapter;
  }
}
