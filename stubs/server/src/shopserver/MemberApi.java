package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.TradeKit.obj;
import static shopserver.TradeKit.str;

/**
 * Members and their security: SMS codes (connect), login / register / logout, the member centre
 * (member_index), account settings and the step-by-step password / mobile / pay-password changes
 * (member_account), the captcha key (vercode) and the points log (member_points).
 * The SMS gateway is not rebuilt: each code is written to the log and kept for {@link #lastSms}.
 */
public class MemberApi {
    static final int SMS_SECONDS = 60;
    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final long CODEKEY_VALID_MS = 30 * 60 * 1000L;

    final ShopServer server;
    final Members members;
    /** stubs/server/seed-trade.json: read here, used by the other trade answers too. */
    final JsonObject tradeSeed;
    /** "mobile|purpose" → {code, time}. */
    private final Map<String, String[]> sms = new LinkedHashMap<>();
    private final Map<String, String> lastSmsByMobile = new LinkedHashMap<>();
    /** codekey → time issued. */
    private final Map<String, Long> codekeys = new LinkedHashMap<>();
    private int avatarSeq;

    MemberApi(ShopServer s) {
        server = s;
        members = s.members;
        tradeSeed = TradeKit.loadTradeSeed(s);
        seedMembers();

        TradeKit.route(s, "connect", "get_sms_captcha", this::getSmsCaptcha);
        TradeKit.route(s, "connect", "check_sms_captcha", this::checkSmsCaptcha);
        TradeKit.route(s, "connect", "sms_register", this::smsRegister);
        TradeKit.route(s, "connect", "find_password", this::findPassword);
        TradeKit.route(s, "login", "", this::login);
        TradeKit.route(s, "login", "register", this::register);
        TradeKit.route(s, "logout", "", this::logout);
        TradeKit.route(s, "member_index", "", this::memberIndex);
        TradeKit.route(s, "member_index", "my_asset", this::myAsset);
        TradeKit.route(s, "member_account", "index", this::accountIndex);
        TradeKit.route(s, "member_account", "get_mobile_info", this::mobileInfo);
        TradeKit.route(s, "member_account", "ajax_update_avatar", this::updateAvatar);
        TradeKit.route(s, "member_account", "modify_password_step2", r -> sendToBound(r, "modify_password"));
        TradeKit.route(s, "member_account", "modify_password_step3", r -> passStep(r, "modify_password"));
        TradeKit.route(s, "member_account", "modify_password_step5", r -> setPassword(r, false));
        TradeKit.route(s, "member_account", "modify_paypwd_step2", r -> sendToBound(r, "modify_paypwd"));
        TradeKit.route(s, "member_account", "modify_paypwd_step3", r -> passStep(r, "modify_paypwd"));
        TradeKit.route(s, "member_account", "modify_paypwd_step5", r -> setPassword(r, true));
        TradeKit.route(s, "member_account", "modify_mobile_step2", r -> sendToBound(r, "modify_mobile"));
        TradeKit.route(s, "member_account", "modify_mobile_step3", r -> passStep(r, "modify_mobile"));
        TradeKit.route(s, "member_account", "bind_mobile_step1", this::bindMobileStep1);
        TradeKit.route(s, "member_account", "bind_mobile_step2", this::bindMobileStep2);
        TradeKit.route(s, "vercode", "makecodekey", this::makeCodekey);
        TradeKit.route(s, "member_points", "pointslog", this::pointsLog);
    }

    // ---- for tests and the other answers ----

    /** The last SMS code sent to this mobile (any purpose), or null. */
    public String lastSms(String mobile) {
        synchronized (members) {
            return lastSmsByMobile.get(mobile);
        }
    }

    /** Adds (or takes, when negative) points with a line in the member's points log. */
    public void addPoints(Member m, int points, String stage, String desc, long when) {
        m.points += points;
        m.pointsLog.add(0, obj("pl_id", String.valueOf(m.pointsLog.size() + 1), "pl_points", String.valueOf(points),
                "pl_stage", stage, "stagetext", stageText(stage), "pl_desc", desc, "addtimetext", TradeKit.time(when)));
    }

