package com.norrefen.bluetooth.common;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The command frames the app sends: 7E 7E cmd lenHi lenLo payload crcHi crcLo AA, CRC-16/MODBUS.
 */
public class UtilsFrameTest {

    /**
     * Worked example: body 7E 7E 45 00 01 66 gets CRC B9 B6 (high byte first), then AA.
     */
    @Test
    public void crc16FramesCommandsAsTheCodeWritesThem() {
        // The heartbeat reply the code compares against, built from its body.
        assertEquals("7E 7E 45 00 01 66 B9 B6 AA",
                Utils.print(Utils.crc16(Utils.hexString2Bytes("7E7E45000166"))));
        // CMD constants that already carry their CRC come out unchanged.
        assertArrayEquals(CMD.queryDateTime, Utils.crc16(CMD.queryDateTime));
        assertArrayEquals(CMD.queryMachineNum, Utils.crc16(CMD.queryMachineNum));
        // A body without its CRC gets one that the receiver accepts.
        assertTrue(Utils.dataValidation(Utils.print(Utils.crc16(CMD.queryTotletimes))));
    }

    @Test
    public void dataValidationRefusesBrokenFrames() {
        // Each of the refused frames below changes just one byte of this valid one.
        assertTrue(Utils.dataValidation("7E 7E 45 00 01 66 B9 B6 AA"));
        assertFalse("wrong CRC", Utils.dataValidation("7E 7E 45 00 01 66 B9 B7 AA"));
        assertFalse("changed payload", Utils.dataValidation("7E 7E 45 00 01 67 B9 B6 AA"));
        assertFalse("no frame end", Utils.dataValidation("7E 7E 45 00 01 66 B9 B6 AB"));
        assertFalse("empty", Utils.dataValidation(""));
    }

    @Test
    public void hexHelpersReadDeviceValues() {
        // 0x12C = 300; below, 0x48 = 72.
        assertEquals(300, Utils.hexStringToDecimal("0000012C"));
        assertEquals(72, Utils.hexStringToDecimal(Utils.hexString2Bytes("0048")));
        // Blanked literals reach this helper as "": no frame byte has the value it returns.
        assertEquals(-1, Utils.hexStringToDecimal(""));
        // 0x0A becomes two decimal digits, "10".
        assertEquals("10", Utils.hexStringTo2lengthDecimalStr("0A"));
        // Multi-byte device values travel low byte first; the length field high byte first.
        assertArrayEquals(new byte[]{0x10, 0, 0, 0}, Utils.decimaTo4ByteArrayHightLow(16));
        // 514 = 0x0202. Both bytes are equal, so this case does not show their order.
        assertArrayEquals(new byte[]{0x02, 0x02}, Utils.decimaToHexArray(514));
    }
}
