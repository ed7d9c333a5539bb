/*
 * Plays short voice prompts and recorded audio through one MediaPlayer held in the player field,
 * and can drive an on-screen play button with a duration label. WavPath picks a prompt asset path
 * from one of five language tables. startPlayMultiVoices splits a '#'-joined table entry into
 * clips and speaks a number by queueing a lead clip, one clip per digit and a closing clip, then
 * plays them back to back by chaining completion listeners through startPlaySingleVoice. The three
 * asset-playing methods read the "isPlayVoice" preference first (default true) and return silently
 * when it is false. Most failures are caught and printed rather than thrown, so callers usually
 * see silence instead of an error.
 */
package com.norrefen.bluetooth.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Holds at most one player in its field at a time, and every start method overwrites that field.
 * Between clips, startPlayMultiVoices calls stopPlayer on the getInstance object. That object is
 * the one whose player the chain replaces only when the chain itself was started on the
 * getInstance object.
 */
public class MediaPlayerBlueToothUtils {

    /**
     * Created lazily by getInstance and kept for the life of the process, together with the
     * Context passed on that first call.
     */
    private static MediaPlayerBlueToothUtils mediaPlayerUtils = null;
    /**
     * Context from the constructor. startSimplePlayer(Uri) resolves its Uri with it, and
     * startPlayer's prepared callback reads display metrics from it. Methods that take their own
     * Context parameter use that parameter instead.
     */
    Context context;
    /**
     * The player that each start method replaces; it is null before the first start and after
     * stopPlayer. isPlaying, stopPlayer and the tap handler in startPlayer all read this field at
     * call time, so any later start call changes what they act on.
     */
    MediaPlayer player;
    /**
     * audioLayout, audioTime and audio are read only by startPlayer and set only by the
     * four-argument constructor, so startPlayer needs an object built that way.
     */
    LinearLayout audioLayout;
    TextView audioTime;
    private ImageView audio;
    /**
     * Path of the clip most recently taken from the queue in startPlayMultiVoices; each step of
     * the listener chain overwrites it.
     */
    String playFilePath = "";
    /**
     * Called when a clip ends by startAssetsOrSDPlayer, startPlayer and both startSimplePlayer
     * overloads. startPlaySingleVoice ignores it and calls the listener passed to it.
     */
    MyOnCompletionListener mOnCompletionListener;

    /**
     * Receives the player that just finished; it runs before the finishing code stops and resets
     * that player.
     */
    public interface MyOnCompletionListener {
        void onCompletion(MediaPlayer player);
    }

    /**
     * Builds an object without views, which is enough for every method except startPlayer.
     */
    public MediaPlayerBlueToothUtils(Context context) {
        this.context = context;
    }

    /**
     * The views passed here are the ones startPlayer makes visible, animates, labels and resizes.
     */
    public MediaPlayerBlueToothUtils(Context context, LinearLayout audioLayout, TextView audioTime, ImageView audio) {
        this.context = context;
        this.audioLayout = audioLayout;
        this.audioTime = audioTime;
        this.audio = audio;
    }

