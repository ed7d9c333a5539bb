package com.norrefen.bluetooth.service;

/**
 * 
 * BLE蓝牙协议回调代理
 * 
 * @ClassName: BLECallBackDelegate
 *
 *
 */
public interface BLECallBackDelegate {

	/**
	 * 蓝牙设备已成功连接上
	 */
	public void connected();
	
	/**
	 * 蓝牙设备断开连接。
	 */
	public void disconnected();
	
	/**
	 * 接收到蓝牙设备返回的数据
	 * @param message
	 */
	public void receivedMsg(String message);
	
	
}
