package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/** Result of a QQ member query. */
public interface TgQQvipListener {
    /**
     * Declared by ZsPlatform.tgpla_qq_members.
     */
    void onResult(int code, Bundle bundle);
}
