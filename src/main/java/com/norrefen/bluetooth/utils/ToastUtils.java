/*
 * Declares a public class that has no fields or methods.
 */
package com.norrefen.bluetooth.utils;

public class ToastUtils {

}