    /**
     * Prompt table for zh_CN, indexed by WavPath, with 51 entries at indexes 0 to 50. The entries
     * at indexes 6, 9 and 35 each join 13 paths with '#' in the layout startPlayMultiVoices reads.
     * Element 0 is a lead clip and element 1 is the clip for digit 0. Element 2 is queued before
     * fractional digits, elements 3 to 11 are the clips for digits 1 to 9, and the last element is
     * a closing clip.
     */
    public static final String[] wavPath_cn = new String[]{
            "voice/cn/cnv1.ogg", "voice/cn/cnv2.ogg", "voice/cn/cnv3.ogg", "voice/cn/cnv4.ogg", "voice/cn/cnv5.ogg",
            "voice/cn/cnv6.ogg",
            "voice/cn/cnv7_1.ogg#voice/cn/cnv7_2_0.ogg#voice/cn/cnv7_2_0point.ogg#voice/cn/cnv7_2_1.ogg#voice/cn/cnv7_2_2.ogg#voice/cn/cnv7_2_3.ogg#voice/cn/cnv7_2_4.ogg#voice/cn/cnv7_2_5.ogg#voice/cn/cnv7_2_6.ogg#voice/cn/cnv7_2_7.ogg#voice/cn/cnv7_2_8.ogg#voice/cn/cnv7_2_9.ogg#voice/cn/cnv7_3.ogg",
            "voice/cn/cnv8.ogg", "voice/cn/cnv9.ogg",
            "voice/cn/cnv10.ogg#voice/cn/cnv7_2_0.ogg#voice/cn/cnv7_2_0point.ogg#voice/cn/cnv7_2_1.ogg#voice/cn/cnv7_2_2.ogg#voice/cn/cnv7_2_3.ogg#voice/cn/cnv7_2_4.ogg#voice/cn/cnv7_2_5.ogg#voice/cn/cnv7_2_6.ogg#voice/cn/cnv7_2_7.ogg#voice/cn/cnv7_2_8.ogg#voice/cn/cnv7_2_9.ogg#voice/cn/cnv7_3.ogg",
            "voice/cn/cnv11.ogg", "voice/cn/cnv12.ogg", "voice/cn/cnv13.ogg", "voice/cn/cnv14.ogg", "voice/cn/cnv15.ogg", "voice/cn/cnv16.ogg", "voice/cn/cnv17.ogg",
            "voice/cn/cnv18.ogg", "voice/cn/cnv19.ogg", "voice/cn/cnv20.ogg", "voice/cn/cnv21.ogg", "voice/cn/cnv22.ogg", "voice/cn/cnv23.ogg", "voice/cn/cnv24.ogg",
            "voice/cn/cnv25.ogg", "voice/cn/cnv26.ogg", "voice/cn/cnv27.ogg", "voice/cn/cnv28.ogg", "voice/cn/cnv29.ogg", "voice/cn/cnv30.ogg", "voice/cn/cnv31.ogg",
            "voice/cn/cnv32.ogg", "voice/cn/cnv33.ogg", "voice/cn/cnv34.ogg", "voice/cn/cnv35.ogg",
            "voice/cn/cnv36_1.ogg#voice/cn/cnv7_2_0.ogg#voice/cn/cnv7_2_0point.ogg#voice/cn/cnv7_2_1.ogg#voice/cn/cnv7_2_2.ogg#voice/cn/cnv7_2_3.ogg#voice/cn/cnv7_2_4.ogg#voice/cn/cnv7_2_5.ogg#voice/cn/cnv7_2_6.ogg#voice/cn/cnv7_2_7.ogg#voice/cn/cnv7_2_8.ogg#voice/cn/cnv7_2_9.ogg#voice/cn/cnv36_2.ogg",
            "voice/cn/cnv37.ogg", "voice/cn/cnv38.ogg", "voice/cn/cnv39.ogg", "voice/cn/cnv40.ogg", "voice/cn/cnv41.ogg", "voice/cn/cnv42.ogg", "voice/cn/cnv43.ogg",
            "voice/cn/cnv44.ogg", "voice/cn/cnv45.ogg", "voice/cn/cnv46.ogg", "voice/cn/cnv47.ogg", "voice/cn/cnv48.ogg", "voice/cn/cnv49.ogg", "voice/cn/cnv50.ogg",
            "voice/cn/cnv51.ogg",};

    /**
     * English table with the same 51-entry layout. WavPath falls back to it for any language code
     * that no earlier branch matches.
     */
    public static final String[] wavPath_en = new String[]{
            "voice/en/env1.ogg", "voice/en/env2.ogg", "voice/en/env3.ogg", "voice/en/env4.ogg", "voice/en/env5.ogg",
            "voice/en/env6.ogg",
            "voice/en/env7_1.ogg#voice/en/env7_2_0.ogg#voice/en/env7_2_0point.ogg#voice/en/env7_2_1.ogg#voice/en/env7_2_2.ogg#voice/en/env7_2_3.ogg#voice/en/env7_2_4.ogg#voice/en/env7_2_5.ogg#voice/en/env7_2_6.ogg#voice/en/env7_2_7.ogg#voice/en/env7_2_8.ogg#voice/en/env7_2_9.ogg#voice/en/env7_3.ogg",
            "voice/en/env8.ogg", "voice/en/env9.ogg",
            "voice/en/env10.ogg#voice/en/env7_2_0.ogg#voice/en/env7_2_0point.ogg#voice/en/env7_2_1.ogg#voice/en/env7_2_2.ogg#voice/en/env7_2_3.ogg#voice/en/env7_2_4.ogg#voice/en/env7_2_5.ogg#voice/en/env7_2_6.ogg#voice/en/env7_2_7.ogg#voice/en/env7_2_8.ogg#voice/en/env7_2_9.ogg#voice/en/env7_3.ogg",
            "voice/en/env11.ogg", "voice/en/env12.ogg", "voice/en/env13.ogg", "voice/en/env14.ogg", "voice/en/env15.ogg", "voice/en/env16.ogg", "voice/en/env17.ogg",
            "voice/en/env18.ogg", "voice/en/env19.ogg", "voice/en/env20.ogg", "voice/en/env21.ogg", "voice/en/env22.ogg", "voice/en/env23.ogg", "voice/en/env24.ogg",
            "voice/en/env25.ogg", "voice/en/env26.ogg", "voice/en/env27.ogg", "voice/en/env28.ogg", "voice/en/env29.ogg", "voice/en/env30.ogg", "voice/en/env31.ogg",
            "voice/en/env32.ogg", "voice/en/env33.ogg", "voice/en/env34.ogg", "voice/en/env35.ogg",
            "voice/en/env36_1.ogg#voice/en/env7_2_0.ogg#voice/en/env7_2_0point.ogg#voice/en/env7_2_1.ogg#voice/en/env7_2_2.ogg#voice/en/env7_2_3.ogg#voice/en/env7_2_4.ogg#voice/en/env7_2_5.ogg#voice/en/env7_2_6.ogg#voice/en/env7_2_7.ogg#voice/en/env7_2_8.ogg#voice/en/env7_2_9.ogg#voice/en/env36_2.ogg",
            "voice/en/env37.ogg", "voice/en/env38.ogg", "voice/en/env39.ogg", "voice/en/env40.ogg", "voice/en/env41.ogg", "voice/en/env42.ogg", "voice/en/env43.ogg",
            "voice/en/env44.ogg", "voice/en/env45.ogg", "voice/en/env46.ogg", "voice/en/env47.ogg", "voice/en/env48.ogg", "voice/en/env49.ogg", "voice/en/env50.ogg",
            "voice/en/env51.ogg"};

