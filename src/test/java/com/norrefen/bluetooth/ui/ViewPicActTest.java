package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A record read with its picture: its row offers the picture, which ViewPicAct decodes (a raw
 * image, what the decoder stand-in takes) and shows, 1 as white and 0 as black.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPicActTest {

    @Test
    public void theRecordsPictureIsDecodedAndShown() throws Exception {
        VendorServer server = TestHost.server(0);
        try {
            LoginActivityTest.signIn("13800000003", "secret");
            SplicerStandIn splicer = IteamAct_ReadRecordTest.machine(9, 1);
            IteamAct_ReadRecord act = IteamAct_ReadRecordTest.openFromStart(splicer);
            // One byte per pixel of a 640-by-480 image, so the first 640 bytes are the top row and
            // every other pixel stays 0.
            byte[] image = new byte[640 * 480];
            for (int x = 0; x < 640; x++) image[x] = 1;     // the top row white
            String[] blocks = IteamAct_ReadRecordTest.picture(image, 5);
            // Six frames: the record frame first, then the five picture blocks in order.
            String[] frames = new String[6];
            frames[0] = IteamAct_ReadRecordTest.record(8, true);
            System.arraycopy(blocks, 0, frames, 1, 5);
            IteamAct_ReadRecordTest.handOver(splicer, 9, frames);

            ListView list = act.findViewById(R.id.frame_listview);
            assertEquals(1, list.getAdapter().getCount());
            // Builds the list's item views, so getChildAt(0) returns the record's row.
            shadowOf(list).populateItems();
            TextView detail = list.getChildAt(0).findViewById(R.id.item_tv_detail);
            assertEquals(act.getString(R.string.view_pic), detail.getText().toString());
            detail.performClick();

            Intent pic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(pic);
            assertEquals(ViewPicAct.class.getName(), pic.getComponent().getClassName());
            ViewPicAct view = Robolectric.buildActivity(ViewPicAct.class, pic).setup().get();
            Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.item_image)).getDrawable()).getBitmap();
            assertEquals(640, shown.getWidth());
            // Pixel (10, 0) lies in the top row set to 1; pixel (10, 1) lies in the row below,
            // which stayed 0.
            assertEquals(Color.WHITE, shown.getPixel(10, 0));
            assertEquals(Color.BLACK, shown.getPixel(10, 1));
        } finally {
            server.stop();
        }
    }
}
