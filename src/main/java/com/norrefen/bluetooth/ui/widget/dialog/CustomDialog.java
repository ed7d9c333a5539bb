/*
 * Builds the update-prompt dialog from the settings collected on CustomDialog.Builder. The setters
 * only store text, gravity and listeners. create() inflates the layout, fills it, hides each
 * button whose text was never set, and wires the clicks. The Builder keeps the progress bar of the
 * dialog it last created, so setProgress must be called on that same Builder after create(). A
 * positive click turns the dialog into a download view: both buttons hide, the progress bar
 * appears, and the stop button shows if it was configured.
 */
package com.norrefen.bluetooth.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;

/**
 * 软件更新提示对话框 (R.layout.view_custom_dialog): title, message, and the buttons the Builder
 * was given. After the positive button ("update now") the two buttons give way to a download
 * progress bar, fed by Builder.setProgress, and the stop button.
 */
public class CustomDialog extends Dialog {

    /**
     * Plain constructor; the layout and the window feature are applied by Builder.create(), not
     * here.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * Applied only to the message view, not to the title.
         */
        private int gravity = Gravity.CENTER;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String stopButtonText;
        /**
         * Any of these listeners may be null; each click handler checks before calling.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener stopButtonClickListener;
        /**
         * Set by create() and null until then, which is why setProgress checks it. Each further
         * create() replaces it with the new dialog's bar.
         */
        private ProgressBar progressBar;

        public Builder(Context context) {
            this.context = context;
        }

        /** Gravity of the message text. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /** The button shown while downloading; pressing it calls the listener and closes the dialog. */
        public Builder setStopUpdateButton(String text, DialogInterface.OnClickListener listener) {
            this.stopButtonText = text;
            this.stopButtonClickListener = listener;
            return this;
        }

        /** Download progress, 0-100. Has effect once create() has run. */
        public void setProgress(int progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView at the end of create(), because Android rejects
            // window feature requests once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.view_custom_dialog, null);

            ((TextView) layout.findViewById(R.id.title)).setText(title);
            TextView messageView = (TextView) layout.findViewById(R.id.message);
            messageView.setText(message);
            messageView.setGravity(gravity);

            progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
            // Starts hidden; only the positive button's click makes it visible.
            progressBar.setVisibility(View.GONE);
            final Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            final Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            final Button stopButton = (Button) layout.findViewById(R.id.stopButton);
            // Hidden until a positive click, and stays hidden even then when no stop text was set.
            stopButton.setVisibility(View.GONE);

            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 开始下载: show the progress in place of the buttons
                        positiveButton.setVisibility(View.GONE);
                        negativeButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Stop text is checked again here, so a dialog built without it shows only
                        // the progress bar after the click.
                        if (stopButtonText != null) {
                            stopButton.setVisibility(View.VISIBLE);
                        }
                        // The listener runs after the views have switched, so this is where the
                        // caller starts the download; the dialog stays open.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                // Without text there is no positive button, and so no way to reach the progress
                // view.
                positiveButton.setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            // Only the listener is called; the dialog closes only if the listener
                            // dismisses it.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            if (stopButtonText != null) {
                stopButton.setText(stopButtonText);
                stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the listener runs, so the listener sees a closed
                        // dialog; it receives BUTTON_NEUTRAL as its which value.
                        dialog.dismiss();
                        if (stopButtonClickListener != null) {
                            stopButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
            }

            // Called once all views are filled; the returned dialog is not yet shown.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