    /** The member's level from the seed's "levels" ([name, points from, discount]): the highest one reached. */
    JsonArray level(Member m) {
        JsonArray best = null;
        for (JsonElement e : TradeKit.arr(tradeSeed, "levels")) {
            JsonArray l = e.getAsJsonArray();
            if (m.points >= l.get(1).getAsInt() && (best == null || l.get(1).getAsInt() >= best.get(1).getAsInt())) {
                best = l;
            }
        }
        if (best == null) {
            best = new JsonArray();
            best.add("V0");
            best.add(0);
            best.add("10");
        }
        return best;
    }

    /** The member's discount in tenths ("9.8" means 98% of the price). */
    String discount(Member m) {
        return level(m).get(2).getAsString();
    }

    /** Checks a captcha sent with a codekey from makecodekey. The app draws the picture itself and sends the
     *  code it drew, so any well-formed code is taken with a codekey this server issued and that has not expired. */
    void checkCaptcha(Req r) throws Refusal {
        Long issued = codekeys.get(r.p("codekey"));
        if (issued == null || System.currentTimeMillis() - issued > CODEKEY_VALID_MS
                || !r.p("captcha").matches("[A-Za-z0-9]{4}")) {
            throw new Refusal("验证码错误");
        }
    }

    static String stageText(String stage) {
        switch (stage) {
            case "regist":
                return "注册";
            case "login":
                return "登录";
            case "order":
                return "订单消费";
            case "pointorder":
                return "礼品兑换";
            case "comments":
                return "商品评论";
            default:
                return "系统调整";
        }
    }

    // ---- seed ----

