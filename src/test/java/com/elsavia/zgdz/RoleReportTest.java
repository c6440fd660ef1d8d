/*
 * Checks the SDK's role reports, token refresh, H5 password-recovery requests and coin payments
 * against the local StubServer, starting each test logged in. Every asynchronous call gets an
 * Answer, which turns whichever callback fires into one string, and the test polls until that
 * string appears. Where one request leaves no callback, the test instead reads StubServer's record
 * of the last values sent to a path, or the last toast. Server state such as the security answer,
 * coin balances and orders is changed through StubServer's test setters and is looked up by the
 * account name saved at login.
 */
package com.elsavia.zgdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elsavia.api.CWSdk;
import com.elsavia.api.UpdateRoleCallBack;
import com.elsavia.http.IRequestListener;
import com.elsavia.moduel.game.TokenRefresh;
import com.elsavia.moduel.h5.H5RequestApi;
import com.elsavia.moduel.pay.GameMoneyInfo;
import com.elsavia.moduel.pay.OrderInfo;
import com.elsavia.moduel.pay.PayDialog;
import com.elsavia.moduel.pay.PayRequestApi;
import com.elsavia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

public class RoleReportTest extends DemoTestBase {
    /**
     * The account name returned by login("secret1"). StubServer keys its accounts by name, so
     * setSecurityAnswer and setCoins need it.
     */
    private String name;

    /** Records what a request listener was handed. */
    static class Answer<T> implements IRequestListener<T>, UpdateRoleCallBack {
        /**
         * Volatile so that a write made on the callback's thread is seen by the thread polling in
         * await. Failures read like "failed:0:余额不足", and a success with null data gives "ok:null".
         */
        volatile String result;

        public void success(T t) { result = "ok:" + t; }
        public void failed(int code, String msg) { result = "failed:" + code + ":" + msg; }
        public void success() { result = "ok"; }
        public void failed(String msg) { result = "failed:" + msg; }
    }

    /**
     * Returns as soon as any callback has set a result, so each Answer is meant for a single
     * request.
     */
    private String await(final Answer<?> answer) {
        waitUntil(() -> answer.result != null);
        return answer.result;
    }

    @Before
    public void logIn() throws Exception {
        name = login("secret1");
        // The static refresh time would otherwise carry over from an earlier test's refresh.
        // Resetting it through reflection lets each test's first refresh start fresh.
        Field last = TokenRefresh.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /**
     * StubServer keeps only the newest values per path, so the wait also checks the type. Without
     * it, the report from an earlier button would already satisfy the wait.
     */
    private Map<String, String> reported(String button, String type) {
        click(button);
        waitUntil(() -> StubServer.lastRequest("zs/role") != null
                && type.equals(StubServer.lastRequest("zs/role").get("type")));
        return StubServer.lastRequest("zs/role");
    }

    @Test
    public void roleButtonsReportTheRoleToTheOwnServer() {
        assertEquals("啦啦", reported("loginserver", "loginServer").get("rolename"));
        assertEquals("风云再起", reported("logincreate", "createRoleInfo").get("serverName"));
        assertEquals("1", reported("loginServerBefore", "loginServerBefore").get("serverId"));
    }

    @Test
    public void levelUpAndRoleChoiceAlsoReachTheSdkServer() {
        reported("loginRoleLevel", "postRoleLevel");
        waitUntil(() -> StubServer.lastRequest("game/roleLevel") != null);
        assertEquals("2", StubServer.lastRequest("game/roleLevel").get("lv"));
        reported("entryGameView", "enterGameView");
        waitUntil(() -> StubServer.lastRequest("game/enterGame") != null);
        Map<String, String> enter = StubServer.lastRequest("game/enterGame");
        assertEquals("3", enter.get("ri"));
        assertEquals("风云再起", enter.get("sn"));

        Answer<Void> level = new Answer<Void>();
        CWSdk.updateLevel("啦啦", 3, level);
        assertEquals("ok", await(level));
        // With a token StubServer never issued, no account is found for tk, so the update fails
        // with the server's expired-login message through the one-argument failed.
        session().setToken("expired");
        Answer<Void> refused = new Answer<Void>();
        CWSdk.updateLevel("啦啦", 4, refused);
        assertEquals("failed:登录已过期", await(refused));
    }

    @Test
    public void tokenRefreshRenewsTokenOnceInTenSeconds() {
        String old = session().getToken();
        Answer<String> first = new Answer<String>();
        TokenRefresh.refresh(first);
        String answer = await(first);
        // The refresh hands over the new token, and the session now holds the same value.
        assertEquals("ok:" + session().getToken(), answer);
        assertNotEquals(old, session().getToken());
        Answer<String> second = new Answer<String>();
        TokenRefresh.refresh(second);
        // A second refresh straight after the first fails with code 0 and no message.
        assertEquals("failed:0:null", await(second));
        assertFalse(TokenRefresh.tokenRefreshSync());
    }

    @Test
    public void tokenRefreshFailsWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the refresh fails with the same code and message as the refused
        // second refresh above.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer<String> answer = new Answer<String>();
        TokenRefresh.refresh(answer);
        assertEquals("failed:0:null", await(answer));
        assertFalse(TokenRefresh.tokenRefreshSync());
    }

