package com.norrefen.bluetooth.app.nag;

/** Build settings of the NAG flavor, the one this build makes. */
public final class BuildConfig {
    public static final String FLAVOR = "NAG";
}
