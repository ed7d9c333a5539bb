/*
 * Callbacks for an HTTPRequest's start, progress and finish, the last carrying outcome, code,
 * message, exception and JSONBase.
 */
package com.norrefen.bluetooth.netwok;

import com.norrefen.bluetooth.netwok.bean.JSONBase;

public interface ITaskListener {

	void onTaskFinished(HTTPRequest task, boolean success, String code, String msg,String exception,
						JSONBase<String> jsonBase);

	void onTaskProgress(HTTPRequest task);

	void onTaskStart(HTTPRequest task);
}
