package com.norrefen.bluetooth.netwok;

import com.norrefen.bluetooth.netwok.bean.JSONBase;

/**
 * Splits a finished request into OnSuccess (the "data" JSON text) and onFailure (the reason).
 */
public abstract class AbsResponseHandler extends ABSTaskListener<String> {

	@Override
	public void onTaskFinished(HTTPRequest task, boolean success, String code, String data,
							   String msg, JSONBase<String> jsonBase) {
		if (success) {
			OnSuccess(data);
		} else {
			// msg is used only when no envelope is passed; HTTPRequest always passes one carrying
			// the same msg.
			onFailure(new AbsResponse(jsonBase != null ? jsonBase.getMsg() : msg));
		}
	}

	protected abstract void OnSuccess(String content);

	protected abstract void onFailure(AbsResponse r);
}
