package com.elsavia.http;

/**
 * Answer of a blocking request: code 1 is success, data holds the answer's data.
 */
public class RequestSyncResult<T> {
    public T data;
    public int code;
    public String msg;

    /**
     * Only 1 succeeds; a missing code (0) and a network failure (-1) both fail.
     */
    public boolean isSuccess() {
        return code == 1;
    }
}
