/*
 * Game-supplied receiver of a payment result, stored in PayCtrl by onlinePay.
 */
package com.elsavia.api;

public interface PayCallBack {
    void success(String msg);

    void failed(String msg);
}
