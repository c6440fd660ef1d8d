/*
 * Robolectric tests of the floating icon and its menu after a login: the icon's side and height,
 * the account, password, phone, kf, gift, home and hide menu items, shaking the icon back, and
 * keeping its place across rotation. floatView() finds the icon as the FloatView window root.
 * openMenu taps it and moves the looper clock forward 150 ms so the delayed menu shows, and menu()
 * then clicks an item and moves on 250 ms more. Text checks go through DemoTestBase's view lookup,
 * so they hit whichever dialog is on top.
 */
package com.elsavia.zgdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.elsavia.local.DataStorage;
import com.elsavia.moduel.floatview.FloatMgr;
import com.elsavia.moduel.floatview.FloatView;
import com.elsavia.moduel.h5.GetPwsList;
import com.elsavia.moduel.web.ProxyWebActivity;
import com.elsavia.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

public class FloatTest extends DemoTestBase {

    /**
     * Returns the first window root that is a FloatView, or null while the icon is not shown.
     */
    private FloatView floatView() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root instanceof FloatView) {
                return (FloatView) root;
            }
        }
        return null;
    }

    /**
     * idleFor moves the looper clock forward, so tasks posted with a delay run. A plain idle()
     * only runs tasks that are already due.
     */
    private void later(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the icon and waits for the menu's delayed show. */
    private void openMenu() {
        floatView().performClick();
        later(150);
    }

    private void menu(String item) {
        openMenu();
        click(item);
        later(250);
    }

    @Test
    public void iconShowsAtSavedSideAndMenuOpensOnThatSide() {
        // The position is saved before login, so the icon created at login reads it; the test
        // expects the right side and y 321.
        DataStorage.saveFloatPosition(activity, false, 0, 321);
        login("secret1");
        assertTrue(floatView().isRight());
        assertEquals(321f, floatView().getFloatY(), 0);
        openMenu();
        // The menu dialog is anchored on the same side as the icon.
        assertEquals(Gravity.RIGHT, ShadowDialog.getLatestDialog().getWindow().getAttributes().gravity);
        click("ch_dialog_float_icon");
        // Tapping the icon inside the open menu dismisses the menu.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void accountShowsUserAndMyInfoCommitsNickname() {
        String name = login("secret1");
        menu("ch_dialog_float_account");
        assertEquals(name, text("ch_dialog_info_user"));
        click("ch_dialog_info_my");
        assertEquals("未绑定", text("ch_dialog_my_info_state"));
        assertEquals("立即绑定", text("ch_dialog_my_info_bound"));
        // An empty nickname is refused with a toast before any request is sent.
        type("ch_dialog_my_info_nick", "");
        click("ch_dialog_my_info_commit");
        assertEquals("昵称不能为空", lastToast());
        type("ch_dialog_my_info_nick", "小明");
        // Choosing the female option makes the stub receive gd "2" and the stored gender become 2.
        click("ch_dialog_my_info_female_des");
        click("ch_dialog_my_info_commit");
        waitUntil(() -> "修改成功".equals(lastToast()));
        assertEquals("小明", session().getAccountEntry().nickName);
        assertEquals(2, session().getAccountEntry().getGender());
        assertEquals("2", StubServer.lastRequest("ucenter/modifyInfo").get("gd"));
        // Going back returns to the account screen, which still shows the same user.
        click("ch_dialog_info_goback");
        assertEquals(name, text("ch_dialog_info_user"));
    }

    @Test
    public void passwordChangeRefusesEmptyFieldsAndNeedsOldPassword() {
        login("secret1");
        menu("ch_dialog_float_account");
        click("ch_dialog_info_pwd");
        // The old-password check comes before the new-password check, so the first submit reports
        // only the old one.
        click("ch_dialog_pwd_ok");
        assertEquals("原始密码不能为空", lastToast());
        type("ch_dialog_login_edit_pwd1", "wrong");
        click("ch_dialog_pwd_ok");
        assertEquals("新密码不能为空", lastToast());
        type("ch_dialog_login_edit_pwd2", "secret2");
        click("ch_dialog_pwd_ok");
        // A wrong old password passes the local checks and is refused by the server, which gives a
        // toast starting with this prefix.
        waitUntil(() -> lastToast().startsWith("修改失败:"));
        type("ch_dialog_login_edit_pwd1", "secret1");
        click("ch_dialog_pwd_ok");
        waitUntil(() -> "修改成功".equals(lastToast()));
    }

    @Test
    public void phoneBindsThenRebindsWithMaskedNumber() {
        login("secret1");
        session().setAccountEntry(null); // an account with no entry yet binds too, and its number is kept
        menu("ch_dialog_float_account");
        click("ch_dialog_info_phone");
        // Sending with an empty phone field is refused locally.
        click("ch_dialog_bound_btn_send");
        assertEquals("手机号不能为空", lastToast());
        type("ch_dialog_bound_edit_phone", "13812345678");
        click("ch_dialog_bound_btn_ok");
        // OK with a phone but no code is also refused before any request.
        assertEquals("验证码不能为空", lastToast());
        click("ch_dialog_bound_btn_send");
        waitUntil(() -> "发送成功".equals(lastToast()));
        // StubServer.lastSmsCode returns the code it made for the latest SMS request.
        type("ch_dialog_bound_edit_code", StubServer.lastSmsCode());
        click("ch_dialog_bound_btn_ok");
        waitUntil(() -> "绑定成功".equals(lastToast()));
        // The number is kept masked, first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", session().getAccountEntry().boundMobile);

        click("ch_dialog_info_goback");
        click("ch_dialog_info_phone");
        // On a second visit the phone item opens the change screen and shows the masked current
        // number.
        assertEquals("138****5678", text("ch_dialog_bound_change_show_phone"));
        click("ch_dialog_bound_btn_send_old");
        waitUntil(() -> "发送成功".equals(lastToast()));
        type("ch_dialog_bound_edit_old_code", StubServer.lastSmsCode());
        type("ch_dialog_bound_edit_new_phone", "13900001111");
        click("ch_dialog_bound_btn_ok");
        // Without the new phone's code, OK only shows a toast.
        assertEquals("请输入验证码", lastToast());
        click("ch_dialog_bound_btn_send_new");
        // The wait covers both the request reaching the stub and the OK button being visible.
        // later(10) then runs any delayed step before the code is typed.
        waitUntil(() -> StubServer.lastRequest("user/newMobileCode") != null && view("ch_dialog_bound_btn_ok") != null);
        later(10);
        type("ch_dialog_bound_edit_new_code", StubServer.lastSmsCode());
        click("ch_dialog_bound_btn_ok");
        waitUntil(() -> "更换成功".equals(lastToast()));
        assertEquals("139****1111", session().getAccountEntry().boundMobile);
    }

    @Test
    public void serviceShowsContactsAndCopiesWhenNoAppOpensThem() {
        login("secret1");
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the kf items take their fallback path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu("ch_dialog_float_kf");
        assertEquals(session().getAccountEntry().qq, text("ch_dialog_kf_qq"));
        click("ch_dialog_kf_item_qq");
        assertEquals("已复制QQ号", lastToast());
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The qq item's fallback puts the account's qq value on the clipboard.
        assertEquals(session().getAccountEntry().qq, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click("ch_dialog_kf_item_wx");
        // The wx item's fallback only shows a toast and copies nothing.
        assertEquals("未安装微信", lastToast());
    }

    @Test
    public void giftAndHomeOpenTheirPagesWithStorageBridge() {
        login("secret1");
        menu("ch_dialog_float_gift");
        // getNextStartedActivity removes the started intent from the queue, so the later call at
        // the home step sees only the next one.
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(session().getAccountEntry().giftWebUrl, gift.getStringExtra("url"));
        ProxyWebActivity web = Robolectric.buildActivity(ProxyWebActivity.class, gift).setup().get();
        WebView webView = findWebView(web.getWindow().getDecorView());
        // The page's JavaScript bridge is registered under the name GetPwsList. A JSON object
        // written with setStorage can be read back by key.
        GetPwsList bridge = (GetPwsList) shadowOf(webView).getJavascriptInterface("GetPwsList");
        bridge.setStorage("{\"giftCode\":\"A1\"}");
        assertEquals("A1", bridge.getStorage("giftCode"));
        assertEquals(gift.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        // Gives the menu's delayed work time to finish before the menu is opened again.
        later(500);
        menu("ch_dialog_float_web");
        assertEquals(session().getAccountEntry().mainWebUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void hideShowsTipOnceAndShakeBringsIconBack() {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSm = shadowOf(sm);
        // The accelerometer is added before login, so it already exists when a listener asks the
        // SensorManager for it.
        shadowSm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        login("secret1");
        menu("ch_dialog_float_hide");
        // 600 ms lets the hide finish and its tip toast appear.
        later(600);
        assertEquals("可以通过摇一摇设备'召唤'悬浮窗", lastToast());
        assertFalse(FloatMgr.isShowing());
        // Element 2 of the saved position is the y value that the rotation test also checks.
        assertTrue(DataStorage.getFloatPosition(activity)[2] >= 0);

        Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // An x acceleration of 30 with 9.8 on z is taken as a shake, and the icon is shown again
        // without further looper time.
        shadowSm.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 0, 9.8f}).build());
        assertTrue(FloatMgr.isShowing());
        assertNotNull(floatView());

        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        menu("ch_dialog_float_hide");
        later(600);
        // An unchanged toast count shows the tip appears only on the first hide.
        assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void rotationKeepsScaledPlaceAndDestroySavesIt() {
        login("secret1");
        // The portrait width and height are read before rotating, because the expected y is scaled
        // by width / height. For example width 480, height 800 and y 400 give 480 * 400 / 800 =
        // 240; multiplying first keeps integer truncation to the last step.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int y = (int) floatView().getFloatY();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        later(10);
        assertEquals(width * y / height, (int) floatView().getFloatY());

        // Destroying the activity hides the icon and stores the y already scaled for landscape.
        controller.pause().stop().destroy();
        assertFalse(FloatMgr.isShowing());
        assertEquals(width * y / height, DataStorage.getFloatPosition(activity)[2]);
    }
}
