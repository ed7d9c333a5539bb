/*
 * Loads a list of tutorial entries from the network and shows them as a grid, opening each chosen
 * entry as a web page. On creation the layout is set and initView wires the grid click handler,
 * then getNetTutorial shows a progress dialog and queues one of three flavor-specific list
 * requests. Each request's callback closes the dialog, parses the "list" array from the response
 * data into mTutorialBeans and binds a fresh adapter to the grid. Clicks read from that same list
 * by position: entries of type "3" open in WebViewAct, and any other type asks for confirmation
 * before handing the URL to an external viewer.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.TutorialBean;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.adapter.StudyGridItemAdapter;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

import org.json.JSONObject;

import java.util.List;

public class ItemAct_Study extends BaseAppCompatActivity {
    final String TAG = ItemAct_Study.class.getSimpleName();

    GridView online_gridView;

    /**
     * Starts as null and is replaced by each successful response; the click handlers index into it
     * by grid position, so it must match the adapter's contents.
     */
    List<TutorialBean> mTutorialBeans;
    StudyGridItemAdapter homepageGridAdapter;


    /**
     * Must run after setContentView, because it looks up the grid in the inflated layout.
     */
    private void initView() {
        FlavorUtils.setStudyActWebsite(this);
        online_gridView = (GridView) findViewById(R.id.online_gridView);
        online_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                TutorialBean mTutorialBean = mTutorialBeans.get(position);
                // Type "3" opens in the in-app web view with the entry's content as URL and its
                // title as name; any other type goes through a confirmation dialog to an external
                // viewer.
                if (mTutorialBean.getType().equalsIgnoreCase("3")) {
                    Intent intent = new Intent(ItemAct_Study.this, WebViewAct.class);
                    intent.putExtra("extras_url", mTutorialBean.getContent());
                    intent.putExtra("extras_name", mTutorialBean.getTitle());
                    startActivity(intent);

                } else {
                    new AlertDialog(ItemAct_Study.this).builder().setTitle(getString(R.string.dialog_hint))
                            .setMsg(getString(R.string.open_in_browser)).
                            setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes over only the position, so the entry is
                                    // read again from the list when the user confirms.
                                    if (mTutorialBeans != null) {
                                        TutorialBean mTutorialBean = mTutorialBeans.get(position);
                                        startOpenWebView(mTutorialBean.getContent());
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancle), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });

        // The list is fetched only after the click listener is set, so the grid gets its data from
        // the callback.
        getNetTutorial();
    }

    /**
     * 获取网络数据
     */
    private void getNetTutorial() {
        // The dialog stays up until one of the request callbacks below calls finish, on success
        // and failure alike.
        CustomProgressDialog.show(this, mCancelListener);

        HTTPRequest mHTTPRequest;

        // Exactly one of the three requests is built, chosen by flavor; all three callbacks parse
        // and bind the data the same way, and only the last may trim the list.
        if (FlavorUtils.isFUZI()) {
            mHTTPRequest = Net.tutorial_list_fuzi(getApplicationContext(), new ABSTaskListener() {
                @Override
                public void onTaskFinished(HTTPRequest r, boolean isok, String status, String data, String msg, JSONBase<String> response) {
                    Log.e(TAG, " request: " + r);
                    Log.e(TAG, " isok: " + isok);
                    Log.e(TAG, " status: " + status);
                    Log.e(TAG, " data: " + data);
                    Log.e(TAG, " message: " + msg);
                    Log.e(TAG, " response: " + response);

                    CustomProgressDialog.finish();
                    if (isok) {

                        try {
                            // The payload is expected to be a JSON object whose "list" field holds
                            // an array; a missing field or bad JSON throws, is caught below, and
                            // leaves the grid as it was.
                            JSONObject datas = new JSONObject(data);
                            String list = datas.getString("list");
                            Log.e(TAG, "list: " + list);

                            // fastjson maps each array element to a TutorialBean.
                            mTutorialBeans = JSON.parseArray(list, TutorialBean.class);
                            Log.e(TAG, "mTutorialBean.size(): " + mTutorialBeans.size());

                            // A new adapter is built over the new list, so adapter and click
                            // handler read the same data.
                            homepageGridAdapter = new StudyGridItemAdapter(ItemAct_Study.this, mTutorialBeans);
                            online_gridView.setAdapter(homepageGridAdapter);
                            homepageGridAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure only the server message is shown and mTutorialBeans keeps its
                        // previous value.
                        UIHelper.ToastMessage(getApplicationContext(), response.getMsg());
                    }
                }
            });
        } else if (FlavorUtils.isGreatek()) {
            mHTTPRequest = Net.tutorial_list_greatek(getApplicationContext(), new ABSTaskListener() {
                @Override
                public void onTaskFinished(HTTPRequest r, boolean isok, String status, String data, String msg, JSONBase<String> response) {
                    Log.e(TAG, " request: " + r);
                    Log.e(TAG, " isok: " + isok);
                    Log.e(TAG, " status: " + status);
                    Log.e(TAG, " data: " + data);
                    Log.e(TAG, " message: " + msg);
                    Log.e(TAG, " response: " + response);

                    CustomProgressDialog.finish();
                    if (isok) {

                        try {
                            JSONObject datas = new JSONObject(data);
                            String list = datas.getString("list");
                            Log.e(TAG, "list: " + list);

                            mTutorialBeans = JSON.parseArray(list, TutorialBean.class);
                            Log.e(TAG, "mTutorialBean.size(): " + mTutorialBeans.size());

                            homepageGridAdapter = new StudyGridItemAdapter(ItemAct_Study.this, mTutorialBeans);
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
        } else {
            // Default flavor request; NAG builds also take this branch and trim the result below.
            mHTTPRequest = Net.tutorial_list(getApplicationContext(), new ABSTaskListener() {
                @Override
                public void onTaskFinished(HTTPRequest r, boolean isok, String status, String data, String msg, JSONBase<String> response) {
                    Log.e(TAG, " request: " + r);
                    Log.e(TAG, " isok: " + isok);
                    Log.e(TAG, " status: " + status);
                    Log.e(TAG, " data: " + data);
                    Log.e(TAG, " message: " + msg);
                    Log.e(TAG, " response: " + response);

                    CustomProgressDialog.finish();
                    if (isok) {

                        try {
                            JSONObject datas = new JSONObject(data);
                            String list = datas.getString("list");
                            Log.e(TAG, "list: " + list);

                            mTutorialBeans = JSON.parseArray(list, TutorialBean.class);

                            Log.e(TAG, "删除前：mTutorialBean.size(): " + mTutorialBeans.size());
                            // NAG flavor drops entries 7 and 4 and the last entry from the list
                            if (FlavorUtils.isNAG()) {
                                // Index 7 is removed before index 4 so that index 4 still points
                                // at the original fifth entry. With 10 entries (0 to 9): removing
                                // 7 leaves 0 to 6, 8 and 9; removing 4 leaves 0 to 3, 5, 6, 8 and
                                // 9; removing the last drops 9, leaving 7 entries. With fewer than
                                // 8 entries, the first remove throws, the exception is caught
                                // here, and the full list is still shown.
                                try {
                                    mTutorialBeans.remove(7);
                                    mTutorialBeans.remove(4);
                                    mTutorialBeans.remove(mTutorialBeans.size() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.e(TAG, "删除后：mTutorialBean.size(): " + mTutorialBeans.size());

                            homepageGridAdapter = new StudyGridItemAdapter(ItemAct_Study.this, mTutorialBeans);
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
        }
        // The built request is only sent once it is added to the queue; the callback runs when
        // that request completes.
        HTTPRequestQueue.addHTTPRequest(mHTTPRequest);
    }

    /**
     * 打开浏览器
     *
     * @param urlStr
     */
    final void startOpenWebView(String urlStr) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The URL comes straight from the entry's content field; Uri.parse does not check that it
        // is a valid web address.
        Uri content_url = Uri.parse(urlStr);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, which calls findViewById for the grid.
        setContentView(R.layout.item_act1);

        initView();
    }

}
