/*
 * Click listener holding the update activity; its onClick is empty, so clicks do nothing.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ItemAct_Update_Act$5 implements View.OnClickListener {

	final ItemAct_Update_Act activity;

	ItemAct_Update_Act$5(ItemAct_Update_Act update_Act) {
		this.activity = update_Act;
	}

	@Override
	public void onClick(View v) {
	}
}
