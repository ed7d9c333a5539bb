package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.database.RecordDB;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tile 1 of the main screen, signed in and connected: the read-record screen asks the splicer
 * for its count, reads the unread record, keeps it with RecordDB and lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class IteamAct_ReadRecordTest {

    public static final String MACHINE_NO = "AI9-0001";
    /** What IteamAct_ReadRecord writes to read (and to mark read): its blanked frame, framed. */
    static final String READ_REQUEST = Utils.print(Utils.crc16(new byte[]{}));

    private VendorServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** A frame of the given command around the payload: 7E 7E cmd len payload CRC AA. */
    public static String frame(int cmd, byte[] payload) {
        byte[] head = {0x7E, 0x7E, (byte) cmd, (byte) (payload.length >> 8), (byte) payload.length};
        return Utils.print(Utils.crc16(Utils.addBytes(head, payload)));
    }

    /** Count reply (0x25): splices made and records not yet read, four bytes each. */
    static String count(int total, int unread) {
        return frame(0x25, new byte[]{0, 0, 0, (byte) total, 0, 0, 0, (byte) unread});
    }

    /** A record (0x23) of 71 bytes, as Record_Version2.parseData reads it; picture flag at byte 69. */
    public static String record(int number, boolean withPicture) {
        byte[] p = new byte[71];
        p[0] = 24; p[1] = 5; p[2] = 17;    // 24-05-17
        p[3] = 9; p[4] = 30; p[5] = (byte) number;
        p[6] = 1;                          // success
        p[7] = 2;                          // loss
        p[69] = (byte) (withPicture ? 1 : 0);
        p[70] = (byte) number;
        return frame(0x23, p);
    }

    /** The record's picture as image frames (0x22): a byte, block count, block number, data. */
    public static String[] picture(byte[] image, int blocks) {
        String[] frames = new String[blocks];
        int size = image.length / blocks;
        for (int b = 0; b < blocks; b++) {
            byte[] p = new byte[3 + size];
            p[1] = (byte) blocks;
            p[2] = (byte) (b + 1);
            System.arraycopy(image, b * size, p, 3, size);
            frames[b] = frame(0x22, p);
        }
        return frames;
    }


    /** Server, sign-in and a saved splicer that tells its machine number and count. */
    public static SplicerStandIn machine(int total, int unread) {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:55");
        splicer.reply("7E 7E 35", frame(0x35, MACHINE_NO.getBytes(StandardCharsets.US_ASCII)));
        splicer.reply("7E 7E 25", count(total, unread));
        return splicer;
    }

    /** From AppStart to the main screen (which connects), then tile 1. */
    public static IteamAct_ReadRecord openFromStart(SplicerStandIn splicer) {
        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewMainGridViewAct act = Robolectric.buildActivity(NewMainGridViewAct.class, main).setup().get();
        for (int i = 0; i < 40 && splicer.written().isEmpty(); i++) TestHost.settle(100);
        // On connect the main screen asks for the count, then (300 ms later) the machine number.
        TestHost.settle(3000);
        GridView grid = act.findViewById(R.id.homepage_gridView_);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("tile 1 opens the read-record screen", next);
        assertEquals(IteamAct_ReadRecord.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(IteamAct_ReadRecord.class, next).setup().get();
    }

    /**
     * Plays the machine's answer to the read request: once the screen asks, the count no longer
     * shows it unread and the splicer sends the frames.
     */
    public static void handOver(SplicerStandIn splicer, int total, String... frames) {
        int from = splicer.written().size();
        for (int i = 0; i < 50 && !splicer.written().subList(from, splicer.written().size()).contains(READ_REQUEST); i++) {
            TestHost.settle(100);
        }
        splicer.reply("7E 7E 25", count(total, 0));
        for (String f : frames) splicer.send(f);
        TestHost.settle(3000);
    }

    @Test
    public void readsTheUnreadRecordKeepsAndListsIt() throws Exception {
        server = TestHost.server(0);
        LoginActivityTest.signIn("13800000001", "secret");
        SplicerStandIn splicer = machine(5, 1);
        IteamAct_ReadRecord act = openFromStart(splicer);
        handOver(splicer, 5, record(7, false));

        ListView list = act.findViewById(R.id.frame_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5", ((TextView) act.findViewById(R.id.current_number_of_welding)).getText().toString());
        List<Record_Version2> kept = RecordDB.queryNoUpload(act, 0, 100);
        Record_Version2 last = kept.get(kept.size() - 1);
        assertEquals(7, last.getRecorderNumber());
        assertEquals("2024-05-17 09:30:07", last.getDate());
        assertEquals(MACHINE_NO, last.getMachine_id());
    }

    @Test
    public void noUnreadRecordsGiveAnEmptyListAndSaySo() throws Exception {
        server = TestHost.server(0);
        LoginActivityTest.signIn("13800000002", "secret");
        SplicerStandIn splicer = machine(3, 0);
        IteamAct_ReadRecord act = openFromStart(splicer);
        TestHost.settle(2000);
        assertEquals(0, ((ListView) act.findViewById(R.id.frame_listview)).getAdapter().getCount());
        assertEquals(act.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertTrue(splicer.written().contains(Utils.print(Utils.crc16(CMD.queryTotletimes))));
    }
}
