package com.norrefen.bluetooth.ui;

/**
 * Posted to the UI thread by updateConnectionState.
 */
class mmBindingDeviceAct$3
    implements Runnable
{

    final mmBindingDeviceAct activity;

    mmBindingDeviceAct$3(mmBindingDeviceAct activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
    }
}
