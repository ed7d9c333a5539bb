package com.norrefen.bluetooth.netwok;

import com.norrefen.bluetooth.netwok.bean.JSONBase;

/**
 * Splits a finished request into didFinishLoading (the "data" JSON text) and
 * didFailLoadWithError (the server's or the transport's message).
 */
public abstract class HTTPRequestDelegate extends ABSTaskListener<String> {

	@Override
	public void onTaskFinished(HTTPRequest task, boolean success, String code, String data,
							   String msg, JSONBase<String> jsonBase) {
		if (success) {
			didFinishLoading(task, data);
		} else {
			// HTTPRequest always passes an envelope whose msg equals the msg argument, so either
			// branch gives the same text.
			didFailLoadWithError(task, jsonBase != null ? jsonBase.getMsg() : msg);
		}
	}

	public abstract void didFinishLoading(HTTPRequest request, String responseString);

	public abstract void didFailLoadWithError(HTTPRequest request, String error);
}
