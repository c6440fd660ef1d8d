package com.lanvadex.core;

/** Answer of a request to the own login server. */
public interface RequestCallBack {
    /**
     * ZsPlatform.Answer reads content as JSON with "code" and "data".
     */
    void onRequestSuccess(String content);

    void onRequestError(String errorMsg);

    void onRequestTimeout(String msg);
}
