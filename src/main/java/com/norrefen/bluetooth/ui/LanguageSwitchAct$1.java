package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

class LanguageSwitchAct$1 implements Action1<Long> {

	final LanguageSwitchAct activity;

	LanguageSwitchAct$1(LanguageSwitchAct languageSwitchAct) {
		this.activity = languageSwitchAct;
	}

	@Override
	public void call(Long aLong) {
		this.activity.query();
	}
}
