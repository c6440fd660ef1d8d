/*
 * Tests the demo's login flows against StubServer: first login with the filled-in auto name, local
 * refusal of empty fields, a wrong password, failure of the own-server step, auto-login on a later
 * start, switching accounts, logout and exit. The demo reports each outcome by printing a line, so
 * most tests wait for that text. LoginInfomayi.zhognshangToken is the static token that
 * RequestManager's token-bearing calls send; it is expected to be non-empty after login and empty
 * after logout or exit.
 */
package com.elsavia.zgdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.elsavia.local.UserDBHelper;
import com.elsavia.moduel.floatview.FloatMgr;
import com.elsavia.stub.StubServer;
import com.lanvadex.msdk.api.LoginInfomayi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LoginTest extends DemoTestBase {

    @Test
    public void firstLoginFillsAutoNameSavesAccountAndShowsFloatIcon() {
        String autoName = session().getAutoUserName();
        String name = login("secret1");
        assertEquals(autoName, name);
        assertTrue(FloatMgr.isShowing());
        assertFalse(LoginInfomayi.zhognshangToken.isEmpty());
        // The account just used becomes the first saved entry.
        assertEquals(name, UserDBHelper.getUserList(activity).get(0).userName);
    }

    @Test
    public void emptyFieldsAreRefused() {
        click("loginBtn");
        // The user name is checked before the password, so the first submit reports only the
        // missing name.
        type("ch_dialog_login_edit_user", "");
        click("ch_dialog_login_entergame");
        assertEquals("请输入用户名", lastToast());
        type("ch_dialog_login_edit_user", "someone");
        click("ch_dialog_login_entergame");
        assertEquals("请输入密码", lastToast());
    }

    @Test
    public void wrongPasswordIsRefusedAndDialogStays() {
        String name = login("secret1");
        click("loginBtn");
        type("ch_dialog_login_edit_user", name);
        type("ch_dialog_login_edit_pwd", "wrong");
        click("ch_dialog_login_entergame");
        waitUntil(() -> "密码错误".equals(lastToast()));
        // After the refusal the login dialog is still open, because its enter button is still
        // visible.
        assertNotNull(view("ch_dialog_login_entergame"));
    }

    @Test
    public void failedOwnServerLoginReportsFailure() {
        // The stub flag is static, so it is cleared in finally even when an assertion fails and
        // cannot leak into other tests.
        StubServer.setOwnLoginFails(true);
        try {
            click("loginBtn");
            type("ch_dialog_login_edit_pwd", "secret1");
            click("ch_dialog_login_entergame");
            waitForPrint("登陆失败");
            // A failure in the own-server step turns the whole login into a failure, even though
            // the first step went through.
            assertFalse(hasPrinted("登陆成功"));
        } finally {
            StubServer.setOwnLoginFails(false);
        }
    }

    @Test
    public void laterStartLogsInBySavedAccountAfterTwoSeconds() {
        String name = login("secret1");
        restartDemo();
        click("loginBtn");
        assertEquals("欢迎回来, " + name, text("ch_dialog_username"));
        // A later start shows the welcome dialog for the saved account and logs in by itself once
        // the looper clock reaches 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitForPrint("登陆成功");
        assertEquals(name, session().getUserName());
    }

    @Test
    public void changeUserWithinTwoSecondsOpensLoginDialog() throws Exception {
        login("secret1");
        restartDemo();
        click("loginBtn");
        click("ch_dialog_change_user");
        // Change user is pressed before the 2 s pass; after 2500 ms and settle(), the auto-login
        // has not run and the login dialog shows instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        settle();
        assertNotNull(view("ch_dialog_login_entergame"));
        assertFalse(hasPrinted("登陆成功"));
    }

    @Test
    public void switchAccountLogsInAgainAsChange() {
        login("secret1");
        click("ch_dialog_float_hide");
        // The switch goes through the same two-second welcome dialog and ends with the
        // change-account print and the icon shown again.
        waitUntil(() -> view("ch_dialog_change_user") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitForPrint("切换账号成功");
        assertTrue(FloatMgr.isShowing());
    }

    @Test
    public void logoutRevokesOwnToken() {
        login("secret1");
        click("ch_layout_pay_img");
        waitForPrint("注销成功");
        // After logout the static token is the empty string, not null.
        assertEquals("", LoginInfomayi.zhognshangToken);
    }

    @Test
    public void exitConfirmationExitsOrKeepsGame() {
        login("secret1");
        click("ch_layout_pay_tv");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button keeps the game running.
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key opens the same confirmation; its positive button finishes the activity and
        // also clears the token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPrint("退出成功");
        assertTrue(activity.isFinishing());
        assertEquals("", LoginInfomayi.zhognshangToken);
    }
}
