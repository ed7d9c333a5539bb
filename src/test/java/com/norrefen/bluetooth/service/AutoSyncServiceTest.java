/*
 * Drives AutoSyncService end to end under Robolectric. Each test signs in, reads one record from a
 * splicer through the main screen, and captures the service start the main screen issued. It then
 * runs the service with that exact intent. The server field is created by readOneRecord and
 * stopped after every test, so readOneRecord must come first in each test. The first test checks
 * that the record leaves the not-uploaded query, that the server keeps it with its time, and that
 * an alarm targets the service again. The second stops the server first and checks that the record
 * stays pending while the alarm is still set.
 */
package com.norrefen.bluetooth.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.database.RecordDB;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.IteamAct_ReadRecordTest;
import com.norrefen.bluetooth.ui.LoginActivityTest;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen starts AutoSyncService: it sends the records read and not yet uploaded to the
 * server (machine/up_fusion_batch), marks them uploaded, and Alarms schedules its next run.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncServiceTest {

    /**
     * Assigned in readOneRecord and stopped in stopServer after each test, so every test must call
     * readOneRecord before anything else uses it.
     */
    private VendorServer server;

    @After
    public void stopServer() {
        // Runs after every test, including the one that has already stopped the server to make the
        // upload fail.
        server.stop();
    }

    /** Signed in and connected, from AppStart: reads one record, returns the service start the main screen asked for. */
    private Intent readOneRecord(String mobile, int number) throws Exception {
        server = TestHost.server(0);
        LoginActivityTest.signIn(mobile, "secret");
        // The record handed over carries the same number as the machine, so pending() can find it
        // again by recorderNumber.
        SplicerStandIn splicer = IteamAct_ReadRecordTest.machine(number, 1);
        Application app = RuntimeEnvironment.getApplication();
        IteamAct_ReadRecordTest.openFromStart(splicer);
        IteamAct_ReadRecordTest.handOver(splicer, number, IteamAct_ReadRecordTest.record(number, false));
        Intent start;
        // Drains the started services in order, skipping any that are not AutoSyncService. The
        // loop stops at the first AutoSyncService start, or when the queue is empty; in that case
        // start is null and the assertion below fails.
        while ((start = shadowOf(app).getNextStartedService()) != null
                && !AutoSyncService.class.getName().equals(start.getComponent().getClassName())) {
        }
        assertNotNull("the main screen starts AutoSyncService", start);
        return start;
    }

    /** Runs the service as the system does for this start, until its upload has come back. */
    private static void run(Intent start) {
        // startCommand(0, 1) passes flags 0 and start id 1. The settle afterwards gives the
        // upload's network round trip time to finish before the caller checks the database.
        Robolectric.buildService(AutoSyncService.class, start).create().startCommand(0, 1);
        TestHost.settle(3000);
    }

    private static boolean pending(Context context, int number) {
        // Scans at most 1000 not-uploaded rows from offset 0; a matching record beyond that window
        // would not be seen.
        for (Record_Version2 r : RecordDB.queryNoUpload(context, 0, 1000)) {
            if (r.getRecorderNumber() == number) return true;
        }
        return false;
    }

    /** The intent of the next run Alarms scheduled. */
    private static Intent scheduled(Context context) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Only the earliest scheduled alarm is inspected, and the saved intent of its
        // PendingIntent tells which component it will start.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull("Alarms scheduled the next run", next);
        return shadowOf(next.operation).getSavedIntent();
    }

    @Test
    public void uploadsTheRecordsReadMarksThemAndSchedulesTheNextRun() throws Exception {
        Intent start = readOneRecord("13800000004", 11);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(pending(context, 11));

        run(start);

        assertFalse("marked uploaded", pending(context, 11));
        final String[] list = new String[1];
        // Asks the server for its fusion list separately from the service, so the check sees what
        // the server stored rather than what the service sent.
        Net.getFusionlist(context, "", "", IteamAct_ReadRecordTest.MACHINE_NO, 1, "100", new ABSTaskListener<String>() {
            @Override
            public void onTaskFinished(HTTPRequest r, boolean ok, String code, String data, String msg, JSONBase<String> jb) {
                list[0] = data;
            }
        });
        // Polls up to 50 times at 100 ms, about 5 s of app time, until the callback fills list[0].
        for (int i = 0; i < 50 && list[0] == null; i++) TestHost.settle(100);
        JSONObject kept = null;
        for (Object r : JSON.parseObject(list[0]).getJSONArray("list")) {
            if (((JSONObject) r).getIntValue("recorderNumber") == 11) kept = (JSONObject) r;
        }
        assertNotNull("the server keeps the record", kept);
        assertEquals("2024-05-17 09:30:11", kept.getString("optime"));

        assertEquals(AutoSyncService.class.getName(), scheduled(context).getComponent().getClassName());
    }

    @Test
    public void aFailedUploadLeavesTheRecordsNotUploaded() throws Exception {
        Intent start = readOneRecord("13800000005", 12);
        Context context = RuntimeEnvironment.getApplication();
        // With the server stopped before the run, the upload fails; the record must stay in
        // queryNoUpload while the next run is still scheduled.
        server.stop();

        run(start);

        assertTrue("still waiting for upload", pending(context, 12));
        assertEquals(AutoSyncService.class.getName(), scheduled(context).getComponent().getClassName());
    }
}
