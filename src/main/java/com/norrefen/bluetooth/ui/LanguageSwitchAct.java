/*
 * Screen that lists selectable languages, applies the chosen locale to the app's resources, and
 * sends the choice to the connected BLE device. On create it fills the list, using a three-entry
 * list for two build flavors, and registers itself as the BLE callback. After 300 ms it sends a
 * query frame, and each received message is kept in msg. A tap records a device language code,
 * switches the locale, clears stored login data, posts an ExitEvent and finishes. onDestroy then
 * rebuilds the last received frame with that code and sends it unless the automatic row was
 * picked.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.clj.fastble.utils.HexUtil;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.callback.ExitEvent;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.service.BLECallBackDelegate;
import com.norrefen.bluetooth.ui.base.BaseBLEActivity;
import com.norrefen.bluetooth.ui.languagelib.LanguageConfig;
import com.norrefen.bluetooth.ui.languagelib.LanguageCountry;
import com.norrefen.bluetooth.ui.languagelib.LanguageListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LanguageSwitchAct extends BaseBLEActivity implements AdapterView.OnItemClickListener, BLECallBackDelegate {
    private String TAG = LanguageSwitchAct.class.getSimpleName();

    /**
     * List position doubles as the index into the device-code switch in onItemClick, so reordering
     * entries changes which code is sent.
     */
    public List<LanguageCountry> mLanguageList = null;
    private ListView mLanguageListView = null;
    private LanguageListAdapter mAdapter = null;

    /**
     * Set by tapping row 0 and never reset on this instance; while true, onDestroy sends no frame.
     */
    private boolean chooseIsAuto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.language_activity_language);
        // initViews must run first, because initLanguageData sets the adapter on
        // mLanguageListView, which is null until initViews assigns it.
        initViews();
        initLanguageData();
        // Registering here routes incoming messages to receivedMsg, which fills msg for onDestroy.
        BleGlobalKit.getInstance().setBLECallBack(this);
    }

    private void initLanguageData() {
        mLanguageList = new ArrayList<LanguageCountry>();
        // Row 0 is the "follow system" entry; onItemClick and selectLanguage treat position 0
        // specially.
        mLanguageList.add(new LanguageCountry(this, "language_default", "country_default"));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        mLanguageList.add(new LanguageCountry(this, "", ""));
        // Each flavor check replaces the full list with three entries; if both checks pass, the
        // second rebuild wins, giving three entries either way.
        if (FlavorUtils.isGreatek()) {

            Log.e(TAG, "BuildConfig.FLAVOR: Northwind");
            mLanguageList.clear();

            mLanguageList.add(new LanguageCountry(this, "language_default", "country_default"));
            mLanguageList.add(new LanguageCountry(this, "", ""));
            mLanguageList.add(new LanguageCountry(this, "", ""));
        }
        if (FlavorUtils.isAutoKnife()) {

            Log.e(TAG, "BuildConfig.FLAVOR: Northwind");
            mLanguageList.clear();
            mLanguageList.add(new LanguageCountry(this, "language_default", "country_default"));
            mLanguageList.add(new LanguageCountry(this, "", ""));
            mLanguageList.add(new LanguageCountry(this, "", ""));
        }
        mAdapter = new LanguageListAdapter(this, mLanguageList);
        mLanguageListView.setAdapter(mAdapter);
    }

    private void initViews() {
        mLanguageListView = (ListView) findViewById(R.id.list_view);
        mLanguageListView.setOnItemClickListener(this);
        // The query is delayed 300 ms and delivered on the main thread through DelayedQuery; the
        // returned subscription is not stored.
        Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new DelayedQuery(this));
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (mLanguageList != null) {
            // Positions come from the adapter built on this same list, so get(position) stays in
            // range.
            LanguageCountry item = mLanguageList.get(position);
            if (mAdapter != null && item != null) {
                // Row 0 stores the literal default keys in the adapter so that row is marked
                // selected, rather than the entry's own values.
                if (position == 0) {
                    mAdapter.setCurrentLang("language_default");
                    mAdapter.setCurrentCoun("country_default");
                } else {
                    mAdapter.setCurrentLang(item.getLanguage());
                    mAdapter.setCurrentCoun(item.getCountry());
                }
                mAdapter.notifyDataSetChanged();
            }

            // selectLanguage calls finish, but finish only schedules destruction, so the code
            // below still runs and sets chooseLanguage before onDestroy reads it.
            boolean isDefault = position == 0;
            if (isDefault) {
                selectLanguage(null, true);

            } else {
                selectLanguage(item, false);
            }

            Log.e(TAG, " >>>>>> position : " + position);
            Log.e(TAG, " >>>>>> item : " + item);
            Log.e(TAG, " >>>>>> TAG : " + TAG);

            // Map the list position to the device's language code
            if (!FlavorUtils.isGreatek()) {
                // Example: position 2 gives code 4 and position 9 gives 8. Positions 1 and 4 both
                // give 1, and 5 and 6 both give 2. Positions 11 and above fall to 0. Position 0
                // sets only chooseIsAuto and leaves chooseLanguage unchanged.
                switch (position) {
                    case 0:
                        chooseIsAuto = true;
                        break;
                    case 1:
                        chooseLanguage = 1;
                        break;
                    case 2:
                        chooseLanguage = 4;
                        break;
                    case 3:
                        chooseLanguage = 5;
                        break;
                    case 4:
                        chooseLanguage = 1;
                        break;
                    case 5:
                        chooseLanguage = 2;
                        break;
                    case 6:
                        chooseLanguage = 2;
                        break;
                    case 7:
                        chooseLanguage = 6;
                        break;
                    case 8:
                        chooseLanguage = 3;
                        break;
                    case 9:
                        chooseLanguage = 8;
                        break;
                    case 10:
                        chooseLanguage = 7;
                        break;
                    default:
                        chooseLanguage = 0;
                        break;
                }
            } else {
                Log.e(TAG, "BuildConfig.FLAVOR: Northwind");
                // For this flavor only positions 1 and 2 set a code (1 and 2); any other position
                // keeps the previous chooseLanguage.
                switch (position) {
                    case 0:
                        chooseIsAuto = true;
                        break;
                    case 1:
                        chooseLanguage = 1;
                        break;
                    case 2:
                        chooseLanguage = 2;
                        break;
                    case 3:
                        break;
                }
            }
            // Every language change logs the user out: the user DB entry is deleted, token and
            // credentials are blanked, and an ExitEvent is posted on the default EventBus.
            UserInfoDB.delete(LanguageSwitchAct.this);
            PreferenceUtil.init(LanguageSwitchAct.this);
            PreferenceUtil.commitString("Token", "");
            PreferenceUtil.commitString("USER_NAME", "");
            PreferenceUtil.commitString("USER_PASSWORD", "");
            EventBus.getDefault().post(new ExitEvent(true));
        }
    }

    /**
     * Device language code placed into the outgoing frame; starts at 0 and keeps its last value
     * across taps.
     */
    private byte chooseLanguage = 0;


    @Override
    public void connected() {
    }

    @Override
    public void disconnected() {
    }

    /**
     * Last received BLE message as space-separated hex tokens, the form onDestroy parses; empty
     * until receivedMsg runs.
     */
    private String msg = "";

    @Override
    public void receivedMsg(String s) {
        Log.e(TAG, "receivedMsg: " + s);
        // Each message overwrites msg, so onDestroy works from whichever frame arrived last.
        msg = s;
        if (s.startsWith("")) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Send the last received frame back with the chosen language byte
        try {
            // split[2] is read before the length check, so a message with fewer than three tokens
            // throws here and is only printed by the catch.
            String[] split = msg.split(" ");
            int total = Utils.hexStringToDecimal(split[2]);
            // At least 20 tokens are required because tokens up to index 18 are copied below; the
            // token at index 2 must equal hex "13", decimal 19.
            if (split.length >= 20) {
                Log.e(TAG, ">>>>>> cmd count: " + total);
                if (total == Utils.hexStringToDecimal("13")) {
                    Log.e(TAG, "receivedMsghex11:" + msg);
                    String receivedMsghex2 = HexUtil.formatHexString(HexUtil.hexStringToBytes(msg));
                    Log.e(TAG, "receivedMsghex22:" + receivedMsghex2);
                    byte[] bytes = {};
                    // Payload is tokens 5–11 (seven bytes), then chooseLanguage, then tokens 13–18
                    // (six bytes), so the language byte takes the place of token 12; Utils.crc16
                    // then wraps the result.
                    byte[] addBytes13_16 =
                            HexUtil.hexStringToBytes(split[5] + split[6] + split[7] + split[8] + split[9] + split[10] + split[11]);
                    byte[] addBytes17 = {chooseLanguage};
                    byte[] addBytes18_23 =
                            HexUtil.hexStringToBytes(split[13] + split[14] + split[15] + split[16] + split[17] + split[18]);
                    byte[] addBytes123 = Utils.addBytes(bytes, Utils.addBytes(Utils.addBytes(addBytes13_16, addBytes17), addBytes18_23));
                    byte[] bytes17 = Utils.crc16(addBytes123);
                    // Skipped if the automatic row was chosen at any point on this screen.
                    if (!chooseIsAuto) {
                        sendBleMsg(bytes17);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure is only printed; destruction still completes.
            e.printStackTrace();
        }
    }

    /**
     * For the default row the locale comes from Locale.getDefault() and the stored values are set
     * to null; otherwise the item's language and country are stored. The locale is then applied,
     * "refresh_language" is posted on EventBus, and the screen finishes.
     */
    private void selectLanguage(final LanguageCountry item, final boolean isDefault) {
        LanguageConfig languageConfig = LanguageConfig.newInstance(LanguageSwitchAct.this);
        PreferenceUtil.init(LanguageSwitchAct.this);
        LanguageCountry useConfig;
        if (isDefault) {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            useConfig = new LanguageCountry(this, language, country);
            languageConfig.setLanguageValue(null);
            languageConfig.setCountryNameValue(null);
        } else {
            // With a null item nothing is stored, and setLanguage receives null, which it ignores.
            if (item != null) {
                languageConfig.setLanguageValue(item.getLanguage());
                languageConfig.setCountryNameValue(item.getCountry());
            }
            useConfig = item;
        }
        setLanguage(useConfig, LanguageSwitchAct.this);
        EventBus.getDefault().post("refresh_language");
        finish();
    }

    /**
     * Builds a Locale from the item's language and country and writes it into the context's
     * resource configuration. A null item, context or resources makes this a no-op, and a null
     * configuration or display metrics skips the update.
     */
    public static void setLanguage(LanguageCountry item, Context context) {
        if (item != null && context != null) {
            Locale mLocale = new Locale(item.getLanguage(), item.getCountry());
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration config = resources.getConfiguration();
                if (config != null) {
                    config.locale = mLocale;
                }
                DisplayMetrics dm = resources.getDisplayMetrics();
                if (config != null && dm != null) {
                    resources.updateConfiguration(config, dm);
                }
            }
        }
    }

    /**
     * Sends a CRC-wrapped frame built from an empty payload; it goes through sendBleMsg, so the
     * AutoKnife flavor sends nothing.
     */
    public void query() {
        byte[] bytes = {};
        byte[] crc16 = Utils.crc16(bytes);
        sendBleMsg(crc16);
    }

    @Override
    public void sendBleMsg(byte[] send) {
        if (!FlavorUtils.isAutoKnife()) {
            BleGlobalKit.getInstance().sendMsgWithBytes(send);
        }
    }

    /**
     * Static timer callback holding an explicit activity reference; it ignores the tick value and
     * calls query.
     */
    static class DelayedQuery implements Action1<Long> {

        final LanguageSwitchAct activity;

        DelayedQuery(LanguageSwitchAct languageSwitchAct) {
            this.activity = languageSwitchAct;
        }

        @Override
        public void call(Long aLong) {
            this.activity.query();
        }
    }
}
