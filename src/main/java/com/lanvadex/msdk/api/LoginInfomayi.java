package com.lanvadex.msdk.api;

/** The logged-in user; the own server's token is kept statically. */
public class LoginInfomayi {
    /**
     * Set on a successful login, sent on logout and cleared once the logout succeeds.
     */
    public static String zhognshangToken = "";
    public String userId;
    public String userName;
}
