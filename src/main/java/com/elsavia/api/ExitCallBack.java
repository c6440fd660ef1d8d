/*
 * Run when the player confirms CWSdk.handleBackAction's quit dialog.
 */
package com.elsavia.api;

public interface ExitCallBack {
    void exit();
}
