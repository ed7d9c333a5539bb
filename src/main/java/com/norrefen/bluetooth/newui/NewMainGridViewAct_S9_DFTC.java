package com.norrefen.bluetooth.newui;

/**
 * Main screen of the FAI9_DFTC flavor: the same nine-tile screen as FAI9's NewMainGridViewAct_S9,
 * under its own class so that FlavorUtils (startAct, reLogin, finishOtherAllAct) and
 * MyLocationListenerUtils can tell it apart. needReLogin() is S9's.
 */
public class NewMainGridViewAct_S9_DFTC extends NewMainGridViewAct_S9 {
}
