/*
 * Role-level report result: failed carries the server's or network message.
 */
package com.elsavia.api;

public interface UpdateRoleCallBack {
    void success();

    void failed(String errorMsg);
}
