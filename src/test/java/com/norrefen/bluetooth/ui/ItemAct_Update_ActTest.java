package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.FlikerProgressBar;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Machine firmware upgrade from the main screen: the machine's versions, the server's firmware
 * description, the download, the handshake and the image frame by frame, the update log.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemAct_Update_ActTest {

    static final String MAC = "00:11:22:33:44:55";
    /** 700 bytes: a 512-byte frame and a 188-byte one. No byte is 0x7E (a frame head). */
    static final byte[] IMAGE = new byte[700];

    static {
        for (int i = 0; i < IMAGE.length; i++) {
            IMAGE[i] = (byte) (1 + i % 100);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void reset() {
        TestHost.reset();
    }

    /** A reply frame: 7E 7E cmd len payload crc AA. */
    static String frame(int cmd, int... payload) {
        byte[] b = new byte[5 + payload.length];
        b[0] = 0x7E;
        b[1] = 0x7E;
        b[2] = (byte) cmd;
        b[4] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            b[5 + i] = (byte) payload[i];
        }
        return Utils.print(Utils.crc16(b));
    }

    /** The 0x44 version reply: machine 02, then main, ctrl, logic and the two boot versions. */
    static String versions(int main) {
        return frame(0x44, 0x02, main, 1, 1, 0, 0);
    }

    /** The handshake as BleUpgradeUtils builds it for the main board: size, 0x11, byte sum. */
    static String handshake() {
        byte sum = 0;
        for (byte b : IMAGE) {
            sum += b;
        }
        byte[] body = Utils.addBytes(Utils.addBytes(Utils.decimaTo4ByteArray(IMAGE.length), (byte) 0x11), sum);
        return Utils.print(Utils.crc16(body));
    }

    /** Frame i as BleUpgradeUtils builds it: length of index + data, index, data. */
    static String dataFrame(int i) {
        byte[] data = Arrays.copyOfRange(IMAGE, i * 512, Math.min(IMAGE.length, i * 512 + 512));
        byte[] body = Utils.addBytes(Utils.addBytes(Utils.decimaToHexArray(2 + data.length), Utils.decimaToHexArray(i)), data);
        return Utils.print(Utils.crc16(body));
    }

    /** The first bytes of a frame, by which the splicer stand-in knows it. */
    static String head(String frame, int bytes) {
        return frame.substring(0, bytes * 3 - 1);
    }

    /** Everything written that is no 7E 7E command frame (the upgrade's own frames), joined. */
    static String upgradeStream(SplicerStandIn splicer) {
        StringBuilder sb = new StringBuilder();
        for (String w : splicer.written()) {
            if (!w.startsWith("7E 7E")) {
                sb.append(sb.length() == 0 ? "" : " ").append(w);
            }
        }
        return sb.toString();
    }

    /** The next started activity of the given class (others started meanwhile are skipped), waited for up to 20 s. */
    static Intent started(Class<?> cls) {
        for (int i = 0; i < 200; i++) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    return next;
                }
            }
            TestHost.settle(100);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /**
     * From the program's start to the first acknowledged handshake: the main screen connects to the
     * saved splicer, its update link opens the upgrade screen, Check asks the machine's versions and
     * the server's firmware, the offered main board is downloaded, and the screen restarts itself
     * to send the image. The splicer answers the version query with mainVersion.
     */
    static ItemAct_Update_Act startUpgrade(File content, SplicerStandIn splicer) throws Exception {
        offerUpgrade(content, splicer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestHost.settle(4000);
        return Robolectric.buildActivity(ItemAct_Update_Act.class, started(ItemAct_Update_Act.class)).setup().get();
    }

    /** From the program's start to the server's firmware offered in the upgrade screen's dialog. */
    static ItemAct_Update_Act offerUpgrade(File content, SplicerStandIn splicer) throws Exception {
        Files.write(new File(content, "Main_05.bin").toPath(), IMAGE);
        new File(content, "firmware").mkdirs();
        Files.write(new File(content, "firmware/02.json").toPath(), ("{\"fw1\":{\"id\":\"1\",\"name\":\"Main\","
                + "\"uri\":\"Main_05.bin\",\"size\":\"700\",\"ver_machine\":\"02\",\"ver_module\":\"5\"}}").getBytes("UTF-8"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splicer.reply("7E 7E 44", versions(3));

        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class).setup().get();
        // Once linked, the lock kit asks the machine number, and the main screen asks it 300 ms (real time) later,
        // which takes the BLE callback: both are out before the upgrade screen opens and takes it.
        String machineNum = Utils.print(CMD.queryMachineNum);
        MachineJobs.until("connected", () -> java.util.Collections.frequency(splicer.written(), machineNum) >= 2);
        main.findViewById(R.id.tv_software_version_name).performClick();
        ItemAct_Update_Act check = Robolectric.buildActivity(ItemAct_Update_Act.class, started(ItemAct_Update_Act.class)).setup().get();
        check.findViewById(R.id.btn_check).performClick();
        MachineJobs.until("the server's firmware offered", () -> {
            android.view.View msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
            return msg != null && check.getString(R.string.new_version_are_you_sure).equals(((android.widget.TextView) msg).getText().toString());
        });
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("the loading dialog closed with the server's answer", d instanceof CustomProgressDialog && d.isShowing());
        }
        return check;
    }

    @Test
    public void upgradesTheMainBoardFrameByFrameAndLogsTheNewVersion() throws Exception {
        VendorServer server = TestHost.server(0, tmp.getRoot());
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", MAC);
        splicer.reply(head(handshake(), 5), frame(0xF1, 0x66));
        splicer.reply(head(dataFrame(0), 4), frame(0xF0, 0, 0));
        splicer.reply(head(dataFrame(1), 4), frame(0xF0, 0, 1), frame(0xF2, 0x66));

        ItemAct_Update_Act upgrade = startUpgrade(tmp.getRoot(), splicer);
        TestHost.settle(4000);

        assertTrue(upgradeStream(splicer), upgradeStream(splicer).contains(handshake() + " " + dataFrame(0) + " " + dataFrame(1) + " "));
        assertEquals(100f, ((FlikerProgressBar) upgrade.findViewById(R.id.mFlikerbar)).getProgress(), 0f);
        assertEquals("3", server.softUpdateLogs().get(0).getString("ver_module"));
        assertFalse("the upgrade is over", ItemAct_Update_Act.isUpgradeFlag);

        // The machine now reports main board 5: the log records it and the machine is up to date.
        splicer.reply("7E 7E 44", versions(5));
        upgrade.findViewById(R.id.btn_check).performClick();
        MachineJobs.until("the new version logged", () -> server.softUpdateLogs().size() > 1);
        TestHost.settle(1000);
        List<com.alibaba.fastjson.JSONObject> logs = server.softUpdateLogs();
        assertEquals("5", logs.get(logs.size() - 1).getString("ver_module"));
        assertEquals("02", logs.get(logs.size() - 1).getString("ver_machine"));
        assertEquals(upgrade.getString(R.string.firmware_is_newest), ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    /** A firmware download that fails is told to the user. */
    @Test
    public void aFailedDownloadIsShown() throws Exception {
        VendorServer server = TestHost.server(0, tmp.getRoot());
        ItemAct_Update_Act check = offerUpgrade(tmp.getRoot(), TestHost.savedSplicer("AI-9 0001", MAC));
        server.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        MachineJobs.until("the failure shown", () -> check.getString(R.string.update_downfail).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Logic images are cut at their FF markers and padded to whole frames: the handshake gives
     * the padded size, also where the padding runs past the end of the file, and a second image
     * is read anew.
     */
    @Test
    public void eachLogicImageIsCutAndPaddedToWholeFrames() throws Exception {
        BleUpgradeUtils upgrade = BleUpgradeUtils.getInstance();
        upgrade.setFileName(logicImage(600).getPath());
        assertEquals("00 00 04 00", head(Utils.print(upgrade.handshake(BleUpgradeUtils.TYPE.TYEP_FPGA)), 4));
        upgrade.setFileName(logicImage(1100).getPath());
        assertEquals("00 00 06 00", head(Utils.print(upgrade.handshake(BleUpgradeUtils.TYPE.TYEP_FPGA)), 4));
    }

    /** 16 FF (the start marker), then 01 bytes, then 32 FF (the end marker) that end the file. */
    private File logicImage(int length) throws Exception {
        byte[] image = new byte[length];
        Arrays.fill(image, (byte) 1);
        Arrays.fill(image, 0, 16, (byte) 0xFF);
        Arrays.fill(image, length - 32, length, (byte) 0xFF);
        File file = tmp.newFile("Logic_" + length + ".bin");
        Files.write(file.toPath(), image);
        return file;
    }

    /** Frames of the given text written so far. */
    static int count(SplicerStandIn splicer, String frame) {
        return upgradeStream(splicer).split(java.util.regex.Pattern.quote(frame), -1).length - 1;
    }

    /**
     * A machine that does not answer the handshake gets it again every 3 s; one that drops the
     * link mid-image leads to the error hint, which is remembered for the main screen.
     */
    @Test
    public void unansweredHandshakeIsRetriedAndALostLinkMidImageShowsTheHint() throws Exception {
        VendorServer server = TestHost.server(0, tmp.getRoot());
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", MAC);
        startUpgrade(tmp.getRoot(), splicer);
        TestHost.settle(14000); // the retry runs on the real clock: settle(ms) lets at least ms/4 of it pass
        assertTrue(count(splicer, handshake()) >= 2);

        splicer.reply(head(handshake(), 5), frame(0xF1, 0x66));
        splicer.reply(head(dataFrame(0), 4), frame(0xF0, 0, 0));
        TestHost.settle(14000);
        assertTrue(upgradeStream(splicer).endsWith(handshake() + " " + dataFrame(0) + " " + dataFrame(1)));
        splicer.dropLink();
        TestHost.settle(1000);

        assertNotNull(started(Hint_Error_Act.class));
        assertTrue(PreferenceUtil.getBoolean("isShowOneHintAct", false));
        server.stop();
    }

    /** An image file that can no longer be read mid-transfer leaves the main board marked for the update. */
    @Test
    public void anUnreadableImageIsNotTakenAsSent() throws Exception {
        VendorServer server = TestHost.server(0, tmp.getRoot());
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", MAC);
        splicer.reply(head(handshake(), 5), frame(0xF1, 0x66));
        startUpgrade(tmp.getRoot(), splicer);
        TestHost.settle(2000);
        assertTrue(upgradeStream(splicer).endsWith(dataFrame(0)));
        assertTrue(new File(ItemAct_Update_Act.FileName).delete());
        splicer.send(frame(0xF0, 0, 0));
        TestHost.settle(1000);
        assertTrue(PreferenceUtil.getBoolean("hardware_main_need_update", false));
        ItemAct_Update_Act.isUpgradeFlag = false;   // the transfer stays unfinished; the next test starts afresh
        server.stop();
    }
}
