/*
 * Robolectric tests that drive the app's account screens as a person would and check the results
 * both on screen and in the test shop server's member records (AppRun.server()). Each test starts
 * screens through AppRun, taps views, types into fields and reads the last toast. The tests share
 * the stored key and login flag in ShareManager and the server's members, so most begin with
 * AppRun.settle() or member(), letting the start-up session check answer before a key is stored.
 * The helpers at the end open the Me tab, follow taps to the intent or the started screen, and
 * read what Glide was asked to load.
 */
package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.Amend_phoneActivity;
import com.example.superoutlet.Activity.Browsing_historyActivity;
import com.example.superoutlet.Activity.Change_passwordActivity;
import com.example.superoutlet.Activity.Change_password_ensureActivity;
import com.example.superoutlet.Activity.CollectActivity;
import com.example.superoutlet.Activity.AccountPrepaidActivity;
import com.example.superoutlet.Activity.DiscountCouponActivity;
import com.example.superoutlet.Activity.Forget_passowordActivity;
import com.example.superoutlet.Activity.LoginActivity;
import com.example.superoutlet.Activity.MyPropertyActivity;
import com.example.superoutlet.Activity.OrderActivity;
import com.example.superoutlet.Activity.PayActivity;
import com.example.superoutlet.Activity.Pay_ensureActivity;
import com.example.superoutlet.Activity.RefillCardActivity;
import com.example.superoutlet.Activity.RegistrationWebviewActivity;
import com.example.superoutlet.Activity.ReimburseActivity;
import com.example.superoutlet.Activity.ReinstallActivity;
import com.example.superoutlet.Activity.SellerActivity;
import com.example.superoutlet.Activity.SettingActivity;
import com.example.superoutlet.Activity.SiteActivity;
import com.example.superoutlet.Activity.SubmitActivity;
import com.example.superoutlet.Activity.VerificationActivity;
import com.example.superoutlet.Activity.VerifyphoneActivity;
import com.example.superoutlet.Activity.Vip_headActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Member;

/** The account jobs, then the rules they rest on. */
@RunWith(ShopTestRunner.class)
public class AccountTest {

    /**
     * Added to the time-based number in newMobile so that two calls within the same microsecond
     * still give different numbers; it is only ever incremented.
     */
    private static int mobiles;

    // ---- jobs ----

    @Test
    public void sessionCheckAtStartClearsAStaleKey() {
        // A logged-in member gives the restart below a stored key that the server knows.
        Member m = member("");
        String key = ShareManager.getkey();
        // the app starts again as Android starts it: the Application first
        RuntimeEnvironment.getApplication().onCreate();
        AppRun.settle();
        assertEquals("a key the server knows stays", key, ShareManager.getkey());

        // Once the server has forgotten the key, the next start-up check must clear the stored key
        // and the login flag, and the Me tab must show its login prompt again.
        AppRun.server().members.dropKey(key);
        RuntimeEnvironment.getApplication().onCreate();
        AppRun.settle();
        assertEquals("", ShareManager.getkey());
        assertFalse(ShareManager.getlogin());
        assertEquals("点击登录", text(meTab(), R.id.login));
    }

    @Test
    public void meTabLoggedOutSendsEveryTileToLogin() {
        // Waits for the start-up session check so its answer cannot arrive while the Me tab is
        // being read.
        AppRun.settle();
        ActMains main = meTab();
        assertEquals("点击登录", text(main, R.id.login));
        assertEquals(View.GONE, main.findViewById(R.id.quit).getVisibility());
        // tap only reads the intent the click asked for and never starts it, so the same Me tab
        // stays in front for each id in turn.
        for (int id : new int[]{R.id.login, R.id.head_portrait, R.id.commodity_Rl, R.id.shop_Rl, R.id.footprint_Rl,
                R.id.obligation_ll, R.id.wait_for_receiving_ll, R.id.pick_ll, R.id.evaluate_ll, R.id.refund_ll,
                R.id.prepaid_deposit_ll, R.id.refill_card_ll, R.id.voucher_ll, R.id.discount_coupon_ll, R.id.integral_ll,
                R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5}) {
            assertEquals(LoginActivity.class.getName(), tap(main, id).getComponent().getClassName());
        }
        // The switcher is the one entry here that goes to SellerActivity rather than to
        // LoginActivity, even while logged out.
        assertEquals(SellerActivity.class.getName(), tap(main, R.id.switcher).getComponent().getClassName());
    }

