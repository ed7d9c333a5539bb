/*
 * Carries a numeric error code for the update check and download steps. The message is built from
 * that code.
 */
package com.norrefen.bluetooth.common.update;

/**
 * 更新错误，带错误码
 */
public class UpdateError extends Exception {

    /**
     * 检查更新失败
     */
    public static final int CHECK_FAILED = 2001;
    /**
     * 下载失败
     */
    public static final int DOWNLOAD_FAILED = 3001;
    /**
     * 下载超时
     */
    public static final int DOWNLOAD_TIMEOUT = 3007;

    /**
     * One of the constants above; any other int is accepted and gets a message with no text.
     */
    public final int code;

    public UpdateError(int code) {
        // describe() turns the code into the message, e.g. DOWNLOAD_TIMEOUT gives "[3007]download
        // timeout".
        super(describe(code));
        this.code = code;
    }

    public UpdateError(int code, Throwable cause) {
        // Same message as the code-only constructor, with the underlying exception kept as the
        // cause.
        super(describe(code), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A known code gets its text after the bracketed number; an unknown one such as 1234 gives
     * only "[1234]".
     */
    private static String describe(int code) {
        switch (code) {
            case CHECK_FAILED:
                return "[" + code + "]check failed";
            case DOWNLOAD_FAILED:
                return "[" + code + "]download failed";
            case DOWNLOAD_TIMEOUT:
                return "[" + code + "]download timeout";
            default:
                return "[" + code + "]";
        }
    }
}
