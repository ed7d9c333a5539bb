package com.norrefen.bluetooth.ui.map;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The location listener's throttle (real clock): one fix per 5 s, counted from the last fix taken,
 * so fixes arriving every 3 s are taken every other time.
 */
public class MyLocationListenerUtilsTest {

    @Test
    public void fixesThreeSecondsApartAreTakenEveryOtherTime() throws Exception {
        assertTrue(MyLocationListenerUtils.isFastClick());
        Thread.sleep(3000);
        assertFalse(MyLocationListenerUtils.isFastClick());
        Thread.sleep(3000);
        assertTrue(MyLocationListenerUtils.isFastClick());
    }
}