    @Test
    public void meTabLoggedInShowsTheMemberAndOpensItsScreens() throws Exception {
        Member m = member("");
        // One seeded order whose state makes only the obligation mark visible; the loop below
        // checks that the other four marks stay hidden.
        AppRun.server().orders.seedOrder(m, "{\"state\":10,\"goods\":[[\"1012\",1]]}");
        Map<String, String> fav = new HashMap<>();
        fav.put("key", ShareManager.getkey());
        fav.put("store_id", "1");
        // Adds store 1 as a favourite through the app's own ApiService, blocking until it is done,
        // so that shop_num reads 1 when the Me tab loads; string() reads the whole response body.
        api().getaddshopcollect(fav).blockingFirst().string();
        ActMains main = meTab();
        assertEquals(m.member_name, text(main, R.id.login));
        assertEquals("V0", text(main, R.id.vip));
        assertEquals("0", text(main, R.id.commodity_num));
        assertEquals("1", text(main, R.id.shop_num));
        // Compares the URL handed to Glide rather than pixels, because nothing is drawn under
        // Robolectric.
        assertEquals(AppRun.server().members.avatarUrl(m), glideModel(main.findViewById(R.id.head_portrait)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.obligation_mark).getVisibility());
        for (int id : new int[]{R.id.receiving_mark, R.id.pick_mark, R.id.evaluate_mark, R.id.refund_mark}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.quit).getVisibility());

