package com.lanvadex.msdk.api;

/** Init data: the channel app key. */
public class InitBeanmayi {
    /**
     * Held by ZsPlatform as init and handed to the order, role and statistics requests.
     */
    public String appKey;

    public InitBeanmayi(String appKey) {
        this.appKey = appKey;
    }
}