    @Test
    public void syncTokenRefreshKeepsTheNewToken() throws Exception {
        String old = session().getToken();
        final boolean[] ok = new boolean[1];
        // Joining before the asserts makes sure the result is read only after the thread has
        // ended. The one-element array carries the value out of the lambda.
        Thread t = new Thread(() -> ok[0] = TokenRefresh.tokenRefreshSync());
        t.start();
        t.join();
        assertTrue(ok[0]);
        assertNotEquals(old, session().getToken());
    }

    @Test
    public void h5RequestsHandOnTheServersAnswer() {
        // The account has no security answer until this call sets one, so verifyQuestion cannot
        // succeed without it.
        StubServer.setSecurityAnswer(name, "答案");
        Answer<String> wrong = new Answer<String>();
        H5RequestApi.verifyQuestion(name, "随便", "newpw1", wrong);
        assertEquals("failed:0:密保答案错误", await(wrong));
        Answer<String> question = new Answer<String>();
        H5RequestApi.verifyQuestion(name, "答案", "newpw1", question);
        assertEquals("ok:null", await(question));
        Answer<String> gateway = new Answer<String>();
        H5RequestApi.post(name, gateway);
        // This account never bound a phone, so phone recovery is refused. Only part of the answer
        // is checked.
        assertTrue(await(gateway).contains("未绑定手机"));
        Answer<String> verify = new Answer<String>();
        H5RequestApi.verify(name, "000000", "newpw2", verify);
        assertEquals("failed:0:验证码错误", await(verify));
        H5RequestApi.sendEmail(name, "player@example.com");
        // sendEmail takes no listener, so its outcome is read from the toast.
        waitUntil(() -> "邮件发送成功".equals(lastToast()));
        H5RequestApi.sendEmail("nobody", "player@example.com");
        waitUntil(() -> "邮件发送失败:账号不存在".equals(lastToast()));
    }

    @Test
    public void chPayNeedsAnOrderOfThisUserAndEnoughCoins() {
        Answer<String> unknown = new Answer<String>();
        PayRequestApi.chPay(true, "SDK-none", 10, unknown);
        assertEquals("failed:0:订单不存在", await(unknown));
        GameMoneyInfo info = new GameMoneyInfo();
        info.money = 6;
        info.gameMoney = 60;
        // Overriding success stores just the SDK order number, so await returns that number rather
        // than "ok:" plus the object.
        Answer<OrderInfo> order = new Answer<OrderInfo>() {
            public void success(OrderInfo o) { result = o.sdkOrder; }
        };
        PayRequestApi.getOrder(PayDialog.PAY_TYPE_ALIPAY, info, null, 0, order);
        String sdkOrder = await(order);
        Answer<String> noCoins = new Answer<String>();
        // A new account holds 0 coins and 0 silver, so a 60 payment is refused whichever balance
        // is charged.
        PayRequestApi.chPay(false, sdkOrder, 60, noCoins);
        assertEquals("failed:0:余额不足", await(noCoins));
        // Only an amount above the balance is refused, so 60 coins exactly cover the 60 payment.
        StubServer.setCoins(name, 60, 0);
        Answer<String> paid = new Answer<String>();
        PayRequestApi.chPay(true, sdkOrder, 60, paid);
        assertEquals("ok:null", await(paid));
        Answer<String> again = new Answer<String>();
        // The order stays in StubServer's paid set, and that check comes before the balance check,
        // so repeating the payment gives "already paid".
        PayRequestApi.chPay(true, sdkOrder, 60, again);
        assertEquals("failed:0:订单已支付", await(again));
    }
}