        // Pairs of view id and expected screen class; the loop casts both back from Object.
        Object[][] tiles = {{R.id.head_portrait, Vip_headActivity.class}, {R.id.commodity_Rl, CollectActivity.class},
                {R.id.footprint_Rl, Browsing_historyActivity.class}, {R.id.refund_ll, ReimburseActivity.class},
                {R.id.prepaid_deposit_ll, AccountPrepaidActivity.class}, {R.id.refill_card_ll, RefillCardActivity.class},
                {R.id.discount_coupon_ll, DiscountCouponActivity.class}, {R.id.rl2, OrderActivity.class},
                {R.id.rl3, MyPropertyActivity.class}, {R.id.rl4, SiteActivity.class}, {R.id.rl5, SettingActivity.class},
                {R.id.switcher, SellerActivity.class}};
        for (Object[] t : tiles) {
            assertEquals(((Class<?>) t[1]).getName(), tap(main, (Integer) t[0]).getComponent().getClassName());
        }
        // The stores entry opens the same CollectActivity as the goods entry but passes extra "id"
        // as 2.
        Intent stores = tap(main, R.id.shop_Rl);
        assertEquals(CollectActivity.class.getName(), stores.getComponent().getClassName());
        assertEquals(2, stores.getIntExtra("id", 0));
        // The four order entries pass "index" 1 to 4 in this order; for example,
        // wait_for_receiving_ll at i = 1 must carry index 2.
        int[] orders = {R.id.obligation_ll, R.id.wait_for_receiving_ll, R.id.pick_ll, R.id.evaluate_ll};
        for (int i = 0; i < orders.length; i++) {
            Intent o = tap(main, orders[i]);
            assertEquals(OrderActivity.class.getName(), o.getComponent().getClassName());
            assertEquals(i + 1, o.getIntExtra("index", 0));
        }
        // Matched by the end of the class name because these two screens are not imported here.
        assertTrue(tap(main, R.id.voucher_ll).getComponent().getClassName().endsWith("VoucherActivity"));
        assertTrue(tap(main, R.id.integral_ll).getComponent().getClassName().endsWith("IntegralActivity"));
    }

    @Test
    public void logInWithUserNameStoresTheKeyAndRefreshesTheMeTab() {
        AppRun.settle();
        // The suffix keeps at most six digits of nanoTime, so the name differs from those of
        // members that other tests leave on the shared server.
        Member m = AppRun.server().members.create("log" + System.nanoTime() % 1000000, "654321");
        ActMains main = meTab();
        // tapNext starts the screen that the click asked for and waits for its data.
        LoginActivity login = tapNext(main, R.id.login);
        type(login, R.id.login_name, m.member_name);
        type(login, R.id.login_password, "654321");
        AppRun.click(login.findViewById(R.id.bt_login));
        // assertSame proves that the stored key maps to this very Member object on the server.
        assertSame(m, AppRun.server().members.byKey(ShareManager.getkey()));
        assertTrue(ShareManager.getlogin());
        assertTrue(login.isFinishing());
        // main was never restarted, so the member name here shows that the Me tab refreshes itself
        // when the login screen finishes.
        assertEquals(m.member_name, text(main, R.id.login));
    }

    @Test
    public void registerByMobileWithTheSmsCode() {
        AppRun.settle();
        ActMains main = meTab();
        LoginActivity login = tapNext(main, R.id.login);
        AppRun.click(login.findViewById(R.id.tab_phone));
        String phone = newMobile();
        type(login, R.id.ipone, phone);
        // Asks the server to send an SMS code; lastSms then reads the code that was sent to that
        // number.
        AppRun.click(login.findViewById(R.id.getrehister));
        assertEquals("发送成功", AppRun.toast());
        type(login, R.id.verification_code, AppRun.server().memberApi.lastSms(phone));
        type(login, R.id.password, "112233");
        AppRun.click(login.findViewById(R.id.bt_register));
        Member m = AppRun.server().members.byMobile(phone);
        assertEquals("112233", m.password);
        assertSame(m, AppRun.server().members.byKey(ShareManager.getkey()));
        assertTrue(ShareManager.getlogin());
        assertTrue(login.isFinishing());
        assertEquals(phone, text(main, R.id.login));
    }

    @Test
    public void registerByUserName() {
        AppRun.settle();
        ActMains main = meTab();
        LoginActivity login = tapNext(main, R.id.login);
        // Switches the login screen to the user-name form, which reuses some of the phone form's
        // field ids.
        AppRun.click(login.findViewById(R.id.tab_common));
        String name = "reg" + System.nanoTime() % 1000000;
        // fillCommon puts the password into verification_code and the repeat into password; see
        // the helper.
        fillCommon(login, name, "135790", "135790", name + "@mail.example");
        AppRun.click(login.findViewById(R.id.bt_register));
        Member m = AppRun.server().members.byName(name);
        assertEquals("135790", m.password);
        assertEquals(name + "@mail.example", m.email);
        assertSame(m, AppRun.server().members.byKey(ShareManager.getkey()));
        assertTrue(login.isFinishing());
        assertEquals(name, text(main, R.id.login));
    }

    @Test
    public void forgottenPasswordThenLogInWithTheNewOne() {
        AppRun.settle();
        Member m = AppRun.server().members.create("fp" + System.nanoTime() % 1000000, "123456");
        // The mobile is set directly on the server's record, so the recovery flow can find the
        // member by it.
        m.mobile = newMobile();
        LoginActivity login = tapNext(meTab(), R.id.login);
        Forget_passowordActivity forget = tapNext(login, R.id.login_forget);
        type(forget, R.id.ipone, m.mobile);
        SubmitActivity submit = tapNext(forget, R.id.next);
        assertEquals("发送成功", AppRun.toast());
        assertEquals(m.mobile, text(submit, R.id.ipone));
        type(submit, R.id.verification_code, AppRun.server().memberApi.lastSms(m.mobile));
        ReinstallActivity reinstall = tapNext(submit, R.id.accomplish);
        type(reinstall, R.id.new_password, "987654");
        type(reinstall, R.id.ensure_password, "987654");
        // Finishing the new password leads to a new LoginActivity, on which the member then logs
        // in with the mobile in place of a user name.
        LoginActivity again = tapNext(reinstall, R.id.accomplish);
        assertEquals("987654", m.password);

        type(again, R.id.login_name, m.mobile);
        type(again, R.id.login_password, "987654");
        AppRun.click(again.findViewById(R.id.bt_login));
        assertSame(m, AppRun.server().members.byKey(ShareManager.getkey()));
    }

    @Test
    public void verificationStepRegistersWithItsExtras() {
        AppRun.settle();
        String phone = newMobile();
        // Requests the SMS code directly through the API, expecting code 200, so that lastSms has
        // a code to pass in as the captcha extra.
        assertEquals(200, api().getRehieter(phone).blockingFirst().getCode());
        // VerificationActivity reads the number from "username" and the code from "captcha"
        // instead of asking for them.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("username", phone).putExtra("captcha", AppRun.server().memberApi.lastSms(phone));
        VerificationActivity v = AppRun.start(VerificationActivity.class, i);
        type(v, R.id.verification_password, "445566");
        AppRun.click(v.findViewById(R.id.accomplish));
        assertEquals("注册成功", AppRun.toast());
        assertEquals("445566", AppRun.server().members.byMobile(phone).password);
    }

    @Test
    public void logOutDropsTheKeyAndShowsTheHomeTab() {
        member("");
        String key = ShareManager.getkey();
        ActMains main = meTab();
        // Logging out asks for confirmation; button1 is the dialog's positive button.
        AppRun.click(main.findViewById(R.id.quit));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertNull(AppRun.server().members.byKey(key));
        assertEquals("", ShareManager.getkey());
        assertFalse(ShareManager.getlogin());
        // After logout the home entry is selected and the fragment at index 4 is hidden.
        assertTrue(main.findViewById(R.id.btn_choice).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().get(4).isHidden());
    }

    @Test
    public void settingsShowTheAccountAndChangeTheLoginPassword() throws Exception {
        // A bound mobile is needed here because the settings screen shows it and sends the codes
        // to it.
        Member m = member(newMobile());
        SettingActivity set = tapNext(meTab(), R.id.rl5);
        assertEquals(m.mobile, text(set, R.id.setting_phone));
        assertEquals(AppRun.server().members.avatarUrl(m), glideModel(set.findViewById(R.id.head)));
        Change_passwordActivity change = tapNext(set, R.id.login_password);
        assertEquals(m.mobile, text(change, R.id.ipone));
        AppRun.click(change.findViewById(R.id.getrehister));
        assertEquals("发送成功", AppRun.toast());
        type(change, R.id.ChangePasswordVerification, AppRun.server().memberApi.lastSms(m.mobile));
        Change_password_ensureActivity ensure = tapNext(change, R.id.accomplish);
        type(ensure, R.id.verification_code, "778899");
        type(ensure, R.id.ensure_verification, "778899");
        AppRun.click(ensure.findViewById(R.id.next));
        // Saving the new login password returns to SettingActivity.
        assertEquals(SettingActivity.class.getName(), shadowOf(ensure).getNextStartedActivity().getComponent().getClassName());
        assertEquals("778899", m.password);
    }

    @Test
    public void settingsChangeTheBoundMobile() {
        Member m = member(newMobile());
        String old = m.mobile;
        SettingActivity set = tapNext(meTab(), R.id.rl5);
        Amend_phoneActivity amend = tapNext(set, R.id.phone_verify);
        assertEquals(old, text(amend, R.id.ipone));
        AppRun.click(amend.findViewById(R.id.getrehister));
        // On this screen the Change_password field holds the SMS code sent to the old number.
        type(amend, R.id.Change_password, AppRun.server().memberApi.lastSms(old));
        set = tapNext(amend, R.id.accomplish);
        assertEquals("解绑成功", AppRun.toast());
        // Unbinding leaves the server record's mobile as an empty string.
        assertEquals("", m.mobile);

        // without a bound mobile the pay-password entry leads to binding one first
        VerifyphoneActivity bind = tapNext(set, R.id.payment_code);
        // A second number, bound in place of the one just removed.
        String phone = newMobile();
        type(bind, R.id.Change_password, phone);
        AppRun.click(bind.findViewById(R.id.getrehister));
        assertEquals("发送成功", AppRun.toast());
        type(bind, R.id.ed_verify, AppRun.server().memberApi.lastSms(phone));
        set = tapNext(bind, R.id.accomplish);
        assertEquals("绑定成功", AppRun.toast());
        assertEquals(phone, m.mobile);
        // The SettingActivity started from the bind screen already shows the new number.
        assertEquals(phone, text(set, R.id.setting_phone));
    }

    @Test
    public void settingsSetThePayPassword() {
        Member m = member(newMobile());
        SettingActivity set = tapNext(meTab(), R.id.rl5);
        PayActivity pay = tapNext(set, R.id.payment_code);
        assertEquals(m.mobile, text(pay, R.id.ipone));
        AppRun.click(pay.findViewById(R.id.getrehister));
        assertEquals("发送成功", AppRun.toast());
        type(pay, R.id.Change_password, AppRun.server().memberApi.lastSms(m.mobile));
        Pay_ensureActivity ensure = tapNext(pay, R.id.accomplish);
        type(ensure, R.id.verification_code, "314159");
        type(ensure, R.id.ensure_verification, "314159");
        set = tapNext(ensure, R.id.next);
        assertEquals("设置成功", AppRun.toast());
        // The pay password is stored on the member as paypwd, apart from the login password.
        assertEquals("314159", m.paypwd);
        // Once a pay password exists, the No_Set label is empty.
        assertEquals("", text(set, R.id.No_Set));
    }

    @Test
    public void agreementPageFromRegistering() {
        AppRun.settle();
        LoginActivity login = tapNext(meTab(), R.id.login);
        AppRun.click(login.findViewById(R.id.tab_phone));
        // On the phone tab the view with id forget_passoword opens the agreement page.
        RegistrationWebviewActivity page = tapNext(login, R.id.forget_passoword);
        assertEquals("https://shop.example/mobile/html/member/document.html",
                shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void avatarIsUploadedAndShownOnTheMeTabAndInSettings() throws Exception {
        Member m = member("");
        ActMains main = meTab();
        Vip_headActivity head = tapNext(main, R.id.head_portrait);
        AppRun.click(head.findViewById(R.id.choose));
        // choose asks for a picture with ACTION_PICK for a result, which the test answers itself
        // below.
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A real 64 by 64 PNG, registered for the content Uri, so the screen reads actual image
        // bytes when it opens the picked picture.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picked Uri as if the gallery had returned it.
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        AppRun.click(head.findViewById(R.id.upload));
        assertEquals("上传成功", AppRun.toast());
        assertTrue(head.isFinishing());
        assertFalse(m.avatar.isEmpty());
        String url = AppRun.server().members.avatarUrl(m);
        byte[] served = download(url);
        // A JPEG file always begins with byte 0xFF, so the PNG that was sent was stored as JPEG.
        assertEquals("the uploaded JPEG", 0xFF, served[0] & 0xFF);
        // The served image must also differ from the server's placeholder image named "none".
        assertFalse(Arrays.equals(download(AppRun.server().image("none")), served));
        // The Me tab shows the new avatar URL without being restarted.
        assertEquals(url, glideModel(main.findViewById(R.id.head_portrait)));
        SettingActivity set = tapNext(main, R.id.rl5);
        assertEquals(url, glideModel(set.findViewById(R.id.head)));
    }

    // ---- rules ----

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        AppRun.settle();
        Member m = AppRun.server().members.create("pw" + System.nanoTime() % 1000000, "654321");
        LoginActivity login = tapNext(meTab(), R.id.login);
        // The checks run in order: the name first, then the password, and only then the server's
        // verdict on the pair.
        AppRun.click(login.findViewById(R.id.bt_login));
        assertEquals("请输入用户名或手机号", AppRun.toast());
        type(login, R.id.login_name, m.member_name);
        AppRun.click(login.findViewById(R.id.bt_login));
        assertEquals("请输入密码", AppRun.toast());
        type(login, R.id.login_password, "000000");
        AppRun.click(login.findViewById(R.id.bt_login));
        assertEquals("用户名或密码错误", AppRun.toast());
        // The refused login stores no key and keeps the login screen open.
        assertEquals("", ShareManager.getkey());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginFlagAndRefreshBroadcastDriveTheMeTab() {
        AppRun.settle();
        ActMains main = meTab();
        // AppRun.login stores a key and the login flag behind the tab's back, so only a broadcast
        // can make the tab notice it.
        Member m = AppRun.login();
        Intent other = new Intent("android.intent.action.CART_BROADCAST").putExtra("data", "cart");
        LocalBroadcastManager.getInstance(main).sendBroadcast(other);
        AppRun.settle();
        // A CART_BROADCAST whose data is "cart" leaves the tab as it was, still logged out in its
        // view.
        assertEquals("点击登录", text(main, R.id.login));
        // Until the refresh the settings entry still leads to LoginActivity, so the entries follow
        // the tab's own state rather than the stored flag.
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.rl5).getComponent().getClassName());
        Intent refresh = new Intent("android.intent.action.CART_BROADCAST").putExtra("data", "refresh");
        LocalBroadcastManager.getInstance(main).sendBroadcast(refresh);
        AppRun.settle();
        // Data "refresh" makes the tab reload the member and switch its entries over.
        assertEquals(m.member_name, text(main, R.id.login));
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.rl5).getComponent().getClassName());
    }

    @Test
    public void registerByMobileChecksItsInput() {
        AppRun.settle();
        LoginActivity login = tapNext(meTab(), R.id.login);
        AppRun.click(login.findViewById(R.id.tab_phone));
        // A ten-digit number and two eleven-digit numbers whose prefixes the check rejects each
        // give the same toast, and no code is sent for them.
        for (String bad : new String[]{"1381234567", "15412345678", "12345678901"}) {
            type(login, R.id.ipone, bad);
            AppRun.click(login.findViewById(R.id.getrehister));
            assertEquals("请输入正确手机号", AppRun.toast());
        }
        // member() also logs in; the number only has to be taken on the server.
        Member taken = member(newMobile());
        type(login, R.id.ipone, taken.mobile);
        AppRun.click(login.findViewById(R.id.getrehister));
        assertEquals("当前手机号已被注册，请更换其他号码", AppRun.toast());

        String phone = newMobile();
        type(login, R.id.ipone, phone);
        type(login, R.id.password, "112233");
        // The register button stays disabled until the code field has text, and a five-digit code
        // then fails the six-digit rule.
        assertFalse(login.findViewById(R.id.bt_register).isEnabled());
        type(login, R.id.verification_code, "12345");
        assertTrue(login.findViewById(R.id.bt_register).isEnabled());
        AppRun.click(login.findViewById(R.id.bt_register));
        assertEquals("手机验证码是六位", AppRun.toast());
        // 000000 is a wrong code, so the server's answer rather than the length rule gives this
        // toast.
        type(login, R.id.verification_code, "000000");
        AppRun.click(login.findViewById(R.id.bt_register));
        assertEquals("动态码错误或已过期，重新输入", AppRun.toast());
        ((CheckBox) login.findViewById(R.id.seven_days)).setChecked(false);
        AppRun.click(login.findViewById(R.id.bt_register));
        // With the agreement box unchecked the attempt is refused before anything else, and no
        // member exists for the number afterwards.
        assertEquals("请先同意", AppRun.toast());
        assertNull(AppRun.server().members.byMobile(phone));
    }

    @Test
    public void smsCountdownHidesTheRequestUntilItEnds() throws Exception {
        AppRun.settle();
        LoginActivity login = tapNext(meTab(), R.id.login);
        AppRun.click(login.findViewById(R.id.tab_phone));
        type(login, R.id.ipone, newMobile());
        AppRun.click(login.findViewById(R.id.getrehister));
        assertEquals(View.GONE, login.findViewById(R.id.getrehister).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.await2).getVisibility());
        // The countdown follows real time, so the test really sleeps; after about two seconds the
        // label reads 59.
        Thread.sleep(2300);
        AppRun.settle();
        assertEquals("59", text(login, R.id.await2));
        // the last seconds: the code's own counter set to its end rather than waiting a minute
        Object fragment = login.getSupportFragmentManager().findFragmentById(R.id.register_fl);
        // Sets the fragment's private countdown field mSms_time to 0 by reflection, so that the
        // next tick ends the countdown instead of the test waiting a full minute.
        Field left = fragment.getClass().getDeclaredField("mSms_time");
        left.setAccessible(true);
        left.setInt(fragment, 0);
        Thread.sleep(2300);
        AppRun.settle();
        // When the countdown ends, the request button comes back and the countdown label hides.
        assertEquals(View.VISIBLE, login.findViewById(R.id.getrehister).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.await2).getVisibility());
    }

    @Test
    public void registerByUserNameChecksItsInput() {
        AppRun.settle();
        LoginActivity login = tapNext(meTab(), R.id.login);
        AppRun.click(login.findViewById(R.id.tab_common));
        // Each row holds a name, password, repeat, mail and the expected toast, and differs from a
        // valid entry in one field: a mismatched repeat, a name too short, a five-digit password,
        // or a mail without a dot.
        String[][] cases = {{"abcd1", "123456", "123457", "ab@mail.cn", "两次输入密码不一致"},
                {"ab1", "123456", "123456", "ab@mail.cn", "输入用户名格式不正确"},
                {"abcd1", "12345", "12345", "ab@mail.cn", "输入密码格式不正确"},
                {"abcd1", "123456", "123456", "a@b", "请输入正确邮箱"}};
        for (String[] c : cases) {
            fillCommon(login, c[0], c[1], c[2], c[3]);
            AppRun.click(login.findViewById(R.id.bt_register));
            assertEquals(c[4], AppRun.toast());
        }
        // A member that already exists supplies a name that is taken, so the server's duplicate
        // check answers.
        Member taken = member("");
        fillCommon(login, taken.member_name, "123456", "123456", "ab@mail.cn");
        AppRun.click(login.findViewById(R.id.bt_register));
        assertEquals("用户名已存在", AppRun.toast());
        ((CheckBox) login.findViewById(R.id.seven_days)).setChecked(false);
        AppRun.click(login.findViewById(R.id.bt_register));
        assertEquals("请先同意", AppRun.toast());
        // None of the refused attempts created a member under the name the rows used.
        assertNull(AppRun.server().members.byName("abcd1"));
    }

    @Test
    public void newPasswordAndCodeChecks() {
        // A logged-in member with a bound mobile, which the settings screens below need.
        member(newMobile());
        // The captcha 000000 is never checked here: the five-digit password fails the length rule
        // before any request is sent.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("username", newMobile()).putExtra("captcha", "000000");
        VerificationActivity v = AppRun.start(VerificationActivity.class, i);
        type(v, R.id.verification_password, "12345");
        AppRun.click(v.findViewById(R.id.accomplish));
        assertEquals("请输入6-20位的密码", AppRun.toast());

        Intent r = new Intent(RuntimeEnvironment.getApplication(), ReinstallActivity.class)
                .putExtra("phone", newMobile()).putExtra("captcha", "000000");
        ReinstallActivity reinstall = AppRun.start(ReinstallActivity.class, r);
        type(reinstall, R.id.new_password, "12345");
        type(reinstall, R.id.ensure_password, "12345");
        AppRun.click(reinstall.findViewById(R.id.accomplish));
        assertEquals("请输入6-20位的密码", AppRun.toast());
        // The repeat is typed first so that the pair differs, 123457 against 123456, and both meet
        // the length rule.
        type(reinstall, R.id.ensure_password, "123456");
        type(reinstall, R.id.new_password, "123457");
        AppRun.click(reinstall.findViewById(R.id.accomplish));
        assertEquals("两次输入密码不一致", AppRun.toast());

        SettingActivity set = tapNext(meTab(), R.id.rl5);
        Amend_phoneActivity amend = tapNext(set, R.id.phone_verify);
        // The Change_password field holds the code; five digits fail the length rule, and six
        // wrong digits fail at the server.
        type(amend, R.id.Change_password, "12345");
        AppRun.click(amend.findViewById(R.id.accomplish));
        assertEquals("手机验证码是六位", AppRun.toast());
        type(amend, R.id.Change_password, "000000");
        AppRun.click(amend.findViewById(R.id.accomplish));
        assertEquals("动态码错误或已过期，重新输入", AppRun.toast());

        // Started without extras, so after matching passwords the screen refuses because no phone
        // verification came before it.
        Change_password_ensureActivity ensure = AppRun.start(Change_password_ensureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Change_password_ensureActivity.class));
        type(ensure, R.id.verification_code, "111111");
        type(ensure, R.id.ensure_verification, "111112");
        AppRun.click(ensure.findViewById(R.id.next));
        assertEquals("两次输入密码不一致", AppRun.toast());
        type(ensure, R.id.ensure_verification, "111111");
        AppRun.click(ensure.findViewById(R.id.next));
        assertEquals("请先完成手机验证", AppRun.toast());
    }

    // ---- helpers ----

    /** A fresh member logged in, with this bound mobile. */
    private static Member member(String mobile) {
        // AppRun.login settles first and creates the member with password and pay password 123456.
        Member m = AppRun.login();
        m.mobile = mobile;
        return m;
    }

    private static String newMobile() {
        // Microseconds plus the counter, taken modulo 10^8 and zero-padded to eight digits, always
        // give an eleven-digit number; for example, 123456789012 µs with the counter at 1 gives
        // 56789013, so the number is 13956789013.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + ++mobiles) % 100000000);
    }

    private static ApiService api() {
        // Builds the service from the app's own RetrofitManager instance, so these calls go
        // wherever the app's requests go.
        return RetrofitManager.getInstance().getRetrofit().create(ApiService.class);
    }

    /** The main screen as the welcome starts it, on its Me tab. */
    private static ActMains meTab() {
        // Started as Android would start it and settled, then switched to the Me tab with a tap on
        // btn_me.
        ActMains main = AppRun.start(ActMains.class, new Intent(RuntimeEnvironment.getApplication(), ActMains.class));
        AppRun.click(main.findViewById(R.id.btn_me));
        return main;
    }

    /** Taps a view and returns the intent of the screen it asked for (not started). */
    private static Intent tap(Activity a, int id) {
        AppRun.click(a.findViewById(id));
        // Takes the intent off the activity's queue of started screens, so two taps in a row each
        // see their own intent; the result is null if the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps a view and starts the screen it asks for. */
    private static <T extends Activity> T tapNext(Activity a, int id) {
        AppRun.click(a.findViewById(id));
        // The screen's class comes from the intent; if it does not match T, the unchecked cast in
        // AppRun.next fails with a ClassCastException where the result is assigned.
        return AppRun.next(a);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Works for any TextView subclass, including buttons and EditTexts.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fillCommon(Activity a, String name, String password, String repeat, String mail) {
        // Maps the user-name form onto its shared ids: the name goes into ipone, the password into
        // verification_code, the repeat into password and the mail into youxiang.
        type(a, R.id.ipone, name);
        type(a, R.id.verification_code, password);
        type(a, R.id.password, repeat);
        type(a, R.id.youxiang, mail);
    }

    /** The bytes that the server answers at the URL. */
    private static byte[] download(String url) throws Exception {
        // Reads the whole response from the server's URL, closing the stream even if the read
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** What Glide was last asked to load into the view. */
    private static Object glideModel(View v) throws Exception {
        // Glide keeps its request for the view in the view's tag, and the private field "model" of
        // that request, read by reflection, holds what was asked for, here the URL string.
        Object request = v.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
