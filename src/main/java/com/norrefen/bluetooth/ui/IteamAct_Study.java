/*
 * Shows a grid of tutorials loaded from the network and opens each one as a web page. onCreate
 * inflates the layout and calls initView, which sets the statement text, attaches the grid click
 * listener, and then calls getNetTutorial. That method shows a progress dialog and queues a
 * request through the base class's requestManager. Its callback hides the dialog, parses the
 * "list" field of the reply into mTutorialBeans, and installs a new adapter. The click listener
 * reads the same list, and the grid has no items until an adapter is set, so every click comes
 * after a successful parse.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.TutorialBean;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.adapter.StudyGridItemAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * Screen that lists tutorials. A tap on an item of type "3" opens it in WebViewAct; any other type
 * opens it in an external viewer after the user confirms.
 */
public class IteamAct_Study extends BaseAppCompatActivity {

    /**
     * Replaced with a new instance on each successful response rather than updated in place.
     */
    private StudyGridItemAdapter homepageGridAdapter;
    private GridView online_gridView;
    /**
     * Written by the network callback and read by the click handlers. It stays null until the
     * first successful parse.
     */
    private List<TutorialBean> mTutorialBeans;
    private final String TAG = IteamAct_Study.class.getSimpleName();

    /**
     * Must run after setContentView, because it looks up views in the inflated layout.
     */
    private void initView() {

        // Fallback when no branch below matches: the text keeps whatever the layout defines.
        TextView softwareStatement = (TextView) findViewById(R.id.software_statement);
        // Build flavor checks; this build is the "NAG" flavor
        if ("NAG".equals("FAI9")) {
            if (Language.equals("zh_CN")) {
                softwareStatement.setText(getString(R.string.website_value));
            }
        } else if ("NAG".equals("FUZI")) {
            softwareStatement.setText(getString(R.string.website_value));
        } else if ("NAG".equals("Greatek")) {
            softwareStatement.setText(getString(R.string.website_value));
        } else if ("NAG".equals("NAG")) {
            softwareStatement.setText(getString(R.string.website_value));

        }

        online_gridView = (GridView) findViewById(R.id.online_gridView);
        online_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, final int position, long id) {
                // Each bean needs a non-null type, or this call throws. The match ignores case,
                // though "3" has no case.
                if (mTutorialBeans.get(position).getType().equalsIgnoreCase("3")) {
                    Intent intent = new Intent(IteamAct_Study.this, WebViewAct.class);
                    // WebViewAct reads these two extras: the content string as the URL and the
                    // title as the page name.
                    intent.putExtra("extras_url", mTutorialBeans.get(position).getContent());
                    intent.putExtra("extras_name", mTutorialBeans.get(position).getTitle());
                    startActivity(intent);
                } else {
                    // Non-"3" items go to an external app, so the user confirms first. Cancel only
                    // closes the dialog.
                    new AlertDialog(IteamAct_Study.this).builder()
                            .setTitle(IteamAct_Study.this.getString(R.string.dialog_hint))
                            .setMsg(IteamAct_Study.this.getString(R.string.open_in_browser))
                            .setPositiveButton(IteamAct_Study.this.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Guards the case where the list was cleared between showing
                                    // the dialog and the tap.
                                    if (mTutorialBeans != null) {
                                        TutorialBean bean = mTutorialBeans.get(position);
                                        startOpenWebView(bean.getContent());
                                    }
                                }
                            }).setNegativeButton(IteamAct_Study.this.getString(R.string.cancle), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();


                }
            }
        });
        // Started after the listener is attached, so the listener is already in place by the time
        // items can appear.
        getNetTutorial();

    }

    /**
     * Exactly one of the three endpoint calls runs. Each callback has the same steps: log, dismiss
     * the dialog, then parse the reply or show a toast.
     */
    private void getNetTutorial() {

        // The dialog stays up until a callback calls CustomProgressDialog.finish().
        CustomProgressDialog.show(this, mCancelListener);
        if ("NAG".equals("FUZI")) {
            HTTPRequest request = Net.tutorial_list_fuzi(getApplicationContext(), new ABSTaskListener() {
                @Override
                public void onTaskFinished(HTTPRequest request, boolean isOk, String status, String data, String message, JSONBase<String> response) {
                    Log.e(TAG, " request: " + request);
                    Log.e(TAG, " isok: " + isOk);
                    Log.e(TAG, " status: " + status);
                    Log.e(TAG, " data: " + data);
                    Log.e(TAG, " message: " + message);
                    Log.e(TAG, " response: " + response);
                    // Dismissed before parsing, so a parse failure below cannot leave the dialog
                    // stuck on screen.
                    CustomProgressDialog.finish();
                    if (isOk) {

                        try {
                            // data must be a JSON object whose "list" key holds an array. For
                            // example, {"list":[{"type":"3",...}]} gives one bean.
                            JSONObject object = new JSONObject(data);
                            String tutorialString = object.getString("list");
                            Log.e(TAG, "list: " + tutorialString);
                            mTutorialBeans = JSON.parseArray(tutorialString, TutorialBean.class);

                            Log.e(TAG, "mTutorialBean.size(): " + mTutorialBeans.size());
                            homepageGridAdapter = new StudyGridItemAdapter(IteamAct_Study.this, mTutorialBeans);
                            online_gridView.setAdapter(homepageGridAdapter);
                            homepageGridAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // A missing key or a malformed array lands here: the grid keeps its
                            // previous contents and no message is shown.
                            e.printStackTrace();
                        }
                    } else {
                        // The server's message is shown only on failure. response supplies it, so
                        // response must be present when isOk is false.
                        UIHelper.ToastMessage(getApplicationContext(), response.getMsg());

                    }
                }
            });
            // The request is handed to the base class's manager, which runs it. The result comes
            // back through onTaskFinished above.
            requestManager.addHTTPRequest(request);
            return;
        } else if ("NAG".equals("Greatek")) {
            HTTPRequest request = Net.tutorial_list_greatek(getApplicationContext(), new ABSTaskListener() {
                @Override
                public void onTaskFinished(HTTPRequest request, boolean isOk, String status, String data, String message, JSONBase<String> response) {
                    Log.e(TAG, " request: " + request);
                    Log.e(TAG, " isok: " + isOk);
                    Log.e(TAG, " status: " + status);
                    Log.e(TAG, " data: " + data);
                    Log.e(TAG, " message: " + message);
                    Log.e(TAG, " response: " + response);
                    CustomProgressDialog.finish();
                    if (isOk) {

                        try {
                            JSONObject object = new JSONObject(data);
                            String tutorialString = object.getString("list");
                            Log.e(TAG, "list: " + tutorialString);
                            mTutorialBeans = JSON.parseArray(tutorialString, TutorialBean.class);

                            Log.e(TAG, "mTutorialBean.size(): " + mTutorialBeans.size());
                            homepageGridAdapter = new StudyGridItemAdapter(IteamAct_Study.this, mTutorialBeans);
                            online_gridView.setAdapter(homepageGridAdapter);
                            homepageGridAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        UIHelper.ToastMessage(getApplicationContext(), response.getMsg());

                    }
                }
            });
            requestManager.addHTTPRequest(request);
        } else {
            // Default tutorial endpoint. Its handling matches the two branches above.
            HTTPRequest request = Net.tutorial_list(getApplicationContext(), new ABSTaskListener() {
                @Override
                public void onTaskFinished(HTTPRequest request, boolean isOk, String status, String data, String message, JSONBase<String> response) {
                    Log.e(TAG, " request: " + request);
                    Log.e(TAG, " isok: " + isOk);
                    Log.e(TAG, " status: " + status);
                    Log.e(TAG, " data: " + data);
                    Log.e(TAG, " message: " + message);
                    Log.e(TAG, " response: " + response);
                    // Hidden on success and on failure alike, before any branching on isOk.
                    CustomProgressDialog.finish();
                    if (isOk) {

                        try {
                            JSONObject object = new JSONObject(data);
                            // getString throws JSONException if "list" is absent. The catch below
                            // absorbs it.
                            String tutorialString = object.getString("list");
                            Log.e(TAG, "list: " + tutorialString);
                            // Assigned before the adapter is built. If this throws, the field
                            // keeps its previous value.
                            mTutorialBeans = JSON.parseArray(tutorialString, TutorialBean.class);

                            Log.e(TAG, "mTutorialBean.size(): " + mTutorialBeans.size());
                            // The adapter gets the list itself, so the grid positions line up with
                            // mTutorialBeans indexes used by the click listener.
                            homepageGridAdapter = new StudyGridItemAdapter(IteamAct_Study.this, mTutorialBeans);
                            online_gridView.setAdapter(homepageGridAdapter);
                            homepageGridAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        UIHelper.ToastMessage(getApplicationContext(), response.getMsg());

                    }
                }
            });
            // The request is queued the same way as in the branches above.
            requestManager.addHTTPRequest(request);
        }
    }

    /**
     * Sends an implicit ACTION_VIEW intent so the system picks an app for the URL. If no installed
     * app handles it, startActivity throws ActivityNotFoundException.
     */
    private void startOpenWebView(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // A null or empty content string still parses to a Uri, but no app may accept it.
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById returns null until this layout is
        // inflated.
        setContentView(R.layout.iteam_act1);

        this.initView();
    }
}
