/*
 * Keeps members' money in memory: recharges, the pre-deposit log, refill cards and redeemed
 * voucher and coupon cards, all seeded from the trade seed when the server is built. Alipay and
 * WeChat Pay requests are only built and signed locally. No code here contacts either service or
 * takes its payment notification, so a recharge made through the app keeps pdr_payment_state "0",
 * and only seeded recharges marked paid reach the pre-deposit log.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static shopserver.TradeKit.obj;
import static shopserver.TradeKit.str;

/**
 * Money: the pre-deposit log and recharges (member_fund, recharge, member_payment_recharge), refill cards,
 * withdrawals, store vouchers (member_voucher) and platform coupons (member_coupon), and the Alipay / WeChat
 * payment requests. Neither wallet can be reached here, so a request is built and signed but never paid.
 */
public class MoneyApi {
    final ShopServer server;
    /** Refill-card number → {amount in cents, member who used it or ""}. */
    private final Map<String, String[]> refillCards = new LinkedHashMap<>();
    /** Voucher / coupon card password → its seed template and who redeemed it. */
    private final Map<String, JsonObject> voucherCards = new LinkedHashMap<>();
    private final Map<String, JsonObject> couponCards = new LinkedHashMap<>();
    private final Map<String, String> redeemedBy = new LinkedHashMap<>();
    private final JsonObject pay;
    /** Our Alipay RSA2 key: a fresh one per start, since there is no merchant key here. */
    private final KeyPair alipayKey;
    private int lastSn;
    private int lastLogId;

