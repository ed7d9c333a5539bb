package com.norrefen.bluetooth.ui;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.ui.fragment.Fiber_admin_menu_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_factory_menu;
import com.norrefen.bluetooth.ui.fragment.Fiber_func_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_heat_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_machine_debug;
import com.norrefen.bluetooth.ui.fragment.Fiber_model_parm;
import com.norrefen.bluetooth.ui.fragment.Fiber_read_recorder;
import com.norrefen.bluetooth.ui.fragment.Fiber_update_firmware;
import com.norrefen.bluetooth.ui.fragment.Fiber_work_mode;
import com.norrefen.device.SplicerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The debug screens, started by the host while a splicer is connected: the device control menu
 * opens its nine pages, the sensor screen's switches send their frames, and the cutter parameter
 * screen reads the side it is given. Their frames are the blanked ones of the first commit (FF FF AA).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Test
    public void debugScreensOpenTheirPagesAndSendTheirFrames() throws Exception {
        TestHost.server(0);
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:99");
        AutoConnectBleKit.getInstance().startAutoConnect(splicer.getAddress(), false);
        for (int i = 0; i < 40 && PreferenceUtil.getString("AUTO_CONNECTE_NAME", "").isEmpty(); i++) {
            TestHost.settle(500);   // until the link is up
        }

        ActivityController<DeviceControlActivity> menu = Robolectric.buildActivity(DeviceControlActivity.class).setup();
        DeviceControlActivity control = menu.get();
        int[] buttons = {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        Class<?>[] pages = {Fiber_update_firmware.class, Fiber_model_parm.class, Fiber_func_parm.class,
                Fiber_heat_parm.class, Fiber_admin_menu_parm.class, Fiber_read_recorder.class,
                Fiber_factory_menu.class, Fiber_machine_debug.class, Fiber_work_mode.class};
        for (int i = 0; i < buttons.length; i++) {
            control.findViewById(buttons[i]).performClick();
            TestHost.settle(500);
            Fragment page = control.getFragmentManager().findFragmentById(R.id.fragContent);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.getView().isShown());
            control.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(View.VISIBLE, control.findViewById(R.id.mainContent).getVisibility());
        }
        menu.pause().stop().destroy();   // its pages' pending queries end with it
        TestHost.settle(1000);

        int from = splicer.written().size();
        SensorInfoAct sensor = Robolectric.buildActivity(SensorInfoAct.class).setup().get();
        assertEquals("[FF FF AA, FF FF AA]", after(splicer, from, 2).toString());   // connect and query frames
        from += 2;
        for (int id : new int[]{R.id.customSwitch1, R.id.customSwitch2, R.id.customSwitch3}) {
            ((CompoundButton) sensor.findViewById(id)).performClick();
        }
        assertEquals("[FF FF AA, FF FF AA, FF FF AA]", after(splicer, from, 3).toString());
        // keys other than Back keep their default handling (the volume keys reach the system)
        assertFalse(sensor.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        int[] titles = {R.string.aio_cutter_left_parameter, R.string.aio_cutter_right_parameter};
        for (int side = 0; side < 2; side++) {
            from = splicer.written().size();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IteamAct_Cutter_Param.class)
                    .putExtra(IteamAct_Cutter_Param.EXTRA_LEFT_OR_RIGHT, side);
            IteamAct_Cutter_Param param = Robolectric.buildActivity(IteamAct_Cutter_Param.class, intent).setup().get();
            assertEquals(param.getString(titles[side]), param.tv_left.getText().toString());
            assertEquals("[FF FF AA]", after(splicer, from, 1).toString());   // the read of that side
        }
    }

    /** The frames written since from, once there are at least n of them (or 20 s of app time passed). */
    private static List<String> after(SplicerStandIn splicer, int from, int n) {
        for (int i = 0; i < 40 && splicer.written().size() < from + n; i++) TestHost.settle(500);
        TestHost.settle(500);
        List<String> w = splicer.written();
        return w.subList(from, w.size());
    }
}
