package com.norrefen.fileselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Picks one file under a root folder (Fiber_update_firmware: the firmware file). Folders open on a
 * tap, ".." goes up (never above the root), a file tap ends the screen with RESULT_OK and the extra
 * "files": a JSON array holding the file's path, as IteamAct_Setting and DeviceControlActivity
 * read it in onActivityResult.
 */
public class FileHomeActivity extends Activity {

    public static final String EXTRA_ROOT_PATH = "extra_root_path";
    public static final String EXTRA_TITLE = "extra_title";
    /** Result extra: JSON array text of the chosen paths. */
    public static final String RESULT_FILES = "files";

    private File root;
    /** The entry of each list row: the parent folder for "..", else a file or folder of the current one. */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;

    /**
     * The pick reaches the caller's onActivityResult under requestCode.
     */
    public static void actionStart(Activity activity, String rootPath, int requestCode, String title) {
        Intent intent = new Intent(activity, FileHomeActivity.class);
        intent.putExtra(EXTRA_ROOT_PATH, rootPath);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_home_activity);

        ((TextView) findViewById(R.id.tv_file_folder_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.tv_file_home_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
            }
        });
        tvPath = (TextView) findViewById(R.id.tv_file_folder_path);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.lv_file_folder_content);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // entries and the adapter rows are filled in the same order, so one position
                // indexes both.
                File file = entries.get(position);
                // Anything that is not a folder ends the screen as the pick, including a path
                // deleted since the listing.
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    // A single path, still wrapped in an array, as the callers parse it.
                    JSONArray files = new JSONArray();
                    files.put(file.getAbsolutePath());
                    Intent data = new Intent();
                    data.putExtra(RESULT_FILES, files.toString());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // The root extra must be set: a null path makes this File constructor throw.
        root = new File(getIntent().getStringExtra(EXTRA_ROOT_PATH));
        showFolder(root);
    }

    private void showFolder(File folder) {
        // Both are cleared together so positions stay matched.
        entries.clear();
        adapter.clear();
        // No ".." row at the root, or at a folder that has no parent.
        if (!folder.equals(root) && folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        // null when the folder cannot be read: it then shows as empty.
        File[] files = folder.listFiles();
        if (files != null) {
            // Folders first, each group by name.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        tvPath.setText(folder.getAbsolutePath());
    }
}
