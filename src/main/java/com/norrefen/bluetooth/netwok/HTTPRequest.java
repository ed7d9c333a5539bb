package com.norrefen.bluetooth.netwok;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.litesuits.http.request.param.HttpMethod;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.DeviceUtil;
import com.norrefen.bluetooth.common.FlavorUtils;
import com.norrefen.bluetooth.netwok.bean.JSONBase;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the server: relUrl (e.g. "user/login") is appended to the base URL, the params go
 * form-encoded in a POST body (the default) or in the query of a GET. doRequest blocks, keeps
 * the raw body, reads the envelope {"code":..,"msg":..,"data":..} and reports to the listener on
 * the main thread, unless the request was canceled.
 */
public class HTTPRequest {

	private static final String TAG = "HTTPRequest";

	/** Preference (PreferenceUtil file) holding the server base URL. */
	public static final String PREF_BASE_URL = "server_base_url";
	/** System property that, when set, overrides the preference. */
	public static final String PROP_BASE_URL = "norrefen.server.url";
	/**
	 * Used only when neither the system property nor the preference is set.
	 */
	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

	/** Envelope code of a successful call. */
	public static final String CODE_OK = "0";
	/** Code reported when no envelope could be read (network failure or bad reply). */
	public static final String CODE_FAILED = "-1";

	/**
	 * Milliseconds. The read timeout applies to each blocking read, not to the whole reply.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whatever thread calls
	 * doRequest.
	 */
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private final String relUrl;
	private final ITaskListener listener;
	private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
	private HttpMethod httpMethod = HttpMethod.Post;
	/**
	 * volatile because setCanceled can be called from the UI thread while doRequest runs on a
	 * worker.
	 */
	private volatile boolean canceled;

	private String url;
	private String response;
	private boolean success;
	private boolean enveloped;
	private JSONBase<String> jsonBase;

	public HTTPRequest(String relUrl, ITaskListener listener) {
		this.relUrl = relUrl;
		this.listener = listener;
	}

