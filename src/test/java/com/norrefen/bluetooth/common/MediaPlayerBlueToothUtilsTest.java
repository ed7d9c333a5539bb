package com.norrefen.bluetooth.common;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.device.SplicerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Voice alerts: a warning frame (command 48) from the machine plays its voice file from
 * assets/voice while the "isPlayVoice" setting is on (its default).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerBlueToothUtilsTest {

    /**
     * Runs both before and after, so a link, screens or a DataSource transform from another test
     * never leak in or out.
     */
    @Before
    @After
    public void reset() {
        TestHost.reset();
        DataSource.reset();
    }

    @Test
    public void warningFramePlaysItsVoiceFile() throws Exception {
        // An asset is known by where it starts in the package, whichever descriptor opened it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "assets@" + offset);
        final List<DataSource> sources = new ArrayList<>();
        // Records every source played and gives each one a 10 s clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        final List<MediaPlayer> players = new ArrayList<>();
        // The newest player is the one expected to be playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:55");
        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        Robolectric.buildActivity(NewMainGridViewAct.class, TestHost.nextScreen()).setup();
        TestHost.settle(3000);

        // Byte 5 is the prompt's number + 1: 01 asks for the first prompt (English locale).
        splicer.send(Utils.print(Utils.crc16(new byte[]{0x7E, 0x7E, 0x48, 0x00, 0x02, 0x01, 0x00})));
        // Time for the frame to reach the app and start playback.
        TestHost.settle(500);

        // Exactly one source: one warning frame plays one file.
        assertEquals(1, sources.size());
        AssetFileDescriptor first = RuntimeEnvironment.getApplication().getAssets().openFd("voice/en/env1.ogg");
        // Goes through the same offset transform, so this matches only if the same asset was
        // opened.
        assertEquals(DataSource.toDataSource(first.getFileDescriptor(), first.getStartOffset(), first.getLength()),
                sources.get(0));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }
}
