/*
 * Serializable base with an int id, read-only here, and a settable cache key string.
 */
package com.norrefen.bluetooth.bean;

/**
 * 实体类基类
 */
public abstract class Entity extends Base {

	protected int id;
	protected String cacheKey;

	public int getId() {
		return id;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getCacheKey() {
		return cacheKey;
	}
}