    /**
     * Table WavPath returns for the language code PT. It uses the same 51-entry layout and the
     * same '#'-joined entries at indexes 6, 9 and 35.
     */
    public static final String[] wavPath_pt = new String[]{
            "voice/pt/env1.ogg", "voice/pt/env2.ogg", "voice/pt/env3.ogg", "voice/pt/env4.ogg", "voice/pt/env5.ogg",
            "voice/pt/env6.ogg",
            "voice/pt/env7_1.ogg#voice/pt/env7_2_0.ogg#voice/pt/env7_2_0point.ogg#voice/pt/env7_2_1.ogg#voice/pt/env7_2_2.ogg#voice/pt/env7_2_3.ogg#voice/pt/env7_2_4.ogg#voice/pt/env7_2_5.ogg#voice/pt/env7_2_6.ogg#voice/pt/env7_2_7.ogg#voice/pt/env7_2_8.ogg#voice/pt/env7_2_9.ogg#voice/pt/env7_3.ogg",
            "voice/pt/env8.ogg", "voice/pt/env9.ogg",
            "voice/pt/env10.ogg#voice/pt/env7_2_0.ogg#voice/pt/env7_2_0point.ogg#voice/pt/env7_2_1.ogg#voice/pt/env7_2_2.ogg#voice/pt/env7_2_3.ogg#voice/pt/env7_2_4.ogg#voice/pt/env7_2_5.ogg#voice/pt/env7_2_6.ogg#voice/pt/env7_2_7.ogg#voice/pt/env7_2_8.ogg#voice/pt/env7_2_9.ogg#voice/pt/env7_3.ogg",
            "voice/pt/env11.ogg", "voice/pt/env12.ogg", "voice/pt/env13.ogg", "voice/pt/env14.ogg", "voice/pt/env15.ogg", "voice/pt/env16.ogg", "voice/pt/env17.ogg",
            "voice/pt/env18.ogg", "voice/pt/env19.ogg", "voice/pt/env20.ogg", "voice/pt/env21.ogg", "voice/pt/env22.ogg", "voice/pt/env23.ogg", "voice/pt/env24.ogg",
            "voice/pt/env25.ogg", "voice/pt/env26.ogg", "voice/pt/env27.ogg", "voice/pt/env28.ogg", "voice/pt/env29.ogg", "voice/pt/env30.ogg", "voice/pt/env31.ogg",
            "voice/pt/env32.ogg", "voice/pt/env33.ogg", "voice/pt/env34.ogg", "voice/pt/env35.ogg",
            "voice/pt/env36_1.ogg#voice/pt/env7_2_0.ogg#voice/pt/env7_2_0point.ogg#voice/pt/env7_2_1.ogg#voice/pt/env7_2_2.ogg#voice/pt/env7_2_3.ogg#voice/pt/env7_2_4.ogg#voice/pt/env7_2_5.ogg#voice/pt/env7_2_6.ogg#voice/pt/env7_2_7.ogg#voice/pt/env7_2_8.ogg#voice/pt/env7_2_9.ogg#voice/pt/env36_2.ogg",
            "voice/pt/env37.ogg", "voice/pt/env38.ogg", "voice/pt/env39.ogg", "voice/pt/env40.ogg", "voice/pt/env41.ogg", "voice/pt/env42.ogg", "voice/pt/env43.ogg",
            "voice/pt/env44.ogg", "voice/pt/env45.ogg", "voice/pt/env46.ogg", "voice/en/env47.ogg", "voice/en/env48.ogg", "voice/en/env49.ogg", "voice/en/env50.ogg",
            "voice/en/env51.ogg"};

