package com.norrefen.bluetooth.ui;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tutorials: tile 0 of the main screen lists what the server's tutorial file holds (the NAG build
 * leaves out entries 7, 4 and the last); a type "3" entry opens WebViewAct on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemAct_StudyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VendorServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tileZeroListsTheServersTutorialsAndOpensAPage() throws Exception {
        File content = folder.getRoot();
        // Entry 0 is the only type "3" entry, and its content is a file name rather than a full
        // URL, so the page must be fetched from the server's /files/ path.
        StringBuilder list = new StringBuilder("[{\"type\":\"3\",\"title\":\"T0\",\"content\":\"t0.html\"}");
        // Adds T1 to T8, which makes 9 entries at indexes 0 to 8. Dropping 4, 7 and the last (8)
        // leaves the six titles in shown.
        for (int i = 1; i < 9; i++) {
            list.append(",{\"type\":\"1\",\"title\":\"T").append(i).append("\",\"content\":\"http://example.com/v").append(i).append("\"}");
        }
        Files.write(new File(content, "tutorials.json").toPath(), (list + "]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(content, "t0.html").toPath(), "<p>T0</p>".getBytes(StandardCharsets.UTF_8));
        server = TestHost.server(0, content);

        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class).setup().get();
        GridView tiles = main.findViewById(R.id.homepage_gridView_);
        // Tile 0 is the tutorials tile and opens ItemAct_Study.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        ItemAct_Study study = LoginActivityTest.open(ItemAct_Study.class);
        GridView grid = study.findViewById(R.id.online_gridView);
        // The list is filled only after the server answers. await gives up silently, so the count
        // assertion below is what reports a timeout.
        LoginActivityTest.await(() -> grid.getAdapter() != null);
        String[] shown = {"T0", "T1", "T2", "T3", "T5", "T6"};
        assertEquals(shown.length, grid.getAdapter().getCount());
        for (int i = 0; i < shown.length; i++) {
            TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.data_main_textView_item);
            assertEquals(shown[i], title.getText().toString());
        }

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        WebViewAct page = LoginActivityTest.open(WebViewAct.class);
        assertEquals("T0", ((TextView) page.findViewById(R.id.nav_bar_title)).getText().toString());
        // The relative name t0.html resolves under the server's /files/ path on the port it
        // actually bound.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/t0.html",
                shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());
    }
}
