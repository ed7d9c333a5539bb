package com.norrefen.bluetooth.service.upload;

/**
 * Logging of the upload code. Only the delegate type is used: DefaultLoggerDelegate implements it.
 */
public final class Logger {

    /**
     * Receives the upload log lines, each tagged with the upload ID.
     */
    public interface LoggerDelegate {
        void debug(String uploadId, String message);

        void info(String uploadId, String message);

        void error(String uploadId, String message);

        /**
         * Same as the two-argument error, with the exception that caused the failure added.
         */
        void error(String uploadId, String message, Throwable exception);
    }

    /**
     * Not instantiable: the class only serves as the holder of the LoggerDelegate type.
     */
    private Logger() {
    }
}