    /**
     * Table WavPath returns for the language code PL, with the same layout as the other tables.
     */
    public static final String[] wavPath_pl = new String[]{
            "voice/pl/env1.ogg", "voice/pl/env2.ogg", "voice/pl/env3.ogg", "voice/pl/env4.ogg", "voice/pl/env5.ogg",
            "voice/pl/env6.ogg",
            "voice/pl/env7_1.ogg#voice/pl/env7_2_0.ogg#voice/pl/env7_2_0point.ogg#voice/pl/env7_2_1.ogg#voice/pl/env7_2_2.ogg#voice/pl/env7_2_3.ogg#voice/pl/env7_2_4.ogg#voice/pl/env7_2_5.ogg#voice/pl/env7_2_6.ogg#voice/pl/env7_2_7.ogg#voice/pl/env7_2_8.ogg#voice/pl/env7_2_9.ogg#voice/pl/env7_3.ogg",
            "voice/pl/env8.ogg", "voice/pl/env9.ogg",
            "voice/pl/env10.ogg#voice/pl/env7_2_0.ogg#voice/pl/env7_2_0point.ogg#voice/pl/env7_2_1.ogg#voice/pl/env7_2_2.ogg#voice/pl/env7_2_3.ogg#voice/pl/env7_2_4.ogg#voice/pl/env7_2_5.ogg#voice/pl/env7_2_6.ogg#voice/pl/env7_2_7.ogg#voice/pl/env7_2_8.ogg#voice/pl/env7_2_9.ogg#voice/pl/env7_3.ogg",
            "voice/pl/env11.ogg", "voice/pl/env12.ogg", "voice/pl/env13.ogg", "voice/pl/env14.ogg", "voice/pl/env15.ogg", "voice/pl/env16.ogg", "voice/pl/env17.ogg",
            "voice/pl/env18.ogg", "voice/pl/env19.ogg", "voice/pl/env20.ogg", "voice/pl/env21.ogg", "voice/pl/env22.ogg", "voice/pl/env23.ogg", "voice/pl/env24.ogg",
            "voice/pl/env25.ogg", "voice/pl/env26.ogg", "voice/pl/env27.ogg", "voice/pl/env28.ogg", "voice/pl/env29.ogg", "voice/pl/env30.ogg", "voice/pl/env31.ogg",
            "voice/pl/env32.ogg", "voice/pl/env33.ogg", "voice/pl/env34.ogg", "voice/pl/env35.ogg",
            "voice/pl/env36_1.ogg#voice/pl/env7_2_0.ogg#voice/pl/env7_2_0point.ogg#voice/pl/env7_2_1.ogg#voice/pl/env7_2_2.ogg#voice/pl/env7_2_3.ogg#voice/pl/env7_2_4.ogg#voice/pl/env7_2_5.ogg#voice/pl/env7_2_6.ogg#voice/pl/env7_2_7.ogg#voice/pl/env7_2_8.ogg#voice/pl/env7_2_9.ogg#voice/pl/env36_2.ogg",
            "voice/pl/env37.ogg", "voice/pl/env38.ogg", "voice/pl/env39.ogg", "voice/pl/env40.ogg", "voice/pl/env41.ogg", "voice/pl/env42.ogg", "voice/pl/env43.ogg",
            "voice/pl/env44.ogg", "voice/pl/env45.ogg", "voice/pl/env46.ogg", "voice/en/env47.ogg", "voice/en/env48.ogg", "voice/en/env49.ogg", "voice/en/env50.ogg",
            "voice/en/env51.ogg"};

    /**
     * Spanish table. WavPath returns it for every index whenever FlavorUtils.isFUZI() is true,
     * whatever the current language.
     */
    public static final String[] wavPath_es = new String[]{
            "voice/es/esv1.ogg", "voice/es/esv2.ogg", "voice/es/esv3.ogg", "voice/es/esv4.ogg", "voice/es/esv5.ogg",
            "voice/es/esv6.ogg",
            "voice/es/esv7_1.ogg#voice/es/esv7_2_0.ogg#voice/es/esv7_2_0point.ogg#voice/es/esv7_2_1.ogg#voice/es/esv7_2_2.ogg#voice/es/esv7_2_3.ogg#voice/es/esv7_2_4.ogg#voice/es/esv7_2_5.ogg#voice/es/esv7_2_6.ogg#voice/es/esv7_2_7.ogg#voice/es/esv7_2_8.ogg#voice/es/esv7_2_9.ogg#voice/es/esv7_3.ogg",
            "voice/es/esv8.ogg", "voice/es/esv9.ogg",
            "voice/es/esv10.ogg#voice/es/esv7_2_0.ogg#voice/es/esv7_2_0point.ogg#voice/es/esv7_2_1.ogg#voice/es/esv7_2_2.ogg#voice/es/esv7_2_3.ogg#voice/es/esv7_2_4.ogg#voice/es/esv7_2_5.ogg#voice/es/esv7_2_6.ogg#voice/es/esv7_2_7.ogg#voice/es/esv7_2_8.ogg#voice/es/esv7_2_9.ogg#voice/es/esv7_3.ogg",
            "voice/es/esv11.ogg", "voice/es/esv12.ogg", "voice/es/esv13.ogg", "voice/es/esv14.ogg", "voice/es/esv15.ogg", "voice/es/esv16.ogg", "voice/es/esv17.ogg",
            "voice/es/esv18.ogg", "voice/es/esv19.ogg", "voice/es/esv20.ogg", "voice/es/esv21.ogg", "voice/es/esv22.ogg", "voice/es/esv23.ogg", "voice/es/esv24.ogg",
            "voice/es/esv25.ogg", "voice/es/esv26.ogg", "voice/es/esv27.ogg", "voice/es/esv28.ogg", "voice/es/esv29.ogg", "voice/es/esv30.ogg", "voice/es/esv31.ogg",
            "voice/es/esv32.ogg", "voice/es/esv33.ogg", "voice/es/esv34.ogg", "voice/es/esv35.ogg",
            "voice/es/esv36_1.ogg#voice/es/esv7_2_0.ogg#voice/es/esv7_2_0point.ogg#voice/es/esv7_2_1.ogg#voice/es/esv7_2_2.ogg#voice/es/esv7_2_3.ogg#voice/es/esv7_2_4.ogg#voice/es/esv7_2_5.ogg#voice/es/esv7_2_6.ogg#voice/es/esv7_2_7.ogg#voice/es/esv7_2_8.ogg#voice/es/esv7_2_9.ogg#voice/es/esv36_2.ogg",
            "voice/es/esv37.ogg", "voice/es/esv38.ogg", "voice/es/esv39.ogg", "voice/es/esv40.ogg", "voice/es/esv41.ogg", "voice/es/esv42.ogg", "voice/es/esv43.ogg",
            "voice/es/esv44.ogg", "voice/es/esv45.ogg", "voice/es/esv46.ogg", "voice/es/esv47.ogg", "voice/es/esv48.ogg", "voice/es/esv49.ogg", "voice/es/esv50.ogg",
            "voice/es/esv51.ogg",};

