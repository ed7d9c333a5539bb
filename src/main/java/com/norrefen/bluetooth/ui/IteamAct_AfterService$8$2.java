package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;

/**
 * Confirm button of the call dialog; it builds a tel URI from the tapped entry.
 */
class IteamAct_AfterService$8$2 implements View.OnClickListener {
    final IteamAct_AfterService$8 itemListener;
    final int position;

    IteamAct_AfterService$8$2(final IteamAct_AfterService$8 itemListener, final int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // The intent starts as a CALL action and is changed before use.
        final Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.itemListener.numbers[this.position]));
        final String language = BaseAppCompatActivity.Language;
        // Only for a zh_HK or HK language setting is the action switched to VIEW and the activity
        // started; other languages start nothing.
        if (language.equalsIgnoreCase("zh_HK") || language.equalsIgnoreCase("HK")) {
            intent.setAction("android.intent.action.VIEW");
            this.itemListener.service.startActivity(intent);
        }
    }
}
