package com.norrefen.bluetooth.bean;

/**
 * Result of the staff check (Utils.isStaffX). Callers only test it against null: a bean means the
 * user is staff.
 */
public class StaffListBean {

    /**
     * No fields: only whether an instance exists carries meaning.
     */
    public StaffListBean() {
    }
}
