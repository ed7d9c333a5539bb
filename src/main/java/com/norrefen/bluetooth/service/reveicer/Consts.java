/*
 * Holds shared string constants: one log tag and several key strings for retry counts, messages
 * and skipped messages.
 */
package com.norrefen.bluetooth.service.reveicer;

public final class Consts {

    public final static String TAG = "auto_Sync";

    public static final String AUTO_SYNC_NUM_RETRIES = "auto_sync_num_retries";
    public static final String AUTO_SYSN_MESSAGES = "auto_sysn_messages";
    public static final String KEY_NUM_RETRIES = "key_num_retries";
    public static final String KEY_BLEWATCHER_NUM_RETRIES = "key_blewatcher_num_retries";
    public static final String KEY_SKIP_MESSAGES = "skip_messages";

}
