/*
 * Drives the Me tab's money screens end to end against the shop server that ShopTestRunner starts
 * and shares across sandboxes. Each test logs a member in through AppRun and seeds balances,
 * recharges, cards or points directly on the server's Member and money objects. It then taps
 * through the screens and checks both the rendered text and the Member's fields. Screens started
 * by a click are taken from the activity's started-activity queue by AppRun.next, or by open,
 * which also records the controller so closeScreens destroys it after the test. The redeem helper
 * reads the live captcha from the IdentifyingCode singleton, so submissions pass the on-screen
 * check unless a test types a wrong one on purpose.
 */
package com.example.superoutlet;

import static com.example.superoutlet.AppRun.click;
import static com.example.superoutlet.AppRun.next;
import static com.example.superoutlet.AppRun.server;
import static com.example.superoutlet.AppRun.settle;
import static com.example.superoutlet.AppRun.texts;
import static com.example.superoutlet.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.superoutlet.Activity.AccountPrepaidActivity;
import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.ChargeActivity;
import com.example.superoutlet.Activity.ChargeConfirmActivity;
import com.example.superoutlet.Activity.DiscountCouponActivity;
import com.example.superoutlet.Activity.LoginActivity;
import com.example.superoutlet.Activity.MyIntegralActivity;
import com.example.superoutlet.Activity.MyPlatformVoucherActivity;
import com.example.superoutlet.Activity.MyPropertyActivity;
import com.example.superoutlet.Activity.MyVoucherActivity;
import com.example.superoutlet.Activity.OrderActivity;
import com.example.superoutlet.Activity.PrepaidDepositActivity;
import com.example.superoutlet.Activity.PropertyActivity;
import com.example.superoutlet.Activity.RefillCardActivity;
import com.example.superoutlet.Activity.ReimburseActivity;
import com.example.superoutlet.Activity.ShopCarActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Utils.IdentifyingCode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Member;

/** The Me tab's property jobs: assets, pre-deposit, recharge, refill card, vouchers, coupons, points, H5 pages. */
@RunWith(ShopTestRunner.class)
public class PropertyTest {

    /**
     * Counter folded into refill-card, voucher and coupon codes together with a nanoTime suffix,
     * so each test redeems a code the server has not seen. The server outlives the sandboxes and
     * keeps used cards. For example, the third code made could be "RCT3" followed by "42517".
     */
    private static int cards;