    /**
     * Returns the prompt path at index for the language in BaseAppCompatActivity.Language; the
     * context parameter is not read. Any exception, such as an index outside 0 to 50 or a null
     * language, is printed and the method returns "". Example: Language "PL" and index 6 give the
     * '#'-joined entry that begins with voice/pl/env7_1.ogg.
     */
    public static String WavPath(Context context, int index) {
        try {
            String Language = BaseAppCompatActivity.Language;
            if (FlavorUtils.isFUZI()) {
                // This check runs before any language comparison, so the flavor overrides every
                // language code.
                return wavPath_es[index];
            } else {
                // Comparisons ignore case, so "zh_cn" also selects the Chinese table.
                if (Language.equalsIgnoreCase("zh_CN")) {
                    return wavPath_cn[index];
                } else if (Language.equalsIgnoreCase("PL")) {
                    return wavPath_pl[index];
                } else if (Language.equalsIgnoreCase("PT")) {
                    return wavPath_pt[index];
                } else if (Language.equalsIgnoreCase("RU") || Language.equalsIgnoreCase("ES")
                        || Language.equalsIgnoreCase("rAR")
                        || Language.equalsIgnoreCase("rBO")
                        || Language.equalsIgnoreCase("rCL")
                        || Language.equalsIgnoreCase("rCO")
                        || Language.equalsIgnoreCase("rCR")
                        || Language.equalsIgnoreCase("rDO")
                        || Language.equalsIgnoreCase("rEC")
                        || Language.equalsIgnoreCase("rES")
                        || Language.equalsIgnoreCase("rGT")
                        || Language.equalsIgnoreCase("rHN")
                        || Language.equalsIgnoreCase("rMX")
                        || Language.equalsIgnoreCase("rNI")
                        || Language.equalsIgnoreCase("rPE")
                        || Language.equalsIgnoreCase("rPR")
                        || Language.equalsIgnoreCase("rPY")
                        || Language.equalsIgnoreCase("rSV")
                        || Language.equalsIgnoreCase("rUS")
                        || Language.equalsIgnoreCase("rUY")
                        || Language.equalsIgnoreCase("rVE")) {
                    // For RU, ES and the listed r-prefixed codes the caller receives null, not ""
                    // and not a path.
                    return null;
                } else {
                    // Every code not matched above lands here and gets the English table.
                    return wavPath_en[index];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught above.
        return "";
    }

    /**
     * Creates the shared object on the first call. Later calls return that same object and ignore
     * their context argument, so it keeps the first caller's Context.
     */
    public static MediaPlayerBlueToothUtils getInstance(Context context) {
        if (mediaPlayerUtils == null) {
            mediaPlayerUtils = new MediaPlayerBlueToothUtils(context);
        }
        return mediaPlayerUtils;

    }

    /**
     * Returns false when no player exists, for example before any start call or after stopPlayer.
     */
    public boolean isPlaying() {
        if (player != null && player.isPlaying())
            return true;
        else
            return false;
    }

    /**
     * Replaces any earlier listener. Null is accepted, because every callback checks for null
     * before calling it.
     */
    public void setOnCompletionListener(
            MyOnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    /**
     * Plays the asset at path str once; str is opened only as an asset through
     * AssetManager.openFd. Unlike startPlaySingleVoice it takes no listener argument and reports
     * the end of the clip to mOnCompletionListener. Every exception, including a missing asset, is
     * printed rather than thrown.
     */
    public void startAssetsOrSDPlayer(final Context context, String str) {
        try {
            // The preference store is initialised with the caller's context before the flag is
            // read.
            PreferenceUtil.init(context);
            boolean isPlayVoice = PreferenceUtil.getBoolean(
                    "isPlayVoice", true);
            // When voice is switched off, the method returns before touching the current player.
            if (!isPlayVoice)
                return;
            // The asset is opened before stopPlayer runs. If the path cannot be opened, the outer
            // catch takes over and whatever is already playing keeps playing.
            AssetFileDescriptor af = context.getAssets().openFd(str);
            try {
                // stopPlayer stops a player that is playing and releases any current player before
                // the field is replaced below.
                stopPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field means the branch below always builds a new MediaPlayer.
            player = null;
            if (player == null) {
                player = new MediaPlayer();
            } else {
                if (player != null && player.isPlaying()) {
                    player.stop();
                    player.reset();
                    player = new MediaPlayer();
                }
            }

            try {
                // Reading from the descriptor's offset and length limits the player to this
                // asset's bytes inside the package file.
                player.setDataSource(af.getFileDescriptor(),
                        af.getStartOffset(), af.getLength());
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here leaves the new, unprepared player in the field; stopPlayer can
                // still release it later.
                return;
            }

            try {
                // prepare is synchronous and blocks the calling thread until the clip is ready. A
                // failure here is only printed, and the completion listener below is still
                // attached.
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registered after start. When the clip ends, it calls the user listener first, then
            // stops and resets the finished player. The player stays in the field until stopPlayer
            // releases it.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer player) {
                    try {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(player);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // stop and reset sit in their own try block, so an exception from the user
                    // listener does not skip them.
                    try {
                        player.stop();
                        player.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Speaks the number in val using the '#'-joined clip list in path, such as a 13-part entry
     * from the WavPath tables. Digit '0' maps to element 1, and digits '1' to '9' map to elements
     * 3 to 11 (digit plus 2). Any other character adds nothing. Unlike the other asset methods,
     * exceptions raised while building the queue propagate to the caller.
     */
    public void startPlayMultiVoices(final Context context, String path,
                                     String val) throws Exception {
        PreferenceUtil.init(context);
        boolean isPlayVoice = PreferenceUtil.getBoolean(
                "isPlayVoice", true);
        if (!isPlayVoice)
            return;
        // An empty path gives nothing to play.
        if (StringUtils.isEmpty(path))
            return;
        // Digit lookups read elements up to 11, so path must have the 13-part layout. A shorter
        // list throws ArrayIndexOutOfBoundsException out of this method as soon as a digit is
        // looked up.
        String paths[] = path.split("#");
        // A path made only of separators, such as "##", splits into zero elements; this guard
        // stops the paths[0] reads below.
        if (paths.length == 0)
            return;
        // Capacity 5 matches the longest sequence the branches build: a lead clip, at most three
        // digit clips and a closing clip. It also matches the five clips the listener chain below
        // can play.
        final ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<String>(
                5);
        // The decimal case covers a val that starts with "0.", for example "0.25".
        if ((!StringUtils.isEmpty(val)) && val.startsWith("0.")) {
            // replace removes every occurrence of "0.", so "0.25" becomes "25".
            val = val.replace("0.", "");
            int length = val.length();
            // Only exactly two fractional digits are spoken. "0.25" queues element 0, element 2,
            // digit 2 (element 4), digit 5 (element 7) and the last element, five clips in all.
            if (length == 2) {
                queue.add(paths[0]);
                queue.add(paths[2]);
                char c1 = val.charAt(0);
                char c2 = val.charAt(1);
                switch (c1) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;
                    default:
                        break;
                }

                switch (c2) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;
                    default:
                        break;
                }
                queue.add(paths[paths.length - 1]);
            } else {
                // Any other fraction length, such as "0.5" or "0.125", returns without playing
                // anything.
                return;
            }
        } else {
            // The non-decimal case calls val.length() directly, so val must not be null here. The
            // lead clip is queued before the digits.
            int length = val.length();
            queue.add(paths[0]);
            // Three digits: "123" queues elements 0, 3, 4, 5 and 12, which fills the queue to its
            // capacity of 5.
            if (length == 3) {
                char c1 = val.charAt(0);
                char c2 = val.charAt(1);
                char c3 = val.charAt(2);
                switch (c1) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;
                    default:
                        break;
                }

                switch (c2) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;
                    default:
                        break;
                }
                switch (c3) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;
                    default:
                        break;
                }
            } else if (length == 2) {
                // Two digits: "07" queues elements 0, 1 and 9, and then the closing element 12.
                char c2 = val.charAt(0);
                char c3 = val.charAt(1);
                switch (c2) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;
                    default:
                        break;
                }
                switch (c3) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;

                    default:
                        break;
                }

            } else if (length == 1) {
                // One digit: "8" queues elements 0 and 10, and then the closing element 12.
                char c4 = val.charAt(0);
                switch (c4) {
                    case '0': {
                        queue.add(paths[1]);
                        break;
                    }
                    case '1':
                        queue.add(paths[3]);
                        break;
                    case '2':
                        queue.add(paths[4]);
                        break;
                    case '3':
                        queue.add(paths[5]);
                        break;
                    case '4':
                        queue.add(paths[6]);
                        break;
                    case '5':
                        queue.add(paths[7]);
                        break;
                    case '6':
                        queue.add(paths[8]);
                        break;
                    case '7':
                        queue.add(paths[9]);
                        break;
                    case '8':
                        queue.add(paths[10]);
                        break;
                    case '9':
                        queue.add(paths[11]);
                        break;
                    default:
                        break;
                }

            }
            // The closing clip is added for every length. A val of "1234", or an empty one,
            // therefore plays only the lead and closing clips.
            queue.add(paths[paths.length - 1]);

        }
        if (queue.size() == 0)
            return;

        if (queue.size() > 0) {
            // The first clip is taken off the queue and remembered in playFilePath before playback
            // starts.
            playFilePath = queue.poll();
        }
        // Plays the first clip. Each nested completion listener stops the getInstance player,
        // polls the next clip and starts it with another listener one level deeper. Four nested
        // starts follow this one, so at most five clips play, which is all the queue can hold.
        // Example: "123" plays all five queued clips in order.
        startPlaySingleVoice(context, playFilePath,
                new MyOnCompletionListener() {
                    @Override
                    public void onCompletion(final MediaPlayer player) {
                        try {
                            // Called on the object from getInstance. It releases the finished
                            // player only when this chain runs on that same object;
                            // startPlaySingleVoice then calls stopPlayer again on this object
                            // before the next clip.
                            getInstance(context).stopPlayer();
                            // An empty queue ends the chain here, and no further clip is started.
                            if (queue.size() > 0) {
                                playFilePath = queue.poll();
                                startPlaySingleVoice(context,
                                        playFilePath,
                                        new MyOnCompletionListener() {
                                            @Override
                                            public void onCompletion(
                                                    MediaPlayer arg0) {
                                                try {
                                                    getInstance(
                                                            context)
                                                            .stopPlayer();
                                                    if (queue
                                                            .size() > 0) {
                                                        playFilePath = queue
                                                                .poll();
                                                        startPlaySingleVoice(
                                                                context,
                                                                playFilePath,
                                                                new MyOnCompletionListener() {
                                                                    @Override
                                                                    public void onCompletion(
                                                                            MediaPlayer arg0) {
                                                                        try {
                                                                            getInstance(
                                                                                    context)
                                                                                    .stopPlayer();
                                                                            if (queue
                                                                                    .size() > 0) {
                                                                                playFilePath = queue
                                                                                        .poll();
                                                                                startPlaySingleVoice(
                                                                                        context,
                                                                                        playFilePath,
                                                                                        new MyOnCompletionListener() {
                                                                                            @Override
                                                                                            public void onCompletion(
                                                                                                    MediaPlayer arg0) {
                                                                                                try {
                                                                                                    getInstance(
                                                                                                            context)
                                                                                                            .stopPlayer();
                                                                                                    if (queue
                                                                                                            .size() > 0) {
                                                                                                        playFilePath = queue
                                                                                                                .poll();
                                                                                                        startPlaySingleVoice(
                                                                                                                context,
                                                                                                                playFilePath,
                                                                                                                new MyOnCompletionListener() {
                                                                                                                    @Override
                                                                                                                    public void onCompletion(
                                                                                                                            MediaPlayer arg0) {
                                                                                                                        try {
                                                                                                                            getInstance(
                                                                                                                                    context)
                                                                                                                                    .stopPlayer();
                                                                                                                            // The innermost level only polls and starts nothing.
                                                                                                                            // By this point five clips have played and the queue
                                                                                                                            // is already empty.
                                                                                                                            if (queue
                                                                                                                                    .size() > 0) {
                                                                                                                                playFilePath = queue
                                                                                                                                        .poll();
                                                                                                                            }
                                                                                                                        } catch (Exception e) {
                                                                                                                            e.printStackTrace();
                                                                                                                        }
                                                                                                                    }
                                                                                                                });
                                                                                                    }
                                                                                                } catch (Exception e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                            }
                                                                                        });

                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Plays one asset clip and reports its end to the listener passed in, not to
     * mOnCompletionListener; startPlayMultiVoices chains itself through this listener. It applies
     * the same preference check and player replacement as startAssetsOrSDPlayer, and also returns
     * early on an empty path.
     */
    public void startPlaySingleVoice(final Context context, String path,
                                     final MyOnCompletionListener listener) {
        try {
            PreferenceUtil.init(context);
            boolean isPlayVoice = PreferenceUtil.getBoolean(
                    "isPlayVoice", true);
            if (!isPlayVoice)
                return;
            if (StringUtils.isEmpty(path))
                return;
            // Opened before the current player is stopped. An unopenable path returns through the
            // outer catch, no listener is registered, and any remaining clips of a chain are never
            // played.
            AssetFileDescriptor af = context.getAssets().openFd(path);
            try {
                // Releases the previous clip's player, so clips in a chain never overlap.
                stopPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The field is cleared, so a new MediaPlayer is always built for each clip.
            player = null;
            if (player == null) {
                player = new MediaPlayer();
            } else {
                if (player != null && player.isPlaying()) {
                    player.stop();
                    player.reset();
                    player = new MediaPlayer();
                }
            }
            try {
                player.setDataSource(af.getFileDescriptor(),
                        af.getStartOffset(), af.getLength());
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here attaches no completion listener, so a multi-voice chain stops at
                // this clip.
                return;
            }
            try {
                // A failed prepare or start is only printed, and the listener below is still
                // registered.
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // player1 is the player that finished. It is not necessarily the field, because the
            // listener may already have installed the next clip's player there.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player1) {
                    try {
                        if (listener != null)
                            listener.onCompletion(player1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the listener, even when the listener threw.
                    try {
                        player1.stop();
                        player1.reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads path, a file path or URL, into a new player that is prepared but not started. It then
     * shows the play button and layout and toggles play and pause on each tap of the layout. A
     * failure anywhere after the player is created is printed, and the views may be left partly
     * set up.
     */
    @SuppressLint("WrongConstant")
    public void startPlayer(final String path) {
        // Logs the path to standard output before the empty check, so an empty path is logged as
        // well.
        System.out.println(" -----> 添加语音播放 attach: " + path);
        if (!StringUtils.isEmpty(path)) {
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
                try {
                    // Synchronous prepare; if it fails, the failure is printed and the views below
                    // are still shown.
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                audio.setVisibility(View.VISIBLE);// 当有存在播放文件时，显示播放按钮
                // The image's drawable must be an AnimationDrawable. Otherwise the
                // ClassCastException goes to the outer catch after the button has already been
                // made visible.
                final AnimationDrawable drawable = (AnimationDrawable) audio.getDrawable();
                // The animation loops until stopped; frame 0 is the resting image shown while
                // audio is not playing.
                drawable.setOneShot(false);
                drawable.stop();
                drawable.selectDrawable(0);
                audioLayout.setVisibility(View.VISIBLE);
                // The handler reads the player field at tap time, so a later start method changes
                // which player it controls. Taps are ignored while the field is null, for example
                // after stopPlayer.
                audioLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (player == null)
                            return;
                        if (player.isPlaying()) {
                            player.pause();
                            drawable.stop();
                        } else {
                            player.start();
                            drawable.start();
                        }
                    }
                });

                // Sizes the layout from the clip length: getDuration returns milliseconds and
                // integer division drops the remainder. For example, 12900 ms gives 12 s, which
                // becomes a width of 112 dp (12 + 100) converted to pixels.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {@Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        int duration = mediaPlayer.getDuration() / 1000;// 音乐时间，单位：s
                        audioTime.setText(duration + "s");
                        int width = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, duration + 100,
                                context.getResources().getDisplayMetrics());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                width, LinearLayout.LayoutParams.MATCH_PARENT);
                        audioLayout.setLayoutParams(params);
                    }
                });

                // After playback ends, the player is reset, given the same path and prepared
                // again. The next tap then replays from the start, and the animation is returned
                // to frame 0.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(player);
                        }
                        try {
                            player.stop();
                            player.reset();
                            player.setDataSource(path);
                            player.prepare();
                            drawable.stop();
                            drawable.selectDrawable(0);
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
     * Plays a Uri at once, resolving it with the constructor's context. Unlike startPlayer, it
     * touches no views.
     */
    public void startSimplePlayer(Uri uri) {
        if (uri != null) {
            // The existing player is stopped and released before it is replaced.
            stopPlayer();
            player = new MediaPlayer();
            try {
                // If setDataSource fails, the outer catch prints the error and the new, unprepared
                // player stays in the field.
                player.setDataSource(context, uri);
                try {
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The user listener runs first, then the player is stopped and reset; the player
                // stays in the field until stopPlayer.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(player);
                        }
                        try {
                            player.stop();
                            player.reset();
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
     * Plays a path string at once, as a file path or URL accepted by
     * MediaPlayer.setDataSource(String); an empty path does nothing.
     */
    public void startSimplePlayer(final String path) {
        // Writes the path to standard error before the empty check.
        System.err.println("attach: " + path);
        if (!StringUtils.isEmpty(path)) {
            // The existing player is stopped and released before it is replaced.
            stopPlayer();
            player = new MediaPlayer();
            try {
                // A failure here leaves the new, unprepared player in the field, where stopPlayer
                // can still release it.
                player.setDataSource(path);
                try {
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same completion steps as the Uri overload: the user listener runs first, then
                // the player is stopped and reset.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(player);
                        }
                        try {
                            player.stop();
                            player.reset();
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
     * Stops a player that is playing, then releases any current player and clears the field. A
     * released player cannot be used again; the start methods create a new one.
     */
    public void stopPlayer() {
        // If isPlaying, stop or release throws, for example on a player in an error state, the
        // exception is printed and the field may keep its old reference.
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
