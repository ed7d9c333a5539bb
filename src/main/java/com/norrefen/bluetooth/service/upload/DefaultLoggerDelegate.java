/*
 * Sends upload log messages to Android's Log under one fixed tag, with the upload ID placed before
 * each message.
 */
package com.norrefen.bluetooth.service.upload;

import android.util.Log;

/**
 * The default logger delegate of {@link Logger}.
 */
public class DefaultLoggerDelegate implements Logger.LoggerDelegate {

  private static final String TAG = "UploadService";

  /**
   * {@inheritDoc}
   */
  @Override
  public void debug(final String uploadId, final String message) {
    // For example, ID "a1" and message "done" are logged as "a1 - done".
    Log.d(TAG, uploadId + " - " + message);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void info(final String uploadId, final String message) {
    Log.i(TAG, uploadId + " - " + message);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void error(final String uploadId, final String message) {
    Log.e(TAG, uploadId + " - " + message);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void error(final String uploadId, final String message, final Throwable exception) {
    // Passing the throwable lets Log add its stack trace to the entry.
    Log.e(TAG, uploadId + " - " + message, exception);
  }

}