    @Test
    public void myAssetsShowsTheServersBalancesAndOpensEachRow() {
        // login returns the server-side Member, and the app reads its fields when a screen loads,
        // so the fields must be seeded before the screen opens.
        Member m = AppRun.login();
        // Amounts are kept in cents and shown divided by 100 with two decimals: 1234 becomes
        // "12.34元" and 500 becomes "5.00元".
        m.pdCents = 1234;
        m.rcbCents = 500;
        server().memberApi.addPoints(m, 30, "regist", "注册会员", System.currentTimeMillis());
        ActMains main = meTab();
        click(main.findViewById(R.id.rl3));
        MyPropertyActivity assets = next(main);
        String shown = texts(assets.getWindow().getDecorView());
        // No vouchers or coupons were added, so both counts read zero, and the 30 points from
        // addPoints read "30分".
        assertTrue(shown, shown.contains("12.34元") && shown.contains("5.00元") && shown.contains("0张")
                && shown.contains("0个") && shown.contains("30分"));
        // rows and opens are parallel: tapping rows[i] must start opens[i].
        int[] rows = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5};
        Class<?>[] opens = {AccountPrepaidActivity.class, RefillCardActivity.class, MyVoucherActivity.class,
                DiscountCouponActivity.class, MyIntegralActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(assets.findViewById(rows[i]));
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // screen its own click started.
            assertEquals(opens[i].getName(), shadowOf(assets).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void prepaidDepositShowsLogsAndSendsAWithdrawal() {
        Member m = AppRun.login();
        m.pdCents = 10000;
        // A paid alipay recharge of 100.00 dated one day back; it supplies the log row checked
        // here and the recharge-detail row checked at the end.
        server().money.addRecharge(m, "100.00", "alipay", true, System.currentTimeMillis() - 86400000L);
        ActMains main = meTab();
        click(main.findViewById(R.id.prepaid_deposit_ll));
        AccountPrepaidActivity pd = next(main);
        String shown = texts(pd.getWindow().getDecorView());
        // texts joins each view's text with a newline, so the trailing newline makes this match a
        // view whose text ends in 100.00.
        assertTrue(shown, shown.contains("100.00\n") && shown.contains("充值，充值单号"));

        click(pd.findViewById(R.id.balance_withdraw));
        // The wrong pay password must be refused with a toast and leave the balance untouched.
        withdraw(pd, "000000");
        assertEquals("支付密码错误", toast());
        assertEquals(10000, m.pdCents);
        withdraw(pd, "123456");
        assertEquals("提现成功", toast());
        // The form asks for 30.00: 10000 - 3000 = 7000 cents stay available, and 3000 move into
        // pdFreezeCents.
        assertEquals(7000, m.pdCents);
        assertEquals(3000, m.pdFreezeCents);

        // Returning to the balance tab reloads it: 7000 cents show as 70.00, and the log gains the
        // freeze row.
        click(pd.findViewById(R.id.account_balance));
        shown = texts(pd.getWindow().getDecorView());
        assertTrue(shown, shown.contains("70.00\n") && shown.contains("申请提现，冻结预存款"));
        click(pd.findViewById(R.id.recharge_detail));
        // The recharge-detail tab lists its rows inside R.id.fl, here the 100.00 recharge seeded
        // above.
        assertTrue(texts(pd.findViewById(R.id.fl)).contains("100.00"));
    }

    @Test
    public void onlineRechargeMakesAnOrderAndOffersTheWallets() {
        // The member is kept to check at the end that starting an online recharge does not credit
        // the pre-deposit balance.
        Member m = AppRun.login();
        ActMains main = meTab();
        click(main.findViewById(R.id.prepaid_deposit_ll));
        AccountPrepaidActivity pd = next(main);
        click(pd.findViewById(R.id.account_recharge));
        ChargeActivity charge = next(pd);
        // Choosing the 50 preset and tapping charge opens the confirm screen with "50.00元".
        click(charge.findViewById(R.id.txt_50));
        click(charge.findViewById(R.id.txt_charge));
        ChargeConfirmActivity confirm = next(charge);
        String sn = ((TextView) confirm.findViewById(R.id.txt_charge_id)).getText().toString();
        assertEquals("50.00元", ((TextView) confirm.findViewById(R.id.txt_charge_money)).getText().toString());
        // The serial shown on the confirm screen must already be in the server's recharge list, so
        // the order is created before confirming.
        assertTrue(sn, get("member_fund", "pdrechargelist").contains("\"pdr_sn\":\"" + sn + "\""));

        click(confirm.findViewById(R.id.txt_confirm));
        // The latest dialog is the payment sheet that the confirm button opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.weixinpay));
        click(sheet.findViewById(R.id.btn_pay));
        // The test device has no WeChat app, so the WeChat choice stops with a toast and the sheet
        // stays usable for the next choice.
        assertEquals("手机未安装微信", toast());
        click(sheet.findViewById(R.id.alipay));
        click(sheet.findViewById(R.id.btn_pay));
        // The Alipay path completes asynchronously. The loop settles until the confirm screen
        // finishes, capped at 100 rounds so a payment that never ends fails the assertion below
        // instead of hanging.
        for (int i = 0; i < 100 && !confirm.isFinishing(); i++) {
            settle();
        }
        assertTrue(confirm.isFinishing());
        assertEquals(OrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The balance is still 0: this path only opens the order screen and does not credit the
        // pre-deposit.
        assertEquals(0, m.pdCents);
    }

    @Test
    public void refillCardRaisesTheBalanceOnce() {
        Member m = AppRun.login();
        String sn = "RCT" + (++cards) + System.nanoTime() % 100000;
        server().money.addRefillCard(sn, "80.00");
        ActMains main = meTab();
        click(main.findViewById(R.id.refill_card_ll));
        // Opened through open from the queued intent, so the refill-card screen and its statically
        // held tab fragments are destroyed after the test.
        RefillCardActivity rc = open(RefillCardActivity.class, shadowOf(main).getNextStartedActivity());
        // Before redemption the refill-card balance reads 0.00.
        assertTrue(texts(rc.getWindow().getDecorView()).contains("0.00"));
        // yesvip switches to the redeem tab, where the redeem helper's fields live.
        click(rc.findViewById(R.id.yesvip));
        redeem(rc, sn);
        assertEquals("成功", toast());
        // The 80.00 card adds 8000 cents to rcbCents.
        assertEquals(8000, m.rcbCents);
        // The same code a second time passes the captcha but is refused by the server, and the
        // balance stays at 8000.
        redeem(rc, sn);
        assertEquals("该平台充值卡已被使用", toast());
        assertEquals(8000, m.rcbCents);
        // Switching back to the balance tab reloads it and shows the new 80.00.
        click(rc.findViewById(R.id.novip));
        assertTrue(texts(rc.getWindow().getDecorView()).contains("80.00"));
    }

    @Test
    public void vouchersAndCouponsAreRedeemed() {
        AppRun.login();
        String v = "VT" + (++cards) + System.nanoTime() % 100000;
        String c = "CT" + (++cards) + System.nanoTime() % 100000;
        // addCard(true, ...) makes a store voucher and addCard(false, ...) a platform coupon; the
        // my_asset checks below tell them apart by the "voucher" and "coupon" counts.
        server().money.addCard(true, "{code:'" + v + "',store_id:'1',price:'10.00',limit:'99.00',title:'满99减10',days:30}");
        server().money.addCard(false, "{code:'" + c + "',price:'5.00',limit:'0.00',title:'无门槛5元',days:7}");
        ActMains main = meTab();
        click(main.findViewById(R.id.voucher_ll));
        MyVoucherActivity vouchers = open(MyVoucherActivity.class, shadowOf(main).getNextStartedActivity());
        click(vouchers.findViewById(R.id.yesvip));
        redeem(vouchers, v);
        assertEquals("成功", toast());
        // After the voucher is redeemed, the server's asset summary counts one voucher.
        assertTrue(get("member_index", "my_asset").contains("\"voucher\":\"1\""));

        // The coupon row on the Me tab opens a web page rather than a native list; its URL must
        // carry the session key.
        click(main.findViewById(R.id.discount_coupon_ll));
        DiscountCouponActivity page = next(main);
        assertEquals("https://mall.example/mobile/html/member/coupon_list.html?key=" + ShareManager.getkey(),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // A bare Intent has no component, so open fills in the platform-voucher screen's class.
        MyPlatformVoucherActivity coupons = open(MyPlatformVoucherActivity.class, new Intent());
        click(coupons.findViewById(R.id.yesvip));
        redeem(coupons, c);
        assertEquals("成功", toast());
        assertTrue(get("member_index", "my_asset").contains("\"coupon\":\"1\""));
    }

    @Test
    public void pointsShowTheTotalAndTheLog() {
        Member m = AppRun.login();
        // Twenty points of type "regist" with their description give the one log row checked
        // below.
        server().memberApi.addPoints(m, 20, "regist", "注册会员", System.currentTimeMillis());
        ActMains main = meTab();
        click(main.findViewById(R.id.integral_ll));
        MyIntegralActivity points = next(main);
        String shown = texts(points.getWindow().getDecorView());
        // The screen must show the total, the type label, the description and the signed amount "+
        // 20".
        assertTrue(shown, shown.contains("20\n") && shown.contains("注册\n") && shown.contains("注册会员")
                && shown.contains("+ 20"));
    }

    @Test
    public void refundsLoadTheMembersRefundPage() {
        AppRun.login();
        ActMains main = meTab();
        click(main.findViewById(R.id.refund_ll));
        ReimburseActivity page = next(main);
        // The refund screen is a web page; the URL it loads carries the current session key.
        assertEquals("https://shop.example/mobile/html/member/member_refund.html?key=" + ShareManager.getkey(),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void assetAndPrepaidPagesLoadAndTheirBridgesWork() throws Exception {
        AppRun.login();
        PropertyActivity asset = AppRun.start(PropertyActivity.class, new Intent());
        WebView web = asset.findViewById(R.id.webView);
        assertEquals("https://shop.example/mobile/html/member/member_asset.html?key=" + ShareManager.getkey(),
                shadowOf(web).getLastLoadedUrl());
        // Calls the bridge's goShopCar() with no arguments, as the asset page does; it must start
        // the cart screen.
        js(web, "goShopCar");
        assertEquals(ShopCarActivity.class.getName(),
                shadowOf(asset).getNextStartedActivity().getComponent().getClassName());
        // backPreActivity takes one String. settle runs anything the call posted to the main
        // thread before finishing is checked.
        js(web, "backPreActivity", "");
        settle();
        assertTrue(asset.isFinishing());

        PrepaidDepositActivity log = AppRun.start(PrepaidDepositActivity.class, new Intent());
        web = log.findViewById(R.id.webView);
        assertEquals("https://shop.example/mobile/html/member/predepositlog_list.html?key=" + ShareManager.getkey(),
                shadowOf(web).getLastLoadedUrl());
        // The pre-deposit log page's recharge bridge opens the native recharge screen.
        js(web, "goAccountsPrepaidPhone");
        assertEquals(ChargeActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void rechargeTakesTheLastAmountTappedOrTypedAndNeedsALogin() {
        AppRun.login();
        ChargeActivity charge = AppRun.start(ChargeActivity.class, new Intent());
        click(charge.findViewById(R.id.txt_10));
        // A second tap on the same preset deselects it, so charging with nothing chosen toasts and
        // starts nothing.
        click(charge.findViewById(R.id.txt_10));
        click(charge.findViewById(R.id.txt_charge));
        assertEquals("请选择充值金额", toast());
        assertNull(shadowOf(charge).getNextStartedActivity());
        click(charge.findViewById(R.id.txt_10));
        // A third tap selects the preset again.
        assertTrue(charge.findViewById(R.id.txt_10).isSelected());
        // The selections go 10, then 20, then a typed 66.5 with a tap on the custom field. The
        // last one wins and is shown with two decimals as "66.50元".
        click(charge.findViewById(R.id.txt_20));
        type(charge, R.id.txt_zdy, "66.5");
        click(charge.findViewById(R.id.txt_zdy));
        click(charge.findViewById(R.id.txt_charge));
        ChargeConfirmActivity confirm = next(charge);
        assertEquals("66.50元", ((TextView) confirm.findViewById(R.id.txt_charge_money)).getText().toString());

        // Clearing the key and the login flag logs the member out. Charging then sends the user to
        // the login screen and finishes the recharge screen.
        ShareManager.setkey("");
        ShareManager.setlogin(false);
        charge = AppRun.start(ChargeActivity.class, new Intent());
        click(charge.findViewById(R.id.txt_100));
        click(charge.findViewById(R.id.txt_charge));
        assertEquals(LoginActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
        assertTrue(charge.isFinishing());
    }

    @Test
    public void captchaIsCheckedOnTheScreenIgnoringCaseAndTheCardOnTheServer() {
        Member m = AppRun.login();
        String sn = "RCT" + (++cards) + System.nanoTime() % 100000;
        server().money.addRefillCard(sn, "50.00");
        RefillCardActivity rc = open(RefillCardActivity.class, new Intent());
        click(rc.findViewById(R.id.yesvip));
        // The code drawn before the wrong attempt, used to show that a failed check draws a new
        // one.
        String drawn = IdentifyingCode.getInstance().getCode();
        type(rc, R.id.recharge, sn);
        type(rc, R.id.auth_code, "0000");
        click(rc.findViewById(R.id.bt_submit));
        assertEquals("验证码错误", toast());
        assertNotEquals(drawn, IdentifyingCode.getInstance().getCode());
        // A captcha failure stops on the screen, so the server is never asked and the balance
        // stays at 0.
        assertEquals(0, m.rcbCents);

        // The new code in upper case is accepted, because the comparison ignores case.
        type(rc, R.id.auth_code, IdentifyingCode.getInstance().getCode().toUpperCase());
        click(rc.findViewById(R.id.bt_submit));
        assertEquals("成功", toast());
        assertEquals(5000, m.rcbCents);
        // An unknown card number passes the captcha, since redeem reads the current code, and is
        // refused by the server.
        redeem(rc, "NO" + sn);
        assertEquals("平台充值卡卡号不存在", toast());
    }

    @Test
    public void logRowsAreDrawnByTypeAndPaymentState() {
        Member m = AppRun.login();
        // Four entries dated 3, 2 and 1 days ago and now; the log lists the newest first.
        long now = System.currentTimeMillis();
        m.pdCents = 5000;
        server().money.addRecharge(m, "20.00", "alipay", true, now - 3 * 86400000L);
        // An unpaid 8.00 recharge with no payment code adds no pre-deposit log row, but it appears
        // first in the recharge detail.
        server().money.addRecharge(m, "8.00", "", false, now - 2 * 86400000L);
        // A description with a colon is split: the part before it is the row title and the part
        // after it becomes a second line, "订单号 9001"; 1200 cents shows as "- 12.00".
        server().money.pdPay(m, 1200, "下单，支付预存款:订单号 9001", now - 86400000L);
        server().money.pdPay(m, 300, "下单支付", now);
        AccountPrepaidActivity pd = AppRun.start(AccountPrepaidActivity.class, new Intent());
        ViewGroup rows = pd.findViewById(R.id.account_balance_rv);
        // Row 0 is the newest entry: the 300-cent payment shown as "- 3.00".
        assertTrue(texts(rows.getChildAt(0)).startsWith("下单支付\n- 3.00\n"));
        assertTrue(texts(rows.getChildAt(1)).startsWith("下单，支付预存款\n- 12.00\n订单号 9001\n"));
        // The paid 20.00 recharge is the third row; the unpaid 8.00 one has no row in this list.
        assertTrue(texts(rows.getChildAt(2)).startsWith("充值，充值单号\n+ 20.00\n"));

        click(pd.findViewById(R.id.recharge_detail));
        rows = pd.findViewById(R.id.recharge_detail_rv);
        // The unpaid recharge's row has no R.id.tv view and begins with its serial. The paid row
        // begins with the payment name, 支付宝, then the amount.
        assertNull(rows.getChildAt(0).findViewById(R.id.tv));
        assertTrue(texts(rows.getChildAt(0)).startsWith("充值单号："));
        assertTrue(texts(rows.getChildAt(0)).contains("8.00\n"));
        assertTrue(texts(rows.getChildAt(1)).startsWith("支付宝\n20.00\n充值单号："));
    }

    // ---- helpers ----

    /**
     * The refill-card, voucher and coupon screens keep their tab fragments in a static list that outlives
     * them, which works when each screen is destroyed on leaving, as Android does: these are closed after
     * each test.
     */
    private final List<ActivityController<?>> toClose = new ArrayList<>();

    /**
     * Closes every controller that open recorded, destroying each screen so no statically held
     * fragment outlives its test.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : toClose) {
            c.close();
        }
    }

    /** Starts the screen that the intent names, as Android would, and waits for its data. */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Intents built with new Intent() have no component and get cls here. An intent taken from
        // the started queue keeps its own, so the assertion checks that the app really started
        // cls.
        if (intent.getComponent() == null) {
            intent.setClass(RuntimeEnvironment.getApplication(), cls);
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start, resume and becoming visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Recorded before settle, so the screen is still closed if loading fails.
        toClose.add(c);
        // settle lets the screen's server requests return and fill the views before the caller
        // looks.
        settle();
        return c.get();
    }

    /** The app started and its Me tab tapped. */
    private static ActMains meTab() {
        // Starts a fresh main screen each time; the Me tab button switches to the fragment that
        // holds the property rows.
        ActMains main = AppRun.start(ActMains.class, new Intent());
        click(main.findViewById(R.id.btn_me));
        return main;
    }

    /** Fills the withdrawal form as a person types it, then submits. */
    private static void withdraw(Activity a, String payPassword) {
        // The amount "30" is what turns into the 3000-cent freeze checked by the withdrawal test.
        type(a, R.id.cash_withdrawal_amount, "30");
        type(a, R.id.payment_term, "招商银行");
        type(a, R.id.shroff_account_number, "6225880011112222");
        type(a, R.id.payee, "张三");
        type(a, R.id.phone, "13800138000");
        type(a, R.id.payment_code, payPassword);
        click(a.findViewById(R.id.bt));
    }

    /** Types into the field as a person does: it takes the focus, then the text. */
    private static void type(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        // requestFocus fails on a hidden or unfocusable field, so typing into a tab that is not
        // shown fails with the field's resource name instead of setting text no user could reach.
        assertTrue("can't type into " + a.getResources().getResourceEntryName(id), field.requestFocus());
        field.setText(text);
    }

    /** Types the code and the captcha shown into the redeem tab, then submits. */
    private static void redeem(Activity a, String code) {
        type(a, R.id.recharge, code);
        // Reads the code at call time, so after a failed check has drawn a new code, the new one
        // is typed.
        type(a, R.id.auth_code, IdentifyingCode.getInstance().getCode());
        click(a.findViewById(R.id.bt_submit));
    }

    /** Calls the page's "android" bridge as the page script does. */
    private static void js(WebView web, String method, String... args) throws Exception {
        // The bridge is the object the screen registered under "android". The method is found by
        // name with one String parameter per argument, so js(web, "backPreActivity", "") finds
        // backPreActivity(String).
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        // Lets invoke succeed even when the bridge's class is not public.
        call.setAccessible(true);
        // The cast spreads the String array as separate arguments instead of passing it as one.
        call.invoke(bridge, (Object[]) args);
    }

    /** The server's answer to w&t for the logged-in member, as it stands now. */
    private static String get(String w, String t) {
        // The JSON is turned into text so callers can look for fragments such as
        // "\"voucher\":\"1\"".
        return AppRun.api(w, t).toString();
    }
}
