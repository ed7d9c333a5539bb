/**
 * Stand-in for afinal's bitmap Displayer (library not served by any registry): puts a bitmap that
 * FinalBitmap loaded, or its failure bitmap, into a view.
 */
package net.tsz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

public interface Displayer {

    void loadCompletedisplay(View view, Bitmap bitmap);

    void loadFailDisplay(View view, Bitmap bitmap);
}
