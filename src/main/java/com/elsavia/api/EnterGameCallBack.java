/*
 * Outcome of the enter-game report; success runs on server acceptance.
 */
package com.elsavia.api;

public interface EnterGameCallBack {
    void success();

    void exit();
}
