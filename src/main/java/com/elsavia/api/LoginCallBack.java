package com.elsavia.api;

public interface LoginCallBack {
    /**
     * Arguments come as name, id, token, the same order as SdkSession.setUser.
     */
    void success(String userName, String userId, String token);

    void failed(String msg);

    /** The player left the login screen through its exit button. */
    void exit();
}
