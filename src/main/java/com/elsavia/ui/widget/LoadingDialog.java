/*
 * Loading dialog that the user cannot cancel. The static start/stop pair manages one shared
 * instance, and callers may also build and show their own.
 */
package com.elsavia.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog with a message: one shared through start/stop, or an own instance.
 */
public class LoadingDialog {
    /**
     * The shared instance; null when no shared dialog is showing.
     */
    private static LoadingDialog current;
    private final ProgressDialog dialog;

    public LoadingDialog(Activity activity, String msg) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static void start(Activity activity) {
        // Closes any earlier shared dialog first, so at most one is open.
        stop();
        current = new LoadingDialog(activity, "加载中...");
        current.show();
    }

    public static void stop() {
        if (current != null) {
            current.dismiss();
            // Cleared so a second stop does nothing.
            current = null;
        }
    }
}
