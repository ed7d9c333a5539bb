/*
 * Groups RxBus event types as static nested classes; the private constructor keeps the outer class
 * from being created.
 */
package com.norrefen.bluetooth.common;

/**
 * RxBus 事件
 */
public class Events {

    private Events() {
    }

    /**
     * 固件升级进度 (0–100), posted on RxBus.
     */
    public static class UpgradeProgressEvent {

        public float progress;

        public UpgradeProgressEvent(float progress) {
            this.progress = progress;
        }

        /**
         * Posts a new event to every current subscriber of this type; with none, it is lost.
         */
        public static void sendEvent(float progress) {
            RxBus.getInstance().post(new UpgradeProgressEvent(progress));
        }

        @Override
        public String toString() {
            return "UpgradeProgressEvent{progress=" + progress + '}';
        }
    }
}
