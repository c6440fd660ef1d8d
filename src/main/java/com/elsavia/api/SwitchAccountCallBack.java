/*
 * Game-supplied callback handed by CWSdk.switchAccount to SwitchAccountMgr.
 */
package com.elsavia.api;

public interface SwitchAccountCallBack {
    void finish();
}
