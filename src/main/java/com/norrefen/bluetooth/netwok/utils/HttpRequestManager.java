/*
 * Tracks HTTPRequest objects on a stack so they can be cancelled together or one at a time;
 * cancelling removes a request and sets its canceled flag. The getAppManager factories build a new
 * manager on every call. The activity and fragment overloads register it through
 * registToDistroyable, so its destroy can cancel every request tied to that screen.
 */
package com.norrefen.bluetooth.netwok.utils;

import android.content.Context;

import com.norrefen.bluetooth.bean.Destroyable;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.ui.base.BaseAppCompatActivity;
import com.norrefen.bluetooth.ui.base.BaseFragment;

import java.util.Stack;

public class HttpRequestManager implements Destroyable {
	private Stack<HTTPRequest> requestStack;

	private HttpRequestManager() {
	}

	public static HttpRequestManager getAppManager() {
		// There is no shared instance: every call returns a separate manager with its own stack.
		return new HttpRequestManager();
	}

	public static HttpRequestManager getAppManager(Context context) {
		return getAppManager();
	}

	public static HttpRequestManager getAppManager(BaseAppCompatActivity context) {
		HttpRequestManager appManager = getAppManager();
		if (context != null) {
			context.registToDistroyable(appManager);
		}
		return appManager;
	}

	public static HttpRequestManager getAppManager(BaseFragment baseFragment) {
		HttpRequestManager appManager = getAppManager();
		if (baseFragment != null) {
			baseFragment.registToDistroyable(appManager);
		}
		return appManager;
	}

	/**
	 * 添加指定HTTPRequest到堆栈
	 */
	public void addHTTPRequest(HTTPRequest request) {
		// The stack is created lazily, so a manager that never receives a request keeps it null,
		// and the next add undoes destroy's reset to null.
		if (requestStack == null) {
			requestStack = new Stack<HTTPRequest>();
		}
		if (!requestStack.contains(request)) {
			requestStack.add(request);
		}
	}

	/**
	 * 关闭所有HttpRequest
	 */
	public void cancelAllHttpRequest() {
		if (requestStack == null || requestStack.isEmpty()) {
			return;
		}
		// Walks from the top down because finishHTTPRequest removes each entry; with three
		// entries, removing index 2 leaves indexes 1 and 0 where the loop expects them.
		for (int i = requestStack.size() - 1; i >= 0; i--) {
			HTTPRequest request = requestStack.get(i);
			if (null != request) {
				finishHTTPRequest(request);
			}
		}
		requestStack.clear();
	}

	/**
	 * 结束当前Request
	 */
	public void cancelHTTPRequest() {
		if (requestStack == null || requestStack.isEmpty()) {
			return;
		}
		finishHTTPRequest(requestStack.lastElement());
	}

	/**
	 * 获取当前request
	 */
	public HTTPRequest currentHTTPRequest() {
		HTTPRequest request = null;
		if (requestStack == null || requestStack.isEmpty()) {
			return request;
		}
		request = requestStack.lastElement();
		return request;
	}

	@Override
	public void destroy() {
		cancelAllHttpRequest();
		if (null == requestStack) {
			return;
		}
		requestStack.clear();
		requestStack = null;
	}

	/**
	 * 结束指定的Request
	 */
	public void finishHTTPRequest(HTTPRequest request) {
		// With no stack, the request is returned untouched and is not marked canceled.
		if (null == request || null == requestStack) {
			return;
		}
		requestStack.remove(request);
		request.setCanceled(true);
	}

	/**
	 * 是否最后一个request
	 */
	public boolean isLastHTTPRequest(HTTPRequest request) {
		if (null == request) {
			return false;
		}
		return request == currentHTTPRequest()
				|| request.equals(currentHTTPRequest());
	}

	/**
	 * 将指定HTTPRequest 从堆栈移除
	 */
	public void removeHTTPRequest(HTTPRequest request) {
		// Unlike finishHTTPRequest, this only drops the entry and leaves the request's canceled
		// flag alone.
		if (requestStack != null && !requestStack.isEmpty()
				&& requestStack.contains(request)) {
			requestStack.remove(request);
		}
	}
}
