/*
 * Holds the list of choices a FilterView shows; the list is returned and stored as is, not copied.
 */
package com.norrefen.bluetooth.ui.widget.filter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices a FilterView offers.
 */
public class FilterData {

	private List<FilterEntity> filters = new ArrayList<>();

	public List<FilterEntity> getFilters() {
		return filters;
	}

	public void setFilters(List<FilterEntity> filters) {
		this.filters = filters;
	}
}
