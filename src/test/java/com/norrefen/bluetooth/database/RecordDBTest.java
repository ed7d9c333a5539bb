/*
 * Builds a weld-record frame in memory, parses it into a Record_Version2, checks the decoded
 * fields, then stores it with RecordDB. The stored record is listed as not yet uploaded, marked
 * with modifyState, and the next query for records not yet uploaded comes back empty. The machine
 * number comes from PreferenceUtil, so PreferenceUtil has to be initialised before the frame is
 * parsed.
 */
package com.norrefen.bluetooth.database;

import android.content.Context;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.bean.Record_Version2;
import com.norrefen.bluetooth.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A weld record read from the splicer (command 0x23) is parsed, kept until uploaded, then marked.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordDBTest {

    /** A record frame: 71 payload bytes (indexes 5..75), then CRC and AA. */
    static String recordFrame() {
        // The payload length has to fit the single length byte at header index 4. Bytes that are
        // not set stay zero.
        byte[] payload = new byte[71];
        payload[0] = 24; payload[1] = 5; payload[2] = 17;      // date 24-05-17
        payload[3] = 9; payload[4] = 30; payload[5] = 15;      // time 09:30:15
        payload[6] = 1;                                        // success
        payload[7] = 2;                                        // loss
        // The value is big-endian: 0x01 * 256 + 0x2C = 256 + 44 = 300, the value the test expects
        // from getX_coord_leftX.
        payload[12] = 0x01; payload[13] = 0x2C;                // x view, left X = 300
        payload[70] = 7;                                       // record number
        // Two 0x7E start bytes, then command 0x23, a zero byte, and the payload length, 71.
        byte[] head = {0x7E, 0x7E, 0x23, 0x00, (byte) payload.length};
        // crc16 runs over the header and the payload together, and print turns the result into the
        // hex text that parseData takes.
        return Utils.print(Utils.crc16(Utils.addBytes(head, payload)));
    }

    @Test
    public void recordFrameIsParsedKeptAndMarkedUploaded() {
        Context context = RuntimeEnvironment.getApplication();
        // init must come before commitString, because the parsed record's machine_id is read from
        // the saved MACHINE_NO.
        PreferenceUtil.init(context);
        PreferenceUtil.commitString(PreferenceUtil.MACHINE_NO, "AI9-0001");

        Record_Version2 record = Record_Version2.parseData(context, recordFrame(), null);
        // The year byte 24 comes out as 2024 in the formatted date.
        assertEquals("2024-05-17 09:30:15", record.getDate());
        assertEquals(1, record.getIsSuccess());
        assertEquals(2.0, record.getLoss(), 0);
        assertEquals(300, record.getX_coord_leftX());
        assertEquals(7, record.getRecorderNumber());
        assertEquals("AI9-0001", record.getMachine_id());

        // The stored copy must keep the parsed fields, which the later checks on date and left X
        // confirm.
        assertTrue(RecordDB.save(context, record));
        List<Record_Version2> waiting = RecordDB.queryNoUpload(context, 0, 100);
        assertEquals(1, waiting.size());
        assertEquals("2024-05-17 09:30:15", waiting.get(0).getDate());
        assertEquals(300, waiting.get(0).getX_coord_leftX());
        assertTrue(RecordDB.listsToString(waiting).contains("AI9-0001"));

        // Marks the records that were just listed, so a repeat of the same query must find
        // nothing.
        RecordDB.modifyState(context, waiting);
        assertTrue(RecordDB.queryNoUpload(context, 0, 100).isEmpty());
    }
}