	public static String getBaseUrl(Context context) {
		String base = System.getProperty(PROP_BASE_URL);
		if (TextUtils.isEmpty(base) && context != null) {
			PreferenceUtil.init(context);
			base = PreferenceUtil.getString(PREF_BASE_URL, null);
		}
		if (TextUtils.isEmpty(base)) {
			base = DEFAULT_BASE_URL;
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/** A null value is sent (and signed) as "". */
	public void addParams(String key, String value) {
		// The LinkedHashMap keeps params in the order they were first added; adding a key again
		// replaces its value but keeps its position.
		params.put(key, value == null ? "" : value);
	}

	public LinkedHashMap<String, String> getParams() {
		return params;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		if (httpMethod != null) {
			this.httpMethod = httpMethod;
		}
	}

	public ITaskListener getListner() {
		return listener;
	}

	/** The raw body of the last reply, or null when none was read. */
	public String getResponse() {
		return response;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Runs the call on the calling thread and returns the raw body (null when the server could
	 * not be reached or the request was canceled before it started). The listener gets
	 * success = HTTP 200 with an envelope whose code is "0"; then code, data (JSON text) and msg
	 * of the envelope, and the envelope itself. On any failure the envelope is still non-null:
	 * its msg says what failed.
	 */
	public String doRequest(Context context) {
		// Reset first, so a repeated doRequest on the same object reports nothing left over from
		// the previous call.
		response = null;
		success = false;
		enveloped = false;
		jsonBase = null;
		// A request canceled before it starts reports nothing to the listener.
		if (canceled) {
			return null;
		}
		String code;
		String msg;
		String data = "";
		HttpURLConnection conn = null;
		try {
			String path = relUrl == null ? "" : relUrl;
			// Leading slashes are stripped because the base always ends in one: "/user/login" and
			// "user/login" give the same address.
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			url = getBaseUrl(context) + path;
			String form = encodeParams();
			boolean isGet = httpMethod == HttpMethod.Get;
			String address = url;
			if (isGet && form.length() > 0) {
				// Example: with params a=1 and b="x y", a GET to ".../list" becomes
				// ".../list?a=1&b=x+y"; "&" is used when the URL already has a query.
				address += (address.indexOf('?') < 0 ? "?" : "&") + form;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept", "application/json");
			if (isGet) {
				conn.setRequestMethod("GET");
			} else {
				byte[] body = form.getBytes(CHARSET);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				// The length must be the byte count of the UTF-8 body, not the string length, or
				// the POST fails.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			// getInputStream throws for status 400 and above, so those bodies come from the error
			// stream; that stream may be null, and readAll then gives null.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			response = readAll(in);
			// Any status other than 200, including other 2xx codes, fails with the status as the
			// code; the body is kept but not parsed.
			if (status != HttpURLConnection.HTTP_OK) {
				code = String.valueOf(status);
				msg = "HTTP " + status + " from " + url;
			} else {
				// An empty body makes nextValue throw, which is caught below. A JSON array, a
				// string or an object without "code" is reported as a bad reply, not an exception.
				Object root = response == null ? null : new JSONTokener(response).nextValue();
				if (!(root instanceof JSONObject) || !((JSONObject) root).has("code")) {
					code = CODE_FAILED;
					msg = "bad reply from " + url + ": no {code,msg,data} envelope";
				} else {
					JSONObject envelope = (JSONObject) root;
					// "code" may be a number or a string in the reply; String.valueOf makes both 0
					// and "0" equal CODE_OK.
					code = String.valueOf(envelope.get("code"));
					msg = envelope.isNull("msg") ? "" : envelope.optString("msg");
					Object d = envelope.opt("data");
					// Missing or JSON-null data becomes "{}", so an enveloped reply never hands
					// listeners null data. On failure paths data stays "".
					if (d == null || d == JSONObject.NULL) {
						data = "{}";
					} else {
						data = d.toString();
					}
					success = CODE_OK.equals(code);
					// Tells SYNCLogin that the server answered with an envelope, as opposed to a
					// network or format failure.
					enveloped = true;
				}
			}
		} catch (Exception e) {
			// IOException for the network, JSONException for a body that is not JSON.
			code = CODE_FAILED;
			// response is set only after a body was read, so this separates a transport failure
			// from an unparsable body.
			msg = (response == null ? "network error: " : "bad reply: ") + e;
			Log.e(TAG, "doRequest " + this + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Built on every path that gets this far, so listeners always receive a non-null envelope.
		jsonBase = new JSONBase<>(code, msg, data);
		dispatch(success, code, data, msg, jsonBase);
		return response;
	}

	private void dispatch(final boolean ok, final String code, final String data, final String msg,
						  final JSONBase<String> jb) {
		final ITaskListener l = listener;
		// Checked here and again on the main thread, since the request can be canceled between
		// posting and running.
		if (l == null || canceled) {
			return;
		}
		MAIN_HANDLER.post(new Runnable() {
			@Override
			public void run() {
				if (!canceled) {
					l.onTaskFinished(HTTPRequest.this, ok, code, data, msg, jb);
				}
			}
		});
	}

	/**
	 * Logs in again, on the calling thread, with the saved "USER_NAME"/"USER_PASSWORD" through
	 * user/login (the params Net.login sends) and saves the reply's data.token as "Token". When
	 * credentials are saved but the server refuses them, the flavor's re-login prompt is shown.
	 */
	public void SYNCLogin(Context context) {
		PreferenceUtil.init(context);
		String mobile = PreferenceUtil.getString(PreferenceUtil.USER_NAME, "");
		String upwd = PreferenceUtil.getString(PreferenceUtil.USER_PASSWORD, "");
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(upwd)) {
			Log.e(TAG, "SYNCLogin: no saved user, nothing to do");
			return;
		}
		// With no listener, dispatch reports nothing; the result is read from the fields below on
		// this thread.
		HTTPRequest login = new HTTPRequest("user/login", null);
		login.addParams("mobile", mobile);
		login.addParams("upwd", upwd);
		login.addParams("device_type", "a");
		login.addParams("device_token", PreferenceUtil.getString(PreferenceUtil.DEVICE_TOKEN, ""));
		login.addParams("version", DeviceUtil.getCurrentVersion(context));
		Net.setSign(login);
		login.doRequest(context);
		String token = null;
		// A token is looked for only when the code is "0"; data without "token" leaves it null.
		if (login.success) {
			try {
				token = new JSONObject(login.jsonBase.getData()).optString("token", null);
			} catch (Exception e) {
				Log.e(TAG, "SYNCLogin: bad data " + e);
			}
		}
		// No token and no envelope means a network or format failure: the saved token is left as
		// it is and no prompt is shown.
		if (!TextUtils.isEmpty(token)) {
			PreferenceUtil.commitString(PreferenceUtil.TOKEN, token);
			Log.e(TAG, "SYNCLogin: new token saved");
		} else if (login.enveloped) {
			// The server answered but refused the saved user: ask the user to log in.
			Log.e(TAG, "SYNCLogin refused: " + login.jsonBase);
			PreferenceUtil.commitString(PreferenceUtil.TOKEN, "");  // so the prompt's login() opens LoginActivity
			// Posted to the main thread because the prompt is UI, and SYNCLogin runs on the
			// caller's thread.
			MAIN_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					FlavorUtils.reLogin();
				}
			});
		} else {
			Log.e(TAG, "SYNCLogin failed: " + login.jsonBase);
		}
	}

	private String encodeParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// UTF-8 form encoding turns a space into "+"; the same string serves as the GET query
			// and the POST body.
			sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(e.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws IOException {
		// A null stream gives null, not "".
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// Always decoded as UTF-8, whatever charset the server declares.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	/** Method, address and param names; values (passwords, tokens) are left out. */
	@Override
	public String toString() {
		return "HTTPRequest{" + (httpMethod == HttpMethod.Get ? "GET " : "POST ")
				+ (url != null ? url : relUrl) + " params=" + params.keySet() + "}";
	}
}
