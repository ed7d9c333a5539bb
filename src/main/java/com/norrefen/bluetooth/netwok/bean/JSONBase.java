package com.norrefen.bluetooth.netwok.bean;

/**
 * The server's reply envelope {"code":..,"msg":..,"data":..}. Only HTTPRequest builds it; the
 * code is kept as text ("0" means success), and data is the "data" member as JSON text.
 */
public class JSONBase<T> extends Base {

	private static final long serialVersionUID = 4395166730218473216L;

	private final String code;
	private final String msg;
	private final T data;

	/**
	 * All three values are stored exactly as given, without checks, so any of them may be null. No
	 * field changes after construction.
	 */
	public JSONBase(String code, String msg, T data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return "JSONBase{code=" + code + ", msg=" + msg + ", data=" + data + "}";
	}
}
