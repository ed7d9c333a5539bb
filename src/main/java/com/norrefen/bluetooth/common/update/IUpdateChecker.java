package com.norrefen.bluetooth.common.update;

/**
 * 检查更新：fetches the update text for url and hands it to agent.setInfo. Runs on a background
 * thread.
 */
public interface IUpdateChecker {
    /**
     * Runs on the update-check thread and may block. It must call setInfo before returning,
     * because the result is read right after.
     */
    void check(ICheckAgent agent, String url);
}
