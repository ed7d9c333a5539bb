/*
 * Writes a 600-byte image to external storage, builds the init frame and data frames expected for
 * it, and sets the TestHost splicer to answer each data frame with an F0 frame carrying its index.
 * It then drives the firmware fragment, FileHomeActivity and the fragment's two buttons. Finally
 * it checks that the splicer's writes from the last init frame on are that frame and the two data
 * frames, and that the status text reads 传输完成.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.DeviceControlActivity;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.fileselector.activity.FileHomeActivity;
import com.norrefen.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upgrade from a local file: DeviceControlActivity's firmware item, a .bin picked with
 * FileHomeActivity, the init frame and the image frame by frame as Fiber_update_firmware frames it.
 */
@RunWith(RobolectricTestRunner.class)
public class Fiber_update_firmwareTest {

    /** 7E 7E cmd, the length of what follows, the given bytes, CRC and AA. */
    private static String frame(int cmd, byte[] body) {
        byte[] head = {0x7E, 0x7E, (byte) cmd};
        // The header, the body length from Utils.decimaToHexArray and the body are joined before
        // Utils.crc16, and Utils.print gives the string form that is compared with
        // splicer.written().
        return Utils.print(Utils.crc16(Utils.addBytes(Utils.addBytes(head, Utils.decimaToHexArray(body.length)), body)));
    }

    @Test
    public void sendsAPickedFileFrameByFrame() throws Exception {
        byte[] image = new byte[600];
        for (int i = 0; i < image.length; i++) {
            // i % 50 varies the bytes, so a frame cut from the wrong offset differs from the
            // expected one.
            image[i] = (byte) (i % 50);
        }
        File bin = new File(Environment.getExternalStorageDirectory(), "AI9_Main_V05.bin");
        Files.write(bin.toPath(), image);
        String init = frame(0xF1, Utils.addBytes(Utils.decimaTo4ByteArray(image.length), (byte) 0x11));
        List<String> frames = new ArrayList<>();
        // Frames hold at most 512 bytes: i = 0 takes bytes 0 to 511, i = 1 takes the remaining 88
        // (512 to 599), and i = 2 stops because 1024 is not below 600, so frames ends with two
        // entries.
        for (int i = 0; i * 512 < image.length; i++) {
            frames.add(frame(0xF0, Utils.addBytes(Utils.decimaToHexArray(i),
                    Arrays.copyOfRange(image, i * 512, Math.min(image.length, i * 512 + 512)))));
        }
        VendorServer server = TestHost.server(0);
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:55");
        // The first 20 characters of each data frame key its reply, an F0 frame with index bytes 0
        // 0 for the first frame and 0 1 for the second.
        splicer.reply(frames.get(0).substring(0, 20), frame(0xF0, new byte[]{0, 0}));
        splicer.reply(frames.get(1).substring(0, 20), frame(0xF0, new byte[]{0, 1}));
        Robolectric.buildActivity(NewMainGridViewAct.class).setup();
        TestHost.settle(3000);

        ActivityController<DeviceControlActivity> host = Robolectric.buildActivity(DeviceControlActivity.class).setup();
        host.get().findViewById(R.id.btn_1).performClick();
        TestHost.settle(500);
        Fiber_update_firmware fragment = (Fiber_update_firmware) host.get().getFragmentManager()
                .findFragmentByTag(Fiber_update_firmware.class.getSimpleName());
        View view = fragment.getView();
        view.findViewById(R.id.radioButton_file_selector_2).performClick();
        view.findViewById(R.id.btn_main_select).performClick();

        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(FileHomeActivity.class.getName(), pick.getComponent().getClassName());
        FileHomeActivity picker = Robolectric.buildActivity(FileHomeActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.lv_file_folder_content);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (bin.getName().equals(list.getAdapter().getItem(i))) {
                row = i;
            }
        }
        // Matches adapter items against the file name; when several match, the last one wins.
        list.performItemClick(null, row, row);
        Intent result = shadowOf(picker).getResultIntent();
        // Passing the same pick intent back with the picker's code and intent lets the activity
        // match the result to its request.
        shadowOf(host.get()).receiveResult(pick, shadowOf(picker).getResultCode(), result);

        view.findViewById(R.id.btn_1).performClick();
        TestHost.settle(1500);
        view.findViewById(R.id.btn_2).performClick();
        TestHost.settle(3000);

        List<String> written = splicer.written();
        // lastIndexOf skips any init frame written earlier, so the check starts at the last one
        // and needs the two data frames right after it.
        int start = written.lastIndexOf(init);
        assertEquals(Arrays.asList(init, frames.get(0), frames.get(1)), written.subList(start, start + 3));
        assertEquals("传输完成", ((TextView) view.findViewById(R.id.textView_index_show)).getText().toString());
        server.stop();
    }
}
