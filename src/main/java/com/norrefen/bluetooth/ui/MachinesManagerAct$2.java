package com.norrefen.bluetooth.ui;

/**
 * Runs on the UI thread after a connection change and has an empty body.
 */
class MachinesManagerAct$2 implements Runnable {
    final MachinesManagerAct activity;

    MachinesManagerAct$2(MachinesManagerAct activity) {
        this.activity = activity;
    }

    public void run() {
    }
}