    MoneyApi(ShopServer s) {
        server = s;
        JsonObject seed = s.memberApi.tradeSeed;
        pay = seed.has("pay") ? seed.getAsJsonObject("pay") : new JsonObject();
        for (JsonElement e : TradeKit.arr(seed, "refill_cards")) {
            JsonArray a = e.getAsJsonArray();
            addRefillCard(a.get(0).getAsString(), a.get(1).getAsString());
        }
        for (JsonElement e : TradeKit.arr(seed, "vouchers")) {
            addCard(true, e.toString());
        }
        for (JsonElement e : TradeKit.arr(seed, "coupons")) {
            addCard(false, e.toString());
        }
        try {
            // Alipay checks the sign of an app-pay string against the public key the merchant
            // registered with it, so a string signed with this freshly generated key cannot pass
            // the real service's check.
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            alipayKey = g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        seedMoney();

        TradeKit.route(s, "member_fund", "predepositlog", this::pdLog);
        TradeKit.route(s, "member_fund", "pdrechargelist", this::rechargeList);
        TradeKit.route(s, "member_fund", "rechargecard_add", this::refillCard);
        TradeKit.route(s, "recharge", "", this::newRecharge);
        TradeKit.route(s, "recharge", "recharge_order", this::rechargeOrder);
        TradeKit.route(s, "recharge", "pd_cash_add", this::cashAdd);
        TradeKit.route(s, "member_payment_recharge", "pd_pay", this::rechargePay);
        TradeKit.route(s, "member_voucher", "voucher_pwex", r -> redeem(r, voucherCards, true));
        TradeKit.route(s, "member_coupon", "rp_pwex", r -> redeem(r, couponCards, false));
    }

    // ---- for the seed and tests ----

    /** Adds an unused refill card worth amount (yuan). */
    public void addRefillCard(String sn, String amount) {
        synchronized (server.members) {
            refillCards.put(sn, new String[]{String.valueOf(TradeKit.cents(amount)), ""});
        }
    }

    /** Adds a voucher (store) or coupon (platform red packet) card password from its JSON template: code, title,
     *  price, limit, days, and for a voucher store_id. */
    public void addCard(boolean voucher, String template) {
        JsonObject t = server.gson.fromJson(template, JsonObject.class);
        synchronized (server.members) {
            (voucher ? voucherCards : couponCards).put(str(t, "code"), t);
        }
    }

    // ---- for the other answers ----

    /** Vouchers / coupons not used yet and not expired. */
    int usableCount(List<Map<String, Object>> cards) {
        int n = 0;
        long now = System.currentTimeMillis();
        for (Map<String, Object> c : cards) {
            if ("1".equals(c.get("state")) && (Long) c.get("end_time") > now) {
                n++;
            }
        }
        return n;
    }

    /**
     * Pays from the pre-deposit, with a line in its log. For money going out the log carries the amount in
     * lg_freeze_amount, which the app shows as "- amount" (lg_av_amount is the signed change).
     */
    public void pdPay(Member m, long cents, String desc, long when) {
        m.pdCents -= cents;
        log(m, "order_pay", -cents, cents, desc, when);
    }

    /** An Alipay app-pay order string (RSA2-signed with this server's own key), "&amp;" between its fields. */
    String alipayOrder(String outTradeNo, long cents, String subject) {
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", TradeKit.yuan(cents));
        biz.put("subject", subject);
        biz.put("out_trade_no", outTradeNo);
        TreeMap<String, String> p = new TreeMap<>();
        p.put("app_id", str(pay, "alipay_app_id"));
        p.put("biz_content", server.gson.toJson(biz));
        p.put("charset", "utf-8");
        p.put("format", "json");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", TradeKit.time(System.currentTimeMillis()));
        p.put("version", "1.0");
        StringBuilder plain = new StringBuilder();
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            out.append(out.length() == 0 ? "" : "&amp;").append(e.getKey()).append('=').append(enc(e.getValue()));
        }
        try {
            Signature sig = Signature.getInstance("SHA256withRSA");
            sig.initSign(alipayKey.getPrivate());
            sig.update(plain.toString().getBytes(StandardCharsets.UTF_8));
            out.append("&amp;sign=").append(enc(Base64.getEncoder().encodeToString(sig.sign())));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    /** The fields of a WeChat app-pay request, signed (MD5) with the API key from the trade seed. */
    Map<String, Object> wxpayRequest(String outTradeNo, long cents) {
        long now = System.currentTimeMillis();
        TreeMap<String, String> p = new TreeMap<>();
        p.put("appid", str(pay, "wx_appid"));
        p.put("partnerid", str(pay, "wx_mch_id"));
        // WeChat Pay issues a prepay id from its own unified-order call. This one is put together
        // locally from the date, random hex and the last six characters of the trade number, so
        // WeChat does not know it and would refuse a payment made with it.
        p.put("prepayid", "wx" + TradeKit.day(now) + TradeKit.hex(8) + outTradeNo.substring(Math.max(0, outTradeNo.length() - 6)));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", TradeKit.hex(16));
        p.put("timestamp", String.valueOf(now / 1000));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        plain.append("key=").append(str(pay, "wx_api_key"));
        Map<String, Object> out = new LinkedHashMap<>(p);
        out.put("sign", md5(plain.toString()).toUpperCase());
        out.put("total_fee", String.valueOf(cents));
        return out;
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed ----

    /** recharges: [amount, payment_code, paid 0/1, days ago], oldest first; a paid one is in the pre-deposit log. */
    private void seedMoney() {
        long now = System.currentTimeMillis();
        for (Member m : server.members.byId.values()) {
            for (JsonElement e : TradeKit.arr(server.memberApi.seedOf(m), "recharges")) {
                JsonArray a = e.getAsJsonArray();
                addRecharge(m, a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsInt() == 1,
                        now - a.get(3).getAsLong() * 86400000L);
            }
        }
    }

    /** A recharge of amount (yuan) made at when; a paid one (with payment_code) is in the pre-deposit log. */
    public void addRecharge(Member m, String amount, String paymentCode, boolean paid, long when) {
        synchronized (server.members) {
            Map<String, Object> rc = addRecharge(m, TradeKit.cents(amount), when);
            if (paid) {
                rc.put("pdr_payment_code", paymentCode);
                rc.put("pdr_payment_name", OrderApi.paymentName(paymentCode));
                rc.put("pdr_payment_state", "1");
                log(m, "recharge", TradeKit.cents((String) rc.get("pdr_amount")), 0,
                        "充值，充值单号:" + rc.get("pdr_sn"), when);
            }
        }
    }

    private void log(Member m, String type, long av, long freeze, String desc, long when) {
        m.pdLog.add(0, obj("lg_id", String.valueOf(++lastLogId), "lg_type", type,
                "lg_av_amount", TradeKit.yuan(av),
                "lg_freeze_amount", TradeKit.yuan(freeze), "lg_desc", desc, "lg_add_time_text", TradeKit.time(when)));
    }

    private String newSn() {
        return TradeKit.day(System.currentTimeMillis()) + "9" + String.format("%07d", ++lastSn);
    }

    // ---- pre-deposit ----

    private Object pdLog(Req r) throws Refusal {
        Member m = r.member();
        return obj("list", TradeKit.page(m.pdLog, r));
    }

    private Map<String, Object> addRecharge(Member m, long cents, long when) {
        Map<String, Object> rc = obj("pdr_id", String.valueOf(m.recharges.size() + 1), "pdr_sn", newSn(),
                "pdr_amount", TradeKit.yuan(cents), "pdr_payment_code", "", "pdr_payment_name", "",
                "pdr_payment_state", "0", "pdr_add_time_text", TradeKit.time(when));
        m.recharges.add(0, rc);
        return rc;
    }

    private Object rechargeList(Req r) throws Refusal {
        Member m = r.member();
        return obj("list", TradeKit.page(m.recharges, r));
    }

    /** recharge&r=index: a new recharge of pdr_amount; its pdr_sn is the pay_sn. Not logged in is code 0 here,
     *  which the recharge screen takes as "log in again". */
    private Object newRecharge(Req r) throws Refusal {
        Member m = server.members.byKey(r.p("key"));
        if (m == null) {
            throw new Refusal(0, "请登录", "0");
        }
        long cents = TradeKit.cents(r.p("pdr_amount"));
        if (cents <= 0 || cents > 5000000) {
            throw new Refusal("充值金额错误");
        }
        return obj("pay_sn", addRecharge(m, cents, System.currentTimeMillis()).get("pdr_sn"));
    }

    private Map<String, Object> unpaidRecharge(Member m, String sn) throws Refusal {
        for (Map<String, Object> rc : m.recharges) {
            if (rc.get("pdr_sn").equals(sn)) {
                if (!"0".equals(rc.get("pdr_payment_state"))) {
                    throw new Refusal("该充值单已支付");
                }
                return rc;
            }
        }
        throw new Refusal("充值单不存在");
    }

    private Object rechargeOrder(Req r) throws Refusal {
        Member m = r.member();
        return obj("pdinfo", new LinkedHashMap<>(unpaidRecharge(m, r.p("pay_sn"))));
    }

    /** Builds the Alipay / WeChat request for a recharge (pay_sn = pdr_sn, pdr = its amount). */
    private Object rechargePay(Req r) throws Refusal {
        Member m = r.member();
        Map<String, Object> rc = unpaidRecharge(m, r.p("pay_sn"));
        long cents = TradeKit.cents((String) rc.get("pdr_amount"));
        if (TradeKit.cents(r.p("pdr")) != cents) {
            throw new Refusal("充值金额错误");
        }
        String sn = (String) rc.get("pdr_sn");
        switch (r.p("payment_code")) {
            case "alipay":
                return server.orders.raw(obj("code", 200, "type", "alipay", "alipay", alipayOrder(sn, cents, "预存款充值"),
                        "datas", obj("pay_sn", sn, "pay_amount", TradeKit.yuan(cents))));
            case "wxpay_app":
                Map<String, Object> wx = wxpayRequest(sn, cents);
                wx.put("pay_sn", sn);
                wx.put("pay_amount", TradeKit.yuan(cents));
                return server.orders.raw(obj("code", 200, "type", "wxpay_app", "datas", wx));
            default:
                throw new Refusal("支付方式错误");
        }
    }

    /** A withdrawal: the amount moves from the available pre-deposit to the frozen part until it is paid out. */
    private Object cashAdd(Req r) throws Refusal {
        Member m = r.member();
        long cents = TradeKit.cents(r.p("pdc_amount"));
        if (cents <= 0) {
            throw new Refusal("提现金额错误");
        }
        if (cents > m.pdCents) {
            throw new Refusal("预存款余额不足");
        }
        if (r.p("pdc_bank_name").trim().isEmpty() || r.p("pdc_bank_no").trim().isEmpty()
                || r.p("pdc_bank_user").trim().isEmpty()) {
            throw new Refusal("请填写完整的收款信息");
        }
        if (!TradeKit.isMobile(r.p("mobilenum").trim())) {
            throw new Refusal("请填写正确的手机号");
        }
        if (m.paypwd.isEmpty()) {
            throw new Refusal("请先设置支付密码");
        }
        if (!m.paypwd.equals(r.p("password"))) {
            throw new Refusal("支付密码错误");
        }
        long now = System.currentTimeMillis();
        String sn = newSn();
        m.pdCents -= cents;
        m.pdFreezeCents += cents;
        m.cashes.add(0, obj("pdc_sn", sn, "pdc_amount", TradeKit.yuan(cents), "pdc_bank_name", r.p("pdc_bank_name").trim(),
                "pdc_bank_no", r.p("pdc_bank_no").trim(), "pdc_bank_user", r.p("pdc_bank_user").trim(),
                "pdc_payment_state", "0", "pdc_add_time_text", TradeKit.time(now)));
        log(m, "cash_apply", -cents, cents, "申请提现，冻结预存款:提现单号 " + sn, now);
        return obj("pdc_sn", sn);
    }

    // ---- cards ----

    private Object refillCard(Req r) throws Refusal {
        Member m = r.member();
        String sn = r.p("rc_sn").trim();
        if (sn.isEmpty()) {
            throw new Refusal("请输入平台充值卡号");
        }
        server.memberApi.checkCaptcha(r);
        String[] card = refillCards.get(sn);
        if (card == null) {
            throw new Refusal("平台充值卡卡号不存在");
        }
        if (!card[1].isEmpty()) {
            throw new Refusal("该平台充值卡已被使用");
        }
        card[1] = m.member_id;
        m.rcbCents += Long.parseLong(card[0]);
        return "1";
    }

    /** Redeems a voucher (store voucher) or coupon (platform red packet) card password. */
    private Object redeem(Req r, Map<String, JsonObject> cards, boolean voucher) throws Refusal {
        Member m = r.member();
        String code = r.p("pwd_code").trim();
        if (code.isEmpty()) {
            throw new Refusal("请输入卡密");
        }
        server.memberApi.checkCaptcha(r);
        JsonObject t = cards.get(code);
        String kind = voucher ? "代金券" : "平台红包";
        if (t == null) {
            throw new Refusal(kind + "卡密错误");
        }
        String used = (voucher ? "v|" : "c|") + code;
        if (redeemedBy.containsKey(used)) {
            throw new Refusal("该" + kind + "卡密已被兑换");
        }
        redeemedBy.put(used, m.member_id);
        long end = System.currentTimeMillis() + TradeKit.num(t, "days", 30) * 86400000L;
        Map<String, Object> card = obj("code", code, "title", str(t, "title"), "price", str(t, "price"),
                "limit", str(t, "limit"), "state", "1", "end_time", end, "end_time_text", TradeKit.time(end));
        if (voucher) {
            card.put("store_id", str(t, "store_id"));
            card.put("store_name", str(server.catalog.store(str(t, "store_id")), "store_name"));
            m.vouchers.add(0, card);
        } else {
            m.coupons.add(0, card);
        }
        Map<String, Object> shown = new LinkedHashMap<>(card);
        shown.remove("end_time");
        return shown;
    }
}
