package com.norrefen.bluetooth.ui;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.server.VendorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bound machines (tile 2 with no splicer connected): unbinding one after a confirm, and
 * setting a machine's lock by count and date range, saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MachinesManagerActTest {

    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHost.server(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Measuring with zero specs and laying out at 480 by 800 makes the RecyclerView create its row
     * views, so getChildAt can find rows that are not yet created without this.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Depth-first search of the view tree for the first DatePicker; it returns null when none is
     * found, as a leaf that is no ViewGroup ends the loop at once.
     */
    private static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void unbindsOneMachineAndSetsTheOthersLockByCountAndDates() throws Exception {
        // A signed-in user is needed, since the binds below and the lock queries go out under that
        // account.
        LoginActivityTest.signIn("13800000002", "secret2");
        for (String no : new String[]{"NAG0000001", "NAG0000002"}) {
            MachineJobs.Answer bound = new MachineJobs.Answer();
            Net.user_machine_bind(RuntimeEnvironment.getApplication(), no, bound);
            assertTrue(bound.await().ok);
        }
        NewMainGridViewAct main = MachineJobs.startMain(null);
        // With no splicer connected, tile 2 first asks in a dialog whether to open the machine
        // manager; confirming opens it.
        MachineJobs.tap(main, 2);
        assertEquals(main.getString(R.string.disconnecte_entrance_to_manager_act), MachineJobs.dialogMessage());
        MachineJobs.confirmDialog();

        final MachinesManagerAct manager = MachineJobs.next(MachinesManagerAct.class);
        // The list loads from the server in the background, so the test waits until both bound
        // machines are in lvData.
        MachineJobs.until("two machines listed", () -> manager.lvData.size() == 2);
        RecyclerView list = laidOut((RecyclerView) manager.findViewById(R.id.mRecyclerView));
        assertEquals("NAG0000002", ((TextView) list.getChildAt(1).findViewById(R.id.item_machine_name)).getText().toString());
        // The row's swipe menu asks for a confirm before unbinding; after it the list drops to one
        // row.
        list.getChildAt(1).findViewById(R.id.swipemenu).performClick();
        assertEquals(manager.getString(R.string.yes_or_no_remove_binding), MachineJobs.dialogMessage());
        MachineJobs.confirmDialog();
        MachineJobs.until("one machine left", () -> manager.lvData.size() == 1);
        MachineJobs.Answer unbound = new MachineJobs.Answer();
        Net.get_unlock_info(RuntimeEnvironment.getApplication(), "NAG0000002", unbound);
        // The server then answers the lock query for the unbound machine with its NOT_BOUND code.
        assertEquals(VendorServer.NOT_BOUND, unbound.await().code);

        laidOut(list).getChildAt(0).findViewById(R.id.mainRelativeLayout).performClick();
        final BindingDeviceAct binding = MachineJobs.next(BindingDeviceAct.class);
        assertEquals("NAG0000001", ((EditText) binding.findViewById(R.id.et_content)).getText().toString());
        final RadioButton open = binding.findViewById(R.id.radioButton_modle_2);
        // A machine with no lock yet opens with the second mode button checked and isDefault
        // false.
        MachineJobs.until("no lock yet: open", () -> open.isChecked() && !binding.isDefault);

        // The third mode sets the lock by count and date range; the start date is kept as the
        // screen shows it.
        binding.findViewById(R.id.radioButton_modle_3).performClick();
        String start = ((TextView) binding.findViewById(R.id.tv_calendar_date1)).getText().toString();
        binding.findViewById(R.id.tv_calendar_date2).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 5 is June and the field reads 2029-06-01
        // followed by a time.
        datePicker(picker.getWindow().getDecorView()).updateDate(2029, 5, 1);
        picker.findViewById(R.id.tv_finish).performClick();
        String end = ((TextView) binding.findViewById(R.id.tv_calendar_date2)).getText().toString();
        assertTrue(end, end.startsWith("2029-06-01 "));
        ((EditText) binding.findViewById(R.id.et_use_times_number)).setText("5");
        binding.findViewById(R.id.btn_save).performClick();
        // Saving waits for the success dialog; confirming it finishes the binding screen.
        MachineJobs.untilDialog(binding.getString(R.string.save_success));
        MachineJobs.confirmDialog();
        assertTrue(binding.isFinishing());

        MachineJobs.Answer lock = new MachineJobs.Answer();
        Net.get_unlock_info(RuntimeEnvironment.getApplication(), "NAG0000001", lock);
        // The lock the server now holds must match the count typed and both dates shown on screen.
        JSONObject held = new JSONObject(lock.await().data);
        assertEquals("5", held.getString("unlock_cnts"));
        assertEquals(start, held.getString("unlock_start"));
        assertEquals(end, held.getString("unlock_end"));
    }

    @Test
    public void loadMoreAfterAFullFirstPageAddsNoRowTwice() throws Exception {
        LoginActivityTest.signIn("13800000003", "secret3");
        // Numbers NAG0000010 to NAG0000029 give twenty machines with ten-character numbers.
        for (int i = 10; i < 30; i++) {
            MachineJobs.Answer bound = new MachineJobs.Answer();
            Net.user_machine_bind(RuntimeEnvironment.getApplication(), "NAG00000" + i, bound);
            assertTrue(bound.await().ok);
        }
        final MachinesManagerAct manager = Robolectric.buildActivity(MachinesManagerAct.class).setup().get();
        // The first listing already holds all twenty, so a further page must add nothing.
        MachineJobs.until("twenty machines listed", () -> manager.lvData.size() == 20);
        // Called directly instead of by scrolling; after it settles, the size must still be
        // twenty, with no row listed twice.
        manager.onLoadMoreRequested();
        TestHost.settle(2000);
        assertEquals(20, manager.lvData.size());
    }
}
