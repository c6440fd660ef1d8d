/*
 * Tests the pay dialog after the login done in @Before: the order shown, each pay item, the item
 * order taken from paySort, the remembered last type, orders paid by coupon, close and help,
 * server errors, and how client result codes are mapped. The pay client classes answer unpaid
 * unless a static setter (PayTask.setNextResultStatus, PayPlugin.setNextResult,
 * WechatPayPlugin.setNextRespCode) is called first, so each test checks the failure print before
 * the success print. payWith opens the dialog, picks an item by index, submits and waits for the
 * printed outcome.
 */
package com.elsavia.zgdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elsavia.local.DataStorage;
import com.elsavia.moduel.game.GameInfo;
import com.elsavia.api.PayCallBack;
import com.elsavia.moduel.pay.IpayNowMgr;
import com.elsavia.moduel.pay.PayCtrl;
import com.elsavia.moduel.pay.WechatPayMgr;
import com.elsavia.moduel.web.ProxyWebActivity;
import com.elsavia.stub.StubServer;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.lanvadex.msdk.ZSwanCore;
import com.switfpass.pay.activity.PayPlugin;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;

import static org.robolectric.Shadows.shadowOf;

public class PayTest extends DemoTestBase {

    @Before
    public void logIn() {
        login("secret1");
    }

    private void openPay() {
        click("ch_layout_pay_top");
        waitUntil(() -> view("ch_dailog_pay_sumbit") != null);
    }

    private void payWith(int item, String expectedPrint) {
        openPay();
        click("ch_dialog_pay_item_type_" + item);
        click("ch_dailog_pay_sumbit");
        waitForPrint(expectedPrint);
    }

    /** A pay item's child view, or null when the item is hidden. */
    private View itemPart(int item, String part) {
        View v = view("ch_dialog_pay_item_type_" + item);
        // view() returns null for a hidden item, so its parts and label come back null too.
        return v == null ? null : v.findViewById(activity.getResources().getIdentifier(part, "id", activity.getPackageName()));
    }

    private String itemLabel(int item) {
        View tv = itemPart(item, "ch_layout_pay_tv");
        return tv == null ? null : ((TextView) tv).getText().toString();
    }

    private void closePay() {
        click("ch_dialog_pay_exit");
        // Closing the dialog is reported as a pay failure.
        waitForPrint("支付失败");
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheClientPays() {
        openPay();
        assertEquals("1 【钻石】", text("ch_dialog_pay_game_money"));
        assertEquals("￥1.0", text("ch_dialog_pay_money"));
        click("ch_dailog_pay_sumbit");
        waitForPrint("支付失败");
        assertEquals("支付取消", lastToast());
        // The order request for item 0 carries pt "2".
        assertEquals("2", StubServer.lastRequest("pay/orderInfo").get("pt"));

        // With this next status set, paying again with the same item succeeds.
        PayTask.setNextResultStatus("9000");
        payWith(0, "支付成功");
    }

    @Test
    public void wechatResultComesBackThroughOnActivityResult() {
        payWith(1, "支付失败");
        assertEquals("未完成支付", lastToast());
        PayPlugin.setNextResult("success");
        payWith(1, "支付成功");
    }

    @Test
    public void ipayNowAnswersUnpaidUnlessThePluginPays() {
        payWith(2, "支付失败");
        assertEquals("交易状态:取消", lastToast());
        WechatPayPlugin.setNextRespCode("00");
        payWith(2, "支付成功");
    }

    @Test
    public void paySortDropsBlockedTypesAndFallsBackToDefault() {
        // With this paySort only one item remains, and index 1 is hidden.
        session().getGameInfo().paySort = "[20,23,22,24]";
        openPay();
        assertEquals("微信", itemLabel(0));
        assertNull(itemLabel(1));
        closePay();

        // A fresh GameInfo has no such list, so the dialog falls back to its default items: three,
        // with tag 25 on index 1.
        session().setGameInfo(new GameInfo());
        openPay();
        assertEquals("支付宝", itemLabel(0));
        assertEquals("微信", itemLabel(1));
        assertEquals(25, view("ch_dialog_pay_item_type_1").getTag());
        assertNull(itemLabel(2));
    }

    @Test
    public void decimalMoneyPaysItsWholePartAsGameMoney() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("money", "6.5");
        info.put("goodName", "钻石");
        ZSwanCore.getInstance().pay(activity, info);
        waitUntil(() -> view("ch_dailog_pay_sumbit") != null);
        // Money 6.5 shows 6 as game money (the whole part) but charges ￥6.5.
        assertEquals("6 【钻石】", text("ch_dialog_pay_game_money"));
        assertEquals("￥6.5", text("ch_dialog_pay_money"));
    }

    @Test
    public void lastUsedTypeIsChosen() {
        DataStorage.saveLastPayType(activity, 25);
        openPay();
        assertEquals(View.VISIBLE, itemPart(2, "ch_layout_pay_select").getVisibility());
        assertEquals(View.INVISIBLE, itemPart(0, "ch_layout_pay_select").getVisibility());
    }

    @Test
    public void couponPaidOrderNeedsNoClient() {
        // With this coupon status the server marks the order paid, so success is printed without
        // any pay client.
        StubServer.setCouponStatus("1");
        openPay();
        click("ch_dailog_pay_sumbit");
        waitForPrint("支付成功");
        assertEquals("支付成功", lastToast());
    }

    @Test
    public void closeCancelsAndHelpOpensHelpPage() {
        openPay();
        closePay();
        openPay();
        click("ch_dialog_pay_quest");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("sdk/sdkHelp"));
    }

    @Test
    public void failedOrderShowsServerMessage() {
        openPay();
        // The token is replaced after the dialog has opened, so the order request fails and its
        // message is shown as a toast.
        session().setToken("expired");
        click("ch_dailog_pay_sumbit");
        waitUntil(() -> "登录已过期".equals(lastToast()));
    }

    @Test
    public void clientResultCodesDecidePaidOrNot() {
        final String[] result = new String[1];
        // Each case pairs a code with the expected callback result: paid, a failure message, or
        // null, which marks the IpayNowMgr path. The code with a trailing space still counts as
        // paid, and "fail" is appended to the message.
        String[][] cases = {{"SUCCESS ", "paid"}, {"notpay", "未完成支付"}, {"fail", "未完成支付:fail"}, {"01", null}};
        for (String[] c : cases) {
            result[0] = null;
            // Type and callback are set again on every pass, so each result goes to this test's
            // callback. The result array lets the anonymous class write it.
            PayCtrl.setCurrentType(PayCtrl.TYPE_CP);
            PayCtrl.setCpCallBack(new PayCallBack() {
                public void success(String s) { result[0] = "paid"; }
                public void failed(String s) { result[0] = s; }
            });
            if (c[1] == null) {
                WechatPayPlugin.setNextRespCode(c[0]);
                IpayNowMgr.pay(activity, "WX1", 1f);
                // The IpayNowMgr result arrives later, so the loop waits for it;
                // WechatPayMgr.handleResult answers before it returns, so that branch asserts at
                // once.
                waitUntil(() -> result[0] != null);
                assertTrue(result[0].startsWith("交易状态:失败"));
            } else {
                Bundle extras = new Bundle();
                extras.putString("resultCode", c[0]);
                WechatPayMgr.handleResult(activity, extras);
                assertEquals(c[1], result[0]);
            }
        }
    }
}
