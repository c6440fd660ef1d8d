/*
 * Shows a short toast with the given text.
 */
package com.elsavia.ui.widget;

import android.content.Context;
import android.widget.Toast;

public class CWToast {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
