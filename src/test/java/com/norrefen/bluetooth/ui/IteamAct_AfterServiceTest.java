/*
 * Runs the after-sales screen under Chinese resource qualifiers, starting the main screen with no
 * splicer and opening tile 8. The expected counts and numbers are read from the same string arrays
 * the screen uses, so the test follows the resources rather than fixed values. A tap on a phone or
 * QQ entry must only ask first, and the dial or view intent may start only after the dialog is
 * confirmed. The second test, under zh-rHK, checks only that the tile opens the screen.
 */
package com.norrefen.bluetooth.ui;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After-sales (tile 8 in Chinese: zh_CN, TW, HK): the phone and QQ contacts, a call after asking,
 * QQ opened after asking. The contacts' numbers are the string arrays after_service_*.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class IteamAct_AfterServiceTest {

    @Test
    public void tileEightListsTheContactsAndDialsOrOpensQqAfterAsking() {
        // The permission is granted to the application before the main screen is started, so the
        // screens find it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NewMainGridViewAct main = MachineJobs.startMain(null);
        GridView tiles = main.findViewById(R.id.homepage_gridView_);
        // Builds the view at position 8 through the adapter to check the tile's label, then clicks
        // that position with performItemClick.
        assertEquals(main.getString(R.string.main_after_service_), String.valueOf(
                ((TextView) tiles.getAdapter().getView(8, null, tiles).findViewById(R.id.data_main_textView_item)).getText()));
        tiles.performItemClick(null, 8, 8);

        IteamAct_AfterService act = MachineJobs.next(IteamAct_AfterService.class);
        String[] names = act.getResources().getStringArray(R.array.after_service_names);
        String[] numbers = act.getResources().getStringArray(R.array.after_service_numbers);
        String[] qq = act.getResources().getStringArray(R.array.after_service_qq_numbers);
        GridView phones = act.findViewById(R.id.afterserviceLayout);
        GridView qqs = act.findViewById(R.id.qq_contact_gridView);
        assertEquals(names.length, phones.getAdapter().getCount());
        assertEquals(qq.length, qqs.getAdapter().getCount());
        // Needs at least two phone numbers and one QQ number in the arrays; shorter arrays would
        // throw an index exception here.
        assertTrue("each entry has a number of its own", !numbers[0].equals(numbers[1]) && qq[0].matches("\\d+"));

        phones.performItemClick(null, 1, 1);
        TestHost.settle(200);
        assertEquals("是否要拨打" + names[1] + "电话", MachineJobs.dialogMessage());
        // Drains every activity started so far; none of them may be a dial before the dialog is
        // confirmed.
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
            assertNotEquals("nothing dialled before the answer", Intent.ACTION_DIAL, i.getAction());
        }
        MachineJobs.confirmDialog();
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + numbers[1], dial.getDataString());

        qqs.performItemClick(null, 0, 0);
        assertEquals(act.getString(R.string.open_qq), MachineJobs.dialogMessage());
        MachineJobs.confirmDialog();
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Only the mqqwpa chat prefix and the trailing uin parameter are checked, so the
        // parameters in between may vary.
        assertTrue(chat.getDataString(), chat.getDataString().startsWith("mqqwpa://im/chat?")
                && chat.getDataString().endsWith("uin=" + qq[0]));
    }

    /** Hong Kong Chinese labels tile 8 after-sales as well, and the tile opens it. */
    @Test
    @Config(qualifiers = "zh-rHK")
    public void tileEightOpensAfterSalesInHongKongChinese() {
        // The method's zh-rHK qualifier takes the place of the class's zh-rCN for this test only.
        MachineJobs.tap(MachineJobs.startMain(null), 8);
        MachineJobs.next(IteamAct_AfterService.class);
    }
}
