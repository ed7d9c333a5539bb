package com.norrefen.bluetooth.netwok;

/**
 * Base for request listeners: start and progress are never reported, so both are empty here.
 * onTaskFinished stays the one inherited from ITaskListener (callers override it with
 * JSONBase&lt;String&gt;, also through the raw type).
 */
public abstract class ABSTaskListener<T> implements ITaskListener {

	/**
	 * Subclasses need not override these; HTTPRequest.dispatch calls only onTaskFinished.
	 */
	@Override
	public void onTaskStart(HTTPRequest task) {
	}

	@Override
	public void onTaskProgress(HTTPRequest task) {
	}
}
