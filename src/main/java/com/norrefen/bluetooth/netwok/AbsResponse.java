package com.norrefen.bluetooth.netwok;

/**
 * A failed request as AbsResponseHandler reports it.
 */
public class AbsResponse {

	private final String reason;

	public AbsResponse(String reason) {
		// Set once here and read only through getReason.
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "AbsResponse{reason=" + reason + "}";
	}
}
