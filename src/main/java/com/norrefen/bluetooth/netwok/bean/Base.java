/*
 * Abstract serializable base type holding shared constants: the UTF-8 charset name and the root
 * node name "zs".
 */
package com.norrefen.bluetooth.netwok.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {

	private static final long serialVersionUID = -7994472307881471302L;
	
	public final static String UTF8 = "UTF-8";
	public final static String NODE_ROOT = "zs";

}