    private void seedMembers() {
        long now = System.currentTimeMillis();
        for (JsonElement e : TradeKit.arr(tradeSeed, "members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = members.create(str(o, "username"), str(o, "password"));
            m.mobile = str(o, "mobile");
            m.email = str(o, "email");
            m.paypwd = str(o, "paypwd");
            m.addTime = now - TradeKit.num(o, "days", 0) * 86400000L;
            m.pdCents = TradeKit.cents(str(o, "predeposit").isEmpty() ? "0" : str(o, "predeposit"));
            m.rcbCents = TradeKit.cents(str(o, "rcb").isEmpty() ? "0" : str(o, "rcb"));
            // points_log: [stage, points, desc, days ago], oldest first
            for (JsonElement p : TradeKit.arr(o, "points_log")) {
                JsonArray a = p.getAsJsonArray();
                addPoints(m, a.get(1).getAsInt(), a.get(0).getAsString(), a.get(2).getAsString(),
                        now - a.get(3).getAsLong() * 86400000L);
            }
        }
    }

    /** The seed object of a seeded member, by user name (other answers read their parts of it). */
    JsonObject seedOf(Member m) {
        for (JsonElement e : TradeKit.arr(tradeSeed, "members")) {
            if (m.member_name.equals(str(e.getAsJsonObject(), "username"))) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    // ---- SMS ----

    private void send(String mobile, String purpose) {
        String code = TradeKit.digits(6);
        sms.put(mobile + "|" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastSmsByMobile.put(mobile, code);
        server.log("SMS to " + mobile + " (" + purpose + "): code " + code);
    }

    private void checkSms(String mobile, String purpose, String code, boolean consume) throws Refusal {
        String[] sent = sms.get(mobile + "|" + purpose);
        if (sent == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_VALID_MS) {
            throw new Refusal("动态码错误或已过期，重新输入");
        }
        if (consume) {
            sms.remove(mobile + "|" + purpose);
        }
    }

    private static String smsPurpose(String type) throws Refusal {
        switch (type) {
            case "1":
                return "register";
            case "2":
                return "login";
            case "3":
                return "find_password";
            default:
                throw new Refusal("参数错误");
        }
    }

    private Object getSmsCaptcha(Req r) throws Refusal {
        String phone = r.p("phone").trim();
        String purpose = smsPurpose(r.p("type"));
        if (!TradeKit.isMobile(phone)) {
            throw new Refusal("请输入正确的手机号");
        }
        Member m = members.byMobile(phone);
        if (purpose.equals("register") && m != null) {
            throw new Refusal("当前手机号已被注册，请更换其他号码");
        }
        if (!purpose.equals("register") && m == null) {
            throw new Refusal("当前手机号未注册，请检查号码是否正确");
        }
        send(phone, purpose);
        return obj("sms_time", SMS_SECONDS);
    }

    private Object checkSmsCaptcha(Req r) throws Refusal {
        checkSms(r.p("phone").trim(), smsPurpose(r.p("type")), r.p("captcha").trim(), false);
        return "1";
    }

    private static void checkPassword(String password) throws Refusal {
        if (password.length() < 6 || password.length() > 20) {
            throw new Refusal("密码长度应为6-20位");
        }
    }

    private Object loggedIn(Member m) {
        return obj("username", m.member_name, "userid", m.member_id, "key", members.newKey(m));
    }

    private Object smsRegister(Req r) throws Refusal {
        String phone = r.p("phone").trim();
        if (!TradeKit.isMobile(phone)) {
            throw new Refusal("请输入正确的手机号");
        }
        if (members.byMobile(phone) != null || members.byName(phone) != null) {
            throw new Refusal("当前手机号已被注册，请更换其他号码");
        }
        checkPassword(r.p("password"));
        checkSms(phone, "register", r.p("captcha").trim(), true);
        Member m = members.create(phone, r.p("password"));
        m.mobile = phone;
        welcome(m);
        return loggedIn(m);
    }

    private void welcome(Member m) {
        int points = TradeKit.num(tradeSeed, "register_points", 0);
        if (points > 0) {
            addPoints(m, points, "regist", "注册会员", System.currentTimeMillis());
        }
    }

    private Object findPassword(Req r) throws Refusal {
        String phone = r.p("phone").trim();
        Member m = members.byMobile(phone);
        if (m == null) {
            throw new Refusal("当前手机号未注册，请检查号码是否正确");
        }
        checkPassword(r.p("password"));
        checkSms(phone, "find_password", r.p("captcha").trim(), true);
        m.password = r.p("password");
        return loggedIn(m);
    }

    // ---- login ----

    /** Logs in by user name or bound mobile. */
    private Object login(Req r) throws Refusal {
        String name = r.p("username").trim();
        if (name.isEmpty() || r.p("password").isEmpty()) {
            throw new Refusal("请输入用户名和密码");
        }
        Member m = members.byName(name);
        if (m == null) {
            m = members.byMobile(name);
        }
        if (m == null || !m.password.equals(r.p("password"))) {
            throw new Refusal("用户名或密码错误");
        }
        return loggedIn(m);
    }

    private Object register(Req r) throws Refusal {
        String name = r.p("username").trim();
        if (name.length() < 3 || name.length() > 20 || name.contains(" ")) {
            throw new Refusal("用户名长度应为3-20位");
        }
        if (members.byName(name) != null) {
            throw new Refusal("用户名已存在");
        }
        checkPassword(r.p("password"));
        if (!r.p("password").equals(r.p("password_confirm"))) {
            throw new Refusal("两次输入的密码不一致");
        }
        if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal("请输入正确的邮箱");
        }
        Member m = members.create(name, r.p("password"));
        m.email = r.p("email");
        welcome(m);
        return loggedIn(m);
    }

    private Object logout(Req r) throws Refusal {
        Member m = r.member();
        if (!r.p("username").isEmpty() && !r.p("username").equals(m.member_name)) {
            throw new Refusal("参数错误");
        }
        members.dropKey(r.p("key"));
        return "1";
    }

    // ---- member centre ----

    private Object memberIndex(Req r) throws Refusal {
        Member m = r.member();
        Map<String, Object> info = obj("user_name", m.member_name, "avatar", members.avatarUrl(m),
                "level_name", level(m).get(0).getAsString(),
                "favorites_goods", String.valueOf(server.stores.goodsFavoriteCount(m)),
                "favorites_store", String.valueOf(server.stores.storeFavoriteCount(m)),
                "point", String.valueOf(m.points), "predepoit", TradeKit.yuan(m.pdCents),
                "available_rc_balance", TradeKit.yuan(m.rcbCents));
        info.putAll(server.orders.counts(m));
        return obj("member_info", info);
    }

    /** Balances and counts; "fields" (comma separated) limits the answer to those names. */
    private Object myAsset(Req r) throws Refusal {
        Member m = r.member();
        Map<String, Object> all = obj("point", String.valueOf(m.points), "predepoit", TradeKit.yuan(m.pdCents),
                "available_rc_balance", TradeKit.yuan(m.rcbCents),
                "voucher", String.valueOf(server.money.usableCount(m.vouchers)),
                "coupon", String.valueOf(server.money.usableCount(m.coupons)));
        if (r.p("fields").trim().isEmpty()) {
            return all;
        }
        Map<String, Object> some = new LinkedHashMap<>();
        for (String f : r.p("fields").split(",")) {
            if (all.containsKey(f.trim())) {
                some.put(f.trim(), all.get(f.trim()));
            }
        }
        return some;
    }

    // ---- account ----

    private Object accountIndex(Req r) throws Refusal {
        Member m = r.member();
        return obj("user_name", m.member_name, "avatar", members.avatarUrl(m), "mobile", m.mobile,
                "m_state", !m.mobile.isEmpty(), "p_state", !m.paypwd.isEmpty());
    }

    private Object mobileInfo(Req r) throws Refusal {
        Member m = r.member();
        return obj("state", !m.mobile.isEmpty(), "mobile", m.mobile);
    }

    /** Takes the picture as base64 in "avatar" (a data: URL prefix is allowed). */
    private Object updateAvatar(Req r) throws Refusal {
        Member m = r.member();
        String data = r.p("avatar");
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw new Refusal("请选择头像图片");
        }
        m.avatar = "avatar_" + m.member_id + "_" + (++avatarSeq);
        server.putImage(m.avatar, bytes);
        return obj("avatar", members.avatarUrl(m));
    }

    /** Step 2 of a change: an SMS code to the bound mobile. */
    private Object sendToBound(Req r, String purpose) throws Refusal {
        Member m = r.member();
        if (m.mobile.isEmpty()) {
            throw new Refusal("请先绑定手机号");
        }
        send(m.mobile, purpose);
        return obj("sms_time", SMS_SECONDS);
    }

    /** Step 3: the code sent in step 2. Changing the mobile unbinds the old one here. */
    private Object passStep(Req r, String purpose) throws Refusal {
        Member m = r.member();
        if (m.mobile.isEmpty()) {
            throw new Refusal("请先绑定手机号");
        }
        checkSms(m.mobile, purpose, r.p("auth_code").trim(), true);
        switch (purpose) {
            case "modify_password":
                m.passwordStepPassed = true;
                break;
            case "modify_paypwd":
                m.paypwdStepPassed = true;
                break;
            default:
                m.mobile = "";
                break;
        }
        return "1";
    }

    /** Step 5: the new (pay) password, allowed once after step 3. */
    private Object setPassword(Req r, boolean pay) throws Refusal {
        Member m = r.member();
        if (!(pay ? m.paypwdStepPassed : m.passwordStepPassed)) {
            throw new Refusal("请先完成手机验证");
        }
        if (!r.p("password").equals(r.p("password1"))) {
            throw new Refusal("两次输入的密码不一致");
        }
        checkPassword(r.p("password"));
        if (pay) {
            m.paypwd = r.p("password");
            m.paypwdStepPassed = false;
        } else {
            m.password = r.p("password");
            m.passwordStepPassed = false;
        }
        return "1";
    }

    private Object bindMobileStep1(Req r) throws Refusal {
        Member m = r.member();
        String mobile = r.p("mobile").trim();
        if (!m.mobile.isEmpty()) {
            throw new Refusal("已绑定手机号，请先解绑");
        }
        if (!TradeKit.isMobile(mobile)) {
            throw new Refusal("请输入正确的手机号");
        }
        if (members.byMobile(mobile) != null) {
            throw new Refusal("该手机号已被使用");
        }
        m.pendingMobile = mobile;
        send(mobile, "bind_mobile");
        return obj("sms_time", SMS_SECONDS);
    }

    private Object bindMobileStep2(Req r) throws Refusal {
        Member m = r.member();
        if (m.pendingMobile.isEmpty()) {
            throw new Refusal("请先获取手机验证码");
        }
        checkSms(m.pendingMobile, "bind_mobile", r.p("auth_code").trim(), true);
        if (members.byMobile(m.pendingMobile) != null) {
            throw new Refusal("该手机号已被使用");
        }
        m.mobile = m.pendingMobile;
        m.pendingMobile = "";
        return "1";
    }

    // ---- captcha key, points ----

    private Object makeCodekey(Req r) {
        String key = TradeKit.hex(16);
        codekeys.put(key, System.currentTimeMillis());
        return obj("codekey", key);
    }

    private Object pointsLog(Req r) throws Refusal {
        Member m = r.member();
        List<Map<String, Object>> page = TradeKit.page(m.pointsLog, r);
        return obj("log_list", new ArrayList<>(page));
    }
}
