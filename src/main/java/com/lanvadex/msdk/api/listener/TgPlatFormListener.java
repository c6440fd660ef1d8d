/*
 * The adapter reports through these: a login of type 1 goes to LoginCallback, others to
 * ChangeAccountCallback, and the base exitGame passes 1.
 */
package com.lanvadex.msdk.api.listener;

import android.os.Bundle;

/** Results for the game: code 1 success, 2 failure. */
public interface TgPlatFormListener {
    void InitCallback(int code, Bundle bundle);

    void LoginCallback(int code, Bundle bundle);

    void ChangeAccountCallback(int code, Bundle bundle);

    void payCallback(int code, Bundle bundle);

    void ExitCallback(int code, Bundle bundle);

    void LoginOutCallback(int code, Bundle bundle);
}
