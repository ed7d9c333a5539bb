package com.norrefen.bluetooth.netwok;

import com.norrefen.bluetooth.netwok.bean.JSONBase;

/**
 * Reports only successful requests: onSuccess_ gets the "data" JSON text, then onSuccess_Stream
 * gets the whole parsed envelope. A failed request calls neither.
 */
public abstract class OnCallBackString extends ABSTaskListener<String> {

	/**
	 * onSuccess_ always runs before onSuccess_Stream, so an exception thrown from onSuccess_ keeps
	 * onSuccess_Stream from being called.
	 */
	@Override
	public void onTaskFinished(HTTPRequest task, boolean success, String code, String data,
							   String msg, JSONBase<String> jsonBase) {
		if (success) {
			onSuccess_(data);
			onSuccess_Stream(jsonBase);
		}
	}

	public abstract void onSuccess_(String str);

	public abstract void onSuccess_Stream(Object ret);
}
