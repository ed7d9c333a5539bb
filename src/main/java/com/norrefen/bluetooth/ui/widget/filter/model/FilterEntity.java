package com.norrefen.bluetooth.ui.widget.filter.model;

/**
 * One choice of a FilterView: a key that identifies it, the text shown for it, and whether it is
 * the chosen one.
 */
public class FilterEntity {

	private String key;
	private String value;
	/**
	 * Starts false; key and value cannot change after construction.
	 */
	private boolean selected;

	public FilterEntity(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
