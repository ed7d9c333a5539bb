/*
 * Centralizes per-build-flavor behavior: each method compares BuildConfig.FLAVOR with fixed flavor
 * strings, or in a few cases checks a device name saved in PreferenceUtil or passed in. From that
 * it picks a drawable, text, view visibility, HTTP parameter or main activity. The small is*
 * predicates are reused by the other methods, and each if/else chain takes the first branch that
 * matches. The routing methods all send FAI9, FAI9_DFTC and ZSAutoKnife to their own main activity
 * and every other flavor to NewMainGridViewAct. Only PlayOemVoice calls PreferenceUtil.init
 * itself; the other preference reads do not.
 */
package com.norrefen.bluetooth.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.AppManager;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.BuildConfig;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.isCanUpdateBean;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.newui.AutoKnifeMainAct;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.newui.NewMainGridViewAct_S9;
import com.norrefen.bluetooth.newui.NewMainGridViewAct_S9_DFTC;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.bluetooth.ui.ItemAct_Study;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

/**
 * 构建变体（Flavor）相关的工具类
 *
 */
public class FlavorUtils {
    private static String TAG = "FlavorUtils";

    /**
     * Chooses the flavor's welcome drawable name and resolves it to a resource id with
     * BitmapManager.getIdentifier. It then passes the key "drawable:" plus that id to
     * bmpManager.loadBitmap, along with the view and the min/max values. FAI9 is tested before
     * FAI9_DFTC, and any flavor not listed falls through to welcome_nag.
     */
    public static void AppStartAct(Context context, View imageView, int min, int max, BitmapManager bmpManager, String packageName) {
        //判断当前 Type
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            Log.e(TAG, "BuildConfig.FLAVOR: FAI9");
            bmpManager.loadBitmap("drawable:" + BitmapManager.getIdentifier(context, "welcome_cn_ai9"), imageView, min, max);
        } else if (isFAI9_DFTC()) {
            Log.e(TAG, "BuildConfig.FLAVOR: FAI9_DFTC");
            bmpManager.loadBitmap("drawable:" + BitmapManager.getIdentifier(context, "welcome_cn_ai9_dftc"), imageView, min, max);
        } else if (isFUZI()) {
            Log.e(TAG, "BuildConfig.FLAVOR: FUZI");
            bmpManager.loadBitmap("drawable:" + BitmapManager.getIdentifier(context, "welcome_fuzi"), imageView, min, max);
        } else if (isGreatek()) {
            Log.e(TAG, "BuildConfig.FLAVOR: Greatek");
            bmpManager.loadBitmap("drawable:" + BitmapManager.getIdentifier(context, "welcome_greatek"), imageView, min, max);
        } else {
            Log.e(TAG, "BuildConfig.FLAVOR: NAG");
            bmpManager.loadBitmap("drawable:" + BitmapManager.getIdentifier(context, "welcome_nag"), imageView, min, max);
        }
    }

    /**
     * Returns true for every flavor, so callers that branch on it always take the NAG path.
     */
    public static boolean isNAG() {
        return true;
    }

    /**
     * True for the AllInOne flavor, or when the saved DEVICE_NAME contains "AI-X"; for example "BT
     * AI-X01" gives true. If reading the preference throws, the name stays "" and the result is
     * false.
     */
    public static boolean isAllInOne() {
        if (BuildConfig.FLAVOR.equals("AllInOne")) return true;
        String DEVICE_NAME = "";
        try {
            DEVICE_NAME = PreferenceUtil.getString("DEVICE_NAME", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DEVICE_NAME.contains("AI-X")) return true;
        return false;
    }

    /**
     * Same pattern as isAllInOne: true for the FAI78_QRCode, FAI78 or FAI7 flavor, otherwise only
     * when the saved DEVICE_NAME contains "AI-7". A failed read leaves "" and gives false.
     */
    public static boolean isAI7() {
        if (BuildConfig.FLAVOR.equals("FAI78_QRCode")) return true;
        if (BuildConfig.FLAVOR.equals("FAI78")) return true;
        if (BuildConfig.FLAVOR.equals("FAI7")) return true;
        String DEVICE_NAME = "";
        try {
            DEVICE_NAME = PreferenceUtil.getString("DEVICE_NAME", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DEVICE_NAME.contains("AI-7")) return true;
        return false;
    }

    /**
     * Exact, case-sensitive match on the flavor string, like the single-flavor checks that follow.
     */
    public static boolean isFAI9_DFTC() {
        if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) return true;
        return false;
    }

    public static boolean isTouBiao() {
        if (BuildConfig.FLAVOR.equals("TouBiao")) return true;
        return false;
    }

    public static boolean isFUZI() {
        if (BuildConfig.FLAVOR.equals("FUZI")) return true;
        return false;
    }

    public static boolean isGreatek() {
        if (BuildConfig.FLAVOR.equals("Greatek")) return true;
        return false;
    }

    public static boolean isAutoKnife() {
        if (BuildConfig.FLAVOR.equals("ZSAutoKnife")) return true;
        return false;
    }

    /**
     * Returns false for every flavor; neither the flavor tests nor cartypename change the result.
     */
    public static boolean isShowAfterService(String cartypename) {
        if (BuildConfig.FLAVOR.equals("FGoogle")) return false;
        if (BuildConfig.FLAVOR.equals("FUZI")) return false;
        if (BuildConfig.FLAVOR.equals("Greatek")) return false;
        return false;
    }

    /**
     * Sets the main screen icon as the view background; flavors without their own icon get
     * ic_launcher_nag.
     */
    public static void setMainActIcon(ImageView mImageView) {
        Log.e(TAG, "BuildConfig.FLAVOR: NAG");
        if (isFUZI()) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_fuzi);
        } else if (isGreatek()) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_greatek);
        } else {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_nag);
        }
    }

    /**
     * Derives firmware-update identifiers from the saved AUTO_CONNECTE_NAME by substring tests:
     * "V01" or "AI-0" gives 01/1, "V02" gives 02/2, "V03" gives 03/2 and "A6" gives 06/4. For
     * example "XX-A6-77" yields Ver_machine "06", Brand_code "4" and can = true. A name that
     * matches none sets can = false and leaves both fields empty.
     */
    public static isCanUpdateBean isCanUpdate() {
        String Ver_machine = "";
        String Brand_code = "";
        isCanUpdateBean mCanUpdateBean = new isCanUpdateBean();
        String mConnectedDeviceName = PreferenceUtil.getString("AUTO_CONNECTE_NAME", "");
        mCanUpdateBean.setCan(true);
        // The tests run in this order, so a name containing both "V02" and "A6" gets 02/2.
        if (mConnectedDeviceName.contains("V01")||mConnectedDeviceName.contains("AI-0")) {
            Ver_machine = "01";
            Brand_code = "1";
        } else if (mConnectedDeviceName.contains("V02")) {
            Ver_machine = "02";
            Brand_code = "2";
        } else if (mConnectedDeviceName.contains("V03")) {
            Ver_machine = "03";
            Brand_code = "2";
        } else if (mConnectedDeviceName.contains("A6")) {
            Ver_machine = "06";
            Brand_code = "4";
        } else {
            mCanUpdateBean.setCan(false);
        }
        mCanUpdateBean.setVer_machine(Ver_machine);
        mCanUpdateBean.setBrand_code(Brand_code);
        return mCanUpdateBean;
    }

    /**
     * Hides the layout only for FAI9_DFTC; other flavors leave its visibility as it was rather
     * than forcing VISIBLE.
     */
    public static void setBuyLayoutGONE(View AfterServiceBuyLayout){
        if (isFAI9_DFTC()){
            AfterServiceBuyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first six flavor names are compared case-insensitively, while PRO and ZSAutoKnife need
     * an exact match. Unknown flavors get the generic ic_launcher.
     */
    public static void setOtherActIcon(ImageView mImageView) {
        Log.e(TAG, "BuildConfig.FLAVOR: NAG");
        if (BuildConfig.FLAVOR.equalsIgnoreCase("FAI9")) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_signalfirex);
        }else if (isFAI9_DFTC()) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_ai9_dftc);
        }else if (BuildConfig.FLAVOR.equalsIgnoreCase("FUZI")) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_fuzi);
        } else if (BuildConfig.FLAVOR.equalsIgnoreCase("Greatek")) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_greatek);
        } else if (BuildConfig.FLAVOR.equalsIgnoreCase("NAG")) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_nag);
        }else if (BuildConfig.FLAVOR.equalsIgnoreCase("DNET")) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_dnet);
        } else if (BuildConfig.FLAVOR.equals("PRO")) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_pro);
        } else if (BuildConfig.FLAVOR.equals("ZSAutoKnife")) {
            mImageView.setBackgroundResource(R.drawable.ic_launcher_knife_icon);
        } else {
            mImageView.setBackgroundResource(R.drawable.ic_launcher);
        }
    }

    /**
     * FAI9_DFTC clears the website text and hides the register row. Every flavor other than FAI9
     * shows the website and the row, and FAI9 does so only when the app language is zh_CN.
     */
    public static void setStudyActWebsite(ItemAct_Study mItemAct_Study) {
        TextView tvSoftwareStatement = (TextView) mItemAct_Study.findViewById(R.id.software_statement);
        RelativeLayout tvRegister = (RelativeLayout) mItemAct_Study.findViewById(R.id.tvRegister);
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            // For FAI9 in any other language, both views keep the state the layout gave them.
            if (BaseAppCompatActivity.Language.equals("zh_CN")) {
                tvSoftwareStatement.setText(mItemAct_Study.getString(R.string.website_value));
                tvRegister.setVisibility(View.VISIBLE);
            }
        } else if (FlavorUtils.isFAI9_DFTC()) {
            tvSoftwareStatement.setText("");
            tvRegister.setVisibility(View.GONE);
        } else {
            if (FlavorUtils.isFUZI()) {
                tvSoftwareStatement.setText(mItemAct_Study.getString(R.string.website_value));
                tvRegister.setVisibility(View.VISIBLE);
            } else if (FlavorUtils.isGreatek()) {
                tvSoftwareStatement.setText(mItemAct_Study.getString(R.string.website_value));
                tvRegister.setVisibility(View.VISIBLE);
            } else {
                tvSoftwareStatement.setText(mItemAct_Study.getString(R.string.website_value));
                tvRegister.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches the exact flavor "Knife", so ZSAutoKnife does not hide the view here.
     */
    public static void setViewAfterService(View viewById){
        viewById.setVisibility(BuildConfig.FLAVOR.equals("Knife")?View.GONE:View.VISIBLE);
    }

    /**
     * Uses the same exact "Knife" test to choose between the buy_product and buy_electrodes
     * labels.
     */
    public static void setViewAfterServiceBuySomeThing(Context mContext, TextView txtView){
        txtView.setText(mContext.getString(BuildConfig.FLAVOR.equals("Knife")?R.string.buy_product:R.string.buy_electrodes));
    }

    /**
     * Returns the same icons as setOtherActIcon for FAI9, FAI9_DFTC and the next two flavors, and
     * ic_launcher_nag for every other flavor.
     */
    public static int getNotifyResIcon() {
        int mResIconId;
        Log.e(TAG, "BuildConfig.FLAVOR: NAG");
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            mResIconId = R.drawable.ic_launcher_signalfirex;
        } else if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) {
            mResIconId = R.drawable.ic_launcher_ai9_dftc;
        } else if (BuildConfig.FLAVOR.equals("FUZI")) {
            mResIconId = R.drawable.ic_launcher_fuzi;
        } else if (BuildConfig.FLAVOR.equals("Greatek")) {
            mResIconId = R.drawable.ic_launcher_greatek;
        } else {
            mResIconId = R.drawable.ic_launcher_nag;
        }
        return mResIconId;
    }

    /**
     * Always false.
     */
    public static boolean isUpdateManager() {
        return false;
    }

    /**
     * Each of these helpers only adds one parameter with a fixed value to the request it is given.
     */
    public static void addParamsForRegister(HTTPRequest httpRequest) {
        httpRequest.addParams("reg_src", "16");
    }

    public static void addParamsForFwCutterVer(HTTPRequest httpRequest) {
        httpRequest.addParams("brand_code", "6");
    }

    /**
     * type is "cutter" for the ZSAutoKnife flavor and "bt" for all others.
     */
    public static void addParamsForAppversion(HTTPRequest httpRequest) {
        httpRequest.addParams("type", isAutoKnife() ? "cutter" : "bt");
    }

    /**
     * Passes the flavor's main activity class to AppManager.finishAllActivity, then calls that
     * class's static needReLogin. Keep this mapping in step with finishOtherAllAct and the launch
     * methods below.
     */
    public static void reLogin() {
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            AppManager.getAppManager().finishAllActivity(NewMainGridViewAct_S9.class);
            NewMainGridViewAct_S9.needReLogin();
        } else if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) {
            AppManager.getAppManager().finishAllActivity(NewMainGridViewAct_S9_DFTC.class);
            NewMainGridViewAct_S9_DFTC.needReLogin();
        } else if (BuildConfig.FLAVOR.equals("ZSAutoKnife")) {
            AppManager.getAppManager().finishAllActivity(AutoKnifeMainAct.class);
            AutoKnifeMainAct.needReLogin();
        } else {
            AppManager.getAppManager().finishAllActivity(NewMainGridViewAct.class);
            NewMainGridViewAct.needReLogin();
        }
    }

    /**
     * Same flavor-to-activity mapping as reLogin, without setting the re-login flag.
     */
    public static void finishOtherAllAct() {
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            AppManager.getAppManager().finishAllActivity(NewMainGridViewAct_S9.class);
        } else if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) {
            AppManager.getAppManager().finishAllActivity(NewMainGridViewAct_S9_DFTC.class);
        } else if (BuildConfig.FLAVOR.equals("ZSAutoKnife")) {
            AppManager.getAppManager().finishAllActivity(AutoKnifeMainAct.class);
        } else {
            AppManager.getAppManager().finishAllActivity(NewMainGridViewAct.class);
        }
    }

    /**
     * Case-sensitive prefix test on the saved DEVICE_NAME, accepted only in all-upper or all-lower
     * form: "S9-123" and "a6x" give true, while "Ai-7" and "xAI" give false. Unlike isAllInOne, an
     * exception from the preference read is not caught here.
     */
    public static boolean isMachineUpdate() {
        String DEVICE_NAME = PreferenceUtil.getString("DEVICE_NAME", "");
        boolean needUpdate = DEVICE_NAME.startsWith("AI") || DEVICE_NAME.startsWith("ai")
                || DEVICE_NAME.startsWith("S9") || DEVICE_NAME.startsWith("s9")
                || DEVICE_NAME.startsWith("A6") || DEVICE_NAME.startsWith("a6");
        return needUpdate;
    }

    /**
     * Under FAI9_DFTC only names that start with "A6" after trimming are accepted; otherwise names
     * starting with AI, S9, CT, JDY or A6 are. For example " JDY-08" is accepted. The name must
     * not be null, because trim is called on it.
     */
    public static boolean isScanCanConnectMachine(String DEVICE_NAME) {
        if (FlavorUtils.isFAI9_DFTC()) {
            if (DEVICE_NAME.trim().startsWith("A6")) {
                return true;
            } else {
                return false;
            }
        } else if (DEVICE_NAME.trim().startsWith("AI") || DEVICE_NAME.trim().startsWith("S9") || DEVICE_NAME.trim().startsWith("AI-X") || DEVICE_NAME.trim().startsWith("CT") || DEVICE_NAME.trim().startsWith("JDY") || DEVICE_NAME.trim().startsWith("A6")) {
            return true;
        }
        return false;
    }

    /**
     * Starts the flavor's main activity with a plain intent; startAct builds the same intent, and
     * PopDialogActivity adds an extra to it.
     */
    public static void RegisterPersonalInfoNextAct(Context mContext) {
        Intent mIntent = null;
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            mIntent = new Intent(mContext, NewMainGridViewAct_S9.class);
        } else if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) {
            mIntent = new Intent(mContext, NewMainGridViewAct_S9_DFTC.class);
        } else if (BuildConfig.FLAVOR.equals("ZSAutoKnife")) {
            mIntent = new Intent(mContext, AutoKnifeMainAct.class);
        } else {
            mIntent = new Intent(mContext, NewMainGridViewAct.class);
        }
        mContext.startActivity(mIntent);
    }

    /**
     * The AllInOne branch targets the same activity as the default branch.
     */
    public static void startAct(Context mContext) {
        Intent mIntent = null;
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            mIntent = new Intent(mContext, NewMainGridViewAct_S9.class);
        } else if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) {
            mIntent = new Intent(mContext, NewMainGridViewAct_S9_DFTC.class);
        } else if (BuildConfig.FLAVOR.equals("ZSAutoKnife")) {
            mIntent = new Intent(mContext, AutoKnifeMainAct.class);
        } else if (BuildConfig.FLAVOR.equals("AllInOne")) {
            mIntent = new Intent(mContext, NewMainGridViewAct.class);
        } else {
            mIntent = new Intent(mContext, NewMainGridViewAct.class);
        }
        ;
        mContext.startActivity(mIntent);
    }

    /**
     * Every flavor except FUZI clears both statement lines. FUZI sets only the first line and
     * leaves the second as the layout defines it.
     */
    public static void AppStartAbout(AppStart mAppStart) {
        if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) {
            ((TextView) mAppStart.findViewById(R.id.software_statement_1)).setText("");
            ((TextView) mAppStart.findViewById(R.id.software_statement_2)).setText("");
        } else if (BuildConfig.FLAVOR.equals("FUZI")) {
            ((TextView) mAppStart.findViewById(R.id.software_statement_1)).setText("El software es desarrollado por Ejemplo Redes ");
        } else if (BuildConfig.FLAVOR.equals("Greatek")) {
            ((TextView) mAppStart.findViewById(R.id.software_statement_1)).setText("");
            ((TextView) mAppStart.findViewById(R.id.software_statement_2)).setText("");
        } else {
            ((TextView) mAppStart.findViewById(R.id.software_statement_1)).setText("");
            ((TextView) mAppStart.findViewById(R.id.software_statement_2)).setText("");
        }
    }

    /**
     * Plays the welcome voice only for the FUZI flavor, and only when the isPlayVoice preference
     * is true (a missing value counts as true). Any exception is logged and swallowed, so a failed
     * playback never reaches the caller.
     */
    public static void PlayOemVoice(final Context context) {
        if (BuildConfig.FLAVOR.equals("FUZI")) {
            try {
                PreferenceUtil.init(context);
                if (!PreferenceUtil.getBoolean("isPlayVoice", true)) {
                    return;
                }
                // Stopping first keeps the welcome clip from overlapping any current playback; the
                // completion listener stops the player again when the clip ends.
                MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                MediaPlayerBlueToothUtils.getInstance(context).startPlaySingleVoice(context, "voice/ESV_FUZI_WELCOME.ogg", new MediaPlayerBlueToothUtils.MyOnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            MediaPlayerBlueToothUtils.getInstance(context).stopPlayer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same activity mapping as startAct, but the intent also carries extra_continue_upgrade =
     * true.
     */
    public static void PopDialogActivity(Context mContext) {
        Intent mIntent = null;
        if (BuildConfig.FLAVOR.equals("FAI9")) {
            mIntent = new Intent(mContext, NewMainGridViewAct_S9.class);
        } else if (BuildConfig.FLAVOR.equals("FAI9_DFTC")) {
            mIntent = new Intent(mContext, NewMainGridViewAct_S9_DFTC.class);
        } else if (BuildConfig.FLAVOR.equals("ZSAutoKnife")) {
            mIntent = new Intent(mContext, AutoKnifeMainAct.class);
        } else {
            mIntent = new Intent(mContext, NewMainGridViewAct.class);
        }
        mIntent.putExtra("extra_continue_upgrade", true);
        mContext.startActivity(mIntent);
    }
}
