package com.norrefen.bluetooth.common.update;

/**
 * 解析更新信息：turns the text the checker got into an UpdateInfo.
 */
public interface IUpdateParser {
    /**
     * Any exception ends the check as a failure. Returning null means there is no update.
     */
    UpdateInfo parse(String source) throws Exception;
}
