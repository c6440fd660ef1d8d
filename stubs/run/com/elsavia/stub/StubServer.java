// Stand-in for the SDK's passport, pay and game servers and the own login server: one local HTTP
// server on 127.0.0.1 with in-memory state, answering each path from the request's own values.
package com.elsavia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
    private static final Random RANDOM = new Random();
    private static String base;
    private static PrivateKey rsaPrivate; // the merchant key: it signs Alipay orders here and never leaves
    private static String couponStatus = "0";
    private static String lastSms;
    private static boolean ownLoginFails;
    private static int seq;
    private static final Map<String, Account> users = new HashMap<>();   // name -> account
    private static final Map<String, Account> byToken = new HashMap<>(); // SDK token -> account
    private static final Map<String, String> ownTokens = new HashMap<>(); // own token -> uid
    private static final Map<String, String> codes = new HashMap<>();     // phone -> SMS code
    private static final Map<String, String> orders = new HashMap<>();    // SDK order -> user name
    private static final Set<String> paid = new HashSet<>();              // SDK orders paid with coins
    private static final Map<String, Map<String, String>> lastRequests = new HashMap<>(); // path -> values

    static class Account {
        String name, pw, uid, tk, atk, bm = "", nick = "", gd = "0", answer;
        int chb, silver; // platform coins and silver, 0 until a test gives some
    }

    public static synchronized String start() {
        if (base == null) {
            try {
                KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
                gen.initialize(1024);
                rsaPrivate = gen.generateKeyPair().getPrivate();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", new StubServer());
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("sdk.server", base);
        return base;
    }

    /** Tests only: pay_status of the next pay/orderInfo answer ("1"/"2" = paid by coupon). */
    public static synchronized void setCouponStatus(String s) {
        couponStatus = s;
    }

    /** Tests only: gives an account its platform coins and silver. */
    public static synchronized void setCoins(String name, int chb, int silver) {
        users.get(name).chb = chb;
        users.get(name).silver = silver;
    }

    /** Tests only: the account's security answer (nothing in the SDK sets one). */
    public static synchronized void setSecurityAnswer(String name, String answer) {
        users.get(name).answer = answer;
    }

    /** Tests only: the last SMS code "sent". */
    public static synchronized String lastSmsCode() {
        return lastSms;
    }

    /** Tests only: the values of the last request to a path, or null. */
    public static synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** Tests only: makes zs/login refuse every login. */
    public static synchronized void setOwnLoginFails(boolean fails) {
        ownLoginFails = fails;
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            Map<String, String> q = new HashMap<>();
            for (String kv : buf.toString("UTF-8").split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            String type = "application/json";
            String body;
            if (path.startsWith("web/")) {
                type = "text/html";
                body = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>" + path
                        + "</h3><p id=\"v\"></p><script>window.GetPwsList.setStorage('{\"k\":\"v\"}');"
                        + "document.getElementById('v').innerText = GetPwsList.getStorage('k');</script></body></html>";
            } else {
                synchronized (StubServer.class) {
                    lastRequests.put(path, q);
                    body = answer(path, q);
                }
            }
            byte[] out = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static String answer(String path, Map<String, String> q) throws Exception {
        JSONObject d = new JSONObject();
        Account a = byToken.get(v(q, "tk"));
        String token = v(q, "token");
        if (a == null && path.matches("user/(tokenRefresh|bind.*|.*MobileCode|reBindMobile)|ucenter/.*"
                + "|passwd/modifyPwd|game/.*|pay/.*|chb/.*|silver/.*")) {
            return fail("登录已过期");
        }
        if (path.startsWith("zs/") && !path.equals("zs/login") && !ownTokens.containsKey(token)) {
            return fail("token无效");
        }
        String un = v(q, "un");
        String bm = v(q, "bm");
        switch (path) {
            case "sdk/init":
            case "user/autoName":
                String name;
                do {
                    name = String.format("cw%06d", RANDOM.nextInt(1000000));
                } while (users.containsKey(name));
                d.put("un", name);
                break;
            case "stat/deviceActive":
                if (v(q, "dn").isEmpty()) {
                    return fail("设备号为空");
                }
                break;
            case "user/login":
                String pw = v(q, "pw");
                if (un.isEmpty() || pw.isEmpty()) {
                    return fail("账号或密码不能为空");
                }
                a = users.get(un);
                if (a == null) {
                    a = new Account();
                    a.name = un;
                    a.pw = pw;
                    a.uid = String.valueOf(100000 + ++seq);
                    users.put(un, a);
                } else if (!a.pw.equals(pw)) {
                    return fail("密码错误");
                }
                a.atk = newToken();
                return login(a, q);
            case "user/autoLogin":
                a = users.get(un);
                if (a == null || !v(q, "atk").equals(a.atk)) {
                    return fail("登录已过期");
                }
                return login(a, q);
            case "user/tokenRefresh":
                d.put("tk", newToken(a));
                break;
            case "ucenter/modifyInfo":
                if (v(q, "nick").isEmpty()) {
                    return fail("昵称不能为空");
                }
                a.nick = v(q, "nick");
                a.gd = v(q, "gd");
                break;
            case "passwd/modifyPwd":
                if (!a.pw.equals(v(q, "pw"))) {
                    return fail("原密码错误");
                }
                if (v(q, "npw").isEmpty()) {
                    return fail("新密码不能为空");
                }
                a.pw = v(q, "npw");
                break;
            case "user/bindAuthCode":
            case "user/newMobileCode":
                if (!bm.matches("1\\d{10}")) {
                    return fail("手机号格式错误");
                }
                sms(bm);
                break;
            case "user/oldMobileCode":
                if (a.bm.isEmpty()) {
                    return fail("未绑定手机");
                }
                sms(a.bm);
                break;
            case "user/bindVerifyCode":
                if (!codeOk(bm, v(q, "ac"))) {
                    return fail("验证码错误");
                }
                codes.remove(bm);
                a.bm = bm;
                break;
            case "user/reBindMobile":
                if (!codeOk(a.bm, v(q, "oac")) || !codeOk(bm, v(q, "nac"))) {
                    return fail("验证码错误");
                }
                codes.remove(a.bm);
                codes.remove(bm);
                a.bm = bm;
                break;
            case "passwd/mbEmailCode":
            case "passwd/verifyQuestion":
            case "passwd/gateWay":
            case "passwd/mbVerifyMcode":
                a = users.get(un);
                if (a == null) {
                    return fail("账号不存在");
                }
                if (path.equals("passwd/mbEmailCode")) {
                    if (!v(q, "e").contains("@")) {
                        return fail("邮箱格式错误");
                    }
                    System.out.println("[mail] " + v(q, "e") + ": " + un);
                } else if (path.equals("passwd/gateWay")) {
                    // phone recovery: a code goes to the bound phone
                    if (a.bm.isEmpty()) {
                        return fail("未绑定手机");
                    }
                    sms(a.bm);
                    d.put("un", un).put("bm", mask(a.bm));
                } else {
                    boolean ok = path.equals("passwd/verifyQuestion") ? v(q, "qa").equals(a.answer) : codeOk(a.bm, v(q, "ac"));
                    if (!ok) {
                        return fail(path.equals("passwd/verifyQuestion") ? "密保答案错误" : "验证码错误");
                    }
                    if (v(q, "pw").isEmpty()) {
                        return fail("密码不能为空");
                    }
                    codes.remove(a.bm);
                    a.pw = v(q, "pw");
                }
                break;
            case "game/roleLevel":
            case "game/enterGame":
                if (v(q, "rn").isEmpty() || !v(q, "lv").matches("\\d+")) {
                    return fail("角色信息错误");
                }
                break;
            case "pay/orderInfo":
                String pt = v(q, "pt");
                if (!pt.matches("2|23|25")) {
                    return fail("不支持的支付方式");
                }
                if (!v(q, "oa").matches("[1-9]\\d*")) {
                    return fail("金额错误");
                }
                String order = "SDK" + System.currentTimeMillis() + ++seq;
                orders.put(order, a.name);
                d.put("sdk_orderno", order).put("pay_status", couponStatus);
                d.put("pay_amt", "0".equals(couponStatus) ? "0" : v(q, "oa"));
                couponStatus = "0";
                if (pt.equals("2")) {
                    String info = "partner=\"2088" + String.format("%012d", Math.abs((long) v(q, "ai").hashCode()))
                            + "\"&seller_id=\"pay" + v(q, "ai") + "@game-sdk.example\"&out_trade_no=\"" + order
                            + "\"&subject=\"" + v(q, "gp") + "\"&body=\"" + v(q, "ge") + "\"&total_fee=\""
                            + new BigDecimal(v(q, "oa")).movePointLeft(2) + "\"&notify_url=\"" + base + "pay/notify/" + order
                            + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
                    Signature sign = Signature.getInstance("SHA1WithRSA");
                    sign.initSign(rsaPrivate);
                    sign.update(info.getBytes("UTF-8"));
                    d.put("order_info", info + "&sign=\"" + URLEncoder.encode(Base64.getEncoder().encodeToString(sign.sign()), "UTF-8")
                            + "\"&sign_type=\"RSA\"");
                } else {
                    d.put("token_id", "WX" + ++seq);
                }
                break;
            case "chb/payment":
            case "silver/payment":
                String so = v(q, "so");
                if (!a.name.equals(orders.get(so))) {
                    return fail("订单不存在");
                }
                if (paid.contains(so)) {
                    return fail("订单已支付");
                }
                boolean chb = path.equals("chb/payment");
                String nc = v(q, chb ? "nc" : "ns");
                if (!nc.matches("[1-9]\\d*")) {
                    return fail("金额错误");
                }
                long amount = Long.parseLong(nc);
                if (amount > (chb ? a.chb : a.silver)) {
                    return fail("余额不足");
                }
                if (chb) {
                    a.chb -= amount;
                } else {
                    a.silver -= amount;
                }
                paid.add(so);
                break;
            case "zs/login":
                Account sdk = byToken.get(token);
                if (ownLoginFails || v(q, "uid").isEmpty() || sdk == null || !sdk.uid.equals(v(q, "uid"))) {
                    return fail("登录验证失败");
                }
                String own = newToken();
                ownTokens.put(own, sdk.uid);
                d.put("token", own).put("uid", sdk.uid);
                break;
            case "zs/logout":
                ownTokens.remove(token);
                break;
            case "zs/order":
                d.put("order", "ZS" + ++seq);
                break;
            case "zs/online":
            case "zs/role":
                break;
            default:
                return fail("未知接口");
        }
        return ok(d);
    }

    private static String login(Account a, Map<String, String> q) throws JSONException {
        String ai = v(q, "ai");
        JSONObject d = new JSONObject().put("un", a.name).put("uid", a.uid).put("tk", newToken(a)).put("atk", a.atk)
                .put("bm", mask(a.bm)).put("qq", "800" + ai).put("wx", "kf" + ai).put("mwu", base + "web/main.html")
                .put("gwu", base + "web/gift.html").put("nick", a.nick).put("qc", "600" + ai).put("qck", "k" + ai)
                .put("gd", a.gd).put("ps", "[2,23,25]");
        return ok(d);
    }

    private static String newToken(Account a) {
        byToken.remove(a.tk);
        a.tk = newToken();
        byToken.put(a.tk, a);
        return a.tk;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void sms(String phone) {
        lastSms = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, lastSms);
        System.out.println("[sms] " + phone + ": " + lastSms);
    }

    private static boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private static String mask(String phone) {
        return phone.isEmpty() ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String v(Map<String, String> q, String k) {
        String s = q.get(k);
        return s == null ? "" : s.trim();
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", "ok").put("data", data).toString();
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).toString();
    }
}
