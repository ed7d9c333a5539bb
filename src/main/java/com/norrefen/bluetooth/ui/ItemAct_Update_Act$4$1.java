/*
 * Timer callback for the cutter upgrade click; its call body is empty, so the tick has no effect.
 */
package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

class ItemAct_Update_Act$4$1 implements Action1<Long> {

	final ItemAct_Update_Act$4 clickListener;

	ItemAct_Update_Act$4$1(ItemAct_Update_Act$4 update_Act_4) {
		this.clickListener = update_Act_4;
	}

	@Override
	public void call(Long aLong) {
	}
}
