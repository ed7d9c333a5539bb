/*
 * Single-method contract: implementers provide destroy(), which takes no arguments and returns
 * nothing.
 */
package com.norrefen.bluetooth.bean;

public interface Destroyable {
	void destroy();
}
