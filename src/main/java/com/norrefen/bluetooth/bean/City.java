package com.norrefen.bluetooth.bean;

/**
 * The user's city as My holds it. Nothing reads a field of it.
 */
public class City {

    /**
     * The class declares no fields, so every instance is alike.
     */
    public City() {
    }
}
