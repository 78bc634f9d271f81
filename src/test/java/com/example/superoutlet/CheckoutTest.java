/*
 * Drives checkout end to end under Robolectric. Each test logs a member in through AppRun and
 * seeds server state with api calls: addresses, cart lines, invoices and balances. It then opens
 * ConfirmOrderActivity from the cart or through buyNow, clicks through it and the screens it
 * opens, and reads the server back through addresses() and orders(). Screens started for a result
 * are stepped by hand: opened starts the requested screen with the exact intent that was asked
 * for, and back hands that screen's result to its starter and settles. The h1600dp qualifier keeps
 * lists tall enough that the rows read with getChildAt are laid out.
 */
package com.example.superoutlet;

import static com.example.superoutlet.CartTest.all;
import static com.example.superoutlet.AppRun.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.ConfirmOrderActivity;
import com.example.superoutlet.Activity.InvActivity;
import com.example.superoutlet.Activity.ManagerAddressActivity;
import com.example.superoutlet.Activity.ModifyAddressActivity;
import com.example.superoutlet.Activity.OrderActivity;
import com.example.superoutlet.Activity.PayTypeActivity;
import com.example.superoutlet.Activity.SelectAreaActivity;
import com.example.superoutlet.Activity.SiteActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Bean.AddressBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Member;

/** Checkout (ConfirmOrderActivity) and what it opens: pay type, invoices, addresses, the region picker. */
@RunWith(ShopTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CheckoutTest {

    @Test
    public void checkoutFromCartPaysFromPreDepositAndCartReloads() {
        // login returns the server-side member, so the test can set its balances in cents and read
        // them back after paying.
        Member m = AppRun.login();
        // 100000 cents is the 1000.00 balance that the pre-deposit row is expected to show below.
        m.pdCents = 100000;
        address("张三", "36", "37");
        api("member_cart", "cart_add", "goods_id", "1004", "quantity", "1");
        ActMains main = AppRun.start(ActMains.class, new Intent());
        AppRun.click(main.findViewById(R.id.btn_shopcar));
        View cart = main.getWindow().getDecorView();
        // Ticks the first store group in the cart, which selects its one line for checkout.
        AppRun.click(all(cart, R.id.cb_group).get(0));
        AppRun.click(cart.findViewById(R.id.btn_check_order));
        // The cart starts checkout for a result, so this intent is kept to match the result handed
        // back to the cart later.
        Intent toCheckout = shadowOf(main).getNextStartedActivityForResult().intent;
        ConfirmOrderActivity c = AppRun.start(ConfirmOrderActivity.class, toCheckout);
        String shown = AppRun.texts(c.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张三  13800138000\n北京市 北京市 东城区长安街1号\n官方自营店铺\n"));
        assertTrue(shown, shown.contains("商务长袖衬衫 M\n尺寸:M\n￥129.00\n1件\n"));
        assertTrue(shown, shown.contains("运费：0.00"));
        assertTrue(shown, shown.contains("在线支付\n发票信息\n不需要发票\n享10折上折优惠\n"));
        assertTrue(shown, shown.contains("预存款支付(余额￥\n1000.00)"));
        assertTrue(shown, shown.contains("实付款：￥\n129.00\n"));

        // Ticks pre-deposit payment, so submitting asks for the pay password instead of going to a
        // third-party payment.
        AppRun.click(c.findViewById(R.id.cb_yck));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        payPassword("123456");
        // The 129.00 order is 12900 cents, so the balance drops from 100000 to 87100 cents.
        assertEquals(100000 - 12900, m.pdCents);
        JsonObject order = order(orders(), 0);
        assertEquals("待发货", order.get("state_desc").getAsString());
        assertEquals("129.00", order.get("pd_amount").getAsString());
        // A paid checkout opens the order list and finishes itself.
        assertEquals(OrderActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());

        // Hands checkout's result to the cart as Android would; the cart then reloads and, with
        // its only line ordered, shows the empty-cart text.
        shadowOf(main).receiveResult(toCheckout, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        AppRun.settle();
        assertTrue(AppRun.texts(cart).contains("赶紧去逛逛吧"));
    }

    @Test
    public void buyNowByAlipayOrWeChatLeavesTheOrdersUnpaid() {
        AppRun.login();
        address("李四", "36", "37");
        // The goods-and-count string "1014|2" asks for two units of goods 1014, shown below at
        // 168.00 each.
        ConfirmOrderActivity c = buyNow("1", "1014|2");
        assertTrue(AppRun.texts(c.getWindow().getDecorView()).contains("西湖龙井 250g\n规格:250g\n￥168.00\n2件\n"));
        AppRun.click(c.findViewById(R.id.alipay));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        // The Alipay path starts the order list only after some delay, so this polls up to 100
        // times with a 50 ms sleep, about five seconds at most, before the assertion below.
        for (int i = 0; i < 100 && shadowOf(c).peekNextStartedActivity() == null; i++) {
            AppRun.sleep(50);
            AppRun.settle();
        }
        assertEquals(OrderActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());

        c = buyNow("1", "1014|1");
        // WeChat pay is refused with a toast because the app is not installed under the test, but
        // the order has already been placed.
        AppRun.click(c.findViewById(R.id.weixinpay));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        assertEquals("手机未安装微信", AppRun.toast());

        JsonArray groups = orders();
        assertEquals(2, groups.size());
        // orders() lists the newest group first, so index 0 is the one-unit order (168.00) and
        // index 1 is the earlier two-unit order (336.00), and both stay unpaid.
        for (int i = 0; i < 2; i++) {
            assertEquals("待付款", order(groups, i).get("state_desc").getAsString());
            assertEquals(i == 0 ? "168.00" : "336.00", order(groups, i).get("order_amount").getAsString());
        }
    }

    @Test
    public void payTypeComesBackToCheckout() {
        AppRun.login();
        address("张三", "36", "37");
        ConfirmOrderActivity c = buyNow("1", "1014|1");
        // Each visit to the pay type screen is a fresh activity, so payTypes is called again
        // before every choice.
        PayTypeActivity pay = payTypes(c);
        AppRun.click(pay.findViewById(R.id.txt_offline));
        // back must follow each choice, or checkout never receives the chosen pay type.
        back(c, pay);
        assertEquals("货到付款", text(c, R.id.txt_paytype));
        pay = payTypes(c);
        AppRun.click(pay.findViewById(R.id.txt_online));
        back(c, pay);
        assertEquals("在线支付", text(c, R.id.txt_paytype));
        AppRun.click(c.findViewById(R.id.weixinpay));
        // The online order is still created even though WeChat is missing, which is why two groups
        // are counted below.
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        assertEquals("手机未安装微信", AppRun.toast());

        c = buyNow("1", "1014|1");
        pay = payTypes(c);
        AppRun.click(pay.findViewById(R.id.txt_offline));
        back(c, pay);
        AppRun.click(c.findViewById(R.id.alipay));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        // A cash-on-delivery order goes straight to the order list even though Alipay is ticked,
        // and it lands in the awaiting-shipment state without payment.
        assertEquals(OrderActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        JsonArray groups = orders();
        assertEquals(2, groups.size());
        // The cash-on-delivery order is newer, so it is at index 0 with payment code "offline";
        // the earlier online one stays awaiting payment.
        assertEquals("offline", order(groups, 0).get("payment_code").getAsString());
        assertEquals("待发货", order(groups, 0).get("state_desc").getAsString());
        assertEquals("online", order(groups, 1).get("payment_code").getAsString());
        assertEquals("待付款", order(groups, 1).get("state_desc").getAsString());
    }

    @Test
    public void cashOnDeliveryOnlyWhereAllowed() {
        AppRun.login();
        address("张三", "36", "37");
        // The first address added is the one checkout starts with; the second sits in a region
        // where cash on delivery is not offered.
        address("周八", "175", "176");
        // Store 2's goods hide the cash-on-delivery option even at an address where store 1 offers
        // it.
        ConfirmOrderActivity c = buyNow("2", "1001|1");
        assertEquals(View.GONE, payTypes(c).findViewById(R.id.txt_offline).getVisibility());

        c = buyNow("1", "1014|1");
        assertEquals(View.VISIBLE, payTypes(c).findViewById(R.id.txt_offline).getVisibility());
        AppRun.click(c.findViewById(R.id.txt_change_address));
        ManagerAddressActivity list = opened(c);
        ListView lv = list.findViewById(R.id.lv);
        // Position 1 with id 1 picks the second row, 周八's address, which the list returns to
        // checkout.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        back(c, list);
        assertEquals("周八  13800138000", text(c, R.id.txt_name_and_tel));
        // Switching address re-checks the offer, so cash on delivery is hidden again for the same
        // store.
        assertEquals(View.GONE, payTypes(c).findViewById(R.id.txt_offline).getVisibility());
    }

    @Test
    public void payFromBalancesChecksAmountAndPayPassword() {
        Member m = AppRun.login();
        m.rcbCents = 10000;
        m.pdCents = 10000;
        address("张三", "36", "37");
        ConfirmOrderActivity c = buyNow("1", "1014|1");
        // Ticks only the stored-value card: 10000 cents covers 100.00 of the 168.00 order, so
        // submitting is refused before any password is asked.
        AppRun.click(c.findViewById(R.id.cb_czk));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        assertEquals("余额不足，请先充值或选择其他支付方式", AppRun.toast());

        AppRun.click(c.findViewById(R.id.cb_yck));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        // A wrong password is refused by the server, so no order is made and neither balance
        // changes.
        payPassword("654321");
        assertEquals("密码错误", AppRun.toast());
        assertEquals(0, orders().size());
        assertEquals(10000, m.rcbCents);

        // Both balance boxes are still ticked, so this submit reopens the password dialog.
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        payPassword("123456");
        assertEquals(0, m.rcbCents);
        // The card is drained first: 168.00 minus 100.00 leaves 68.00, so pre-deposit drops from
        // 10000 to 3200 cents.
        assertEquals(10000 - 6800, m.pdCents);
        assertEquals("待发货", order(orders(), 0).get("state_desc").getAsString());
        assertTrue(c.isFinishing());
    }

    @Test
    public void invoicesListAddDeleteAndTheChoiceGoesBack() {
        AppRun.login();
        address("张三", "36", "37");
        // Seeds one saved personal title so the invoice list starts with one row, deleted later.
        api("member_invoice", "invoice_add", "inv_title_select", "person", "inv_title", "旧抬头", "inv_content", "明细");
        ConfirmOrderActivity c = buyNow("1", "1014|1");
        AppRun.click(c.findViewById(R.id.txt_inv));
        InvActivity inv = opened(c);
        // Tapping this option on the invoice screen lists the saved titles, here the single seeded
        // one.
        AppRun.click(inv.findViewById(R.id.txt_inv));
        assertEquals("旧抬头\n明细\n", AppRun.texts(inv.findViewById(R.id.lv)));

        AppRun.click(inv.findViewById(R.id.ll_inv_add_item));
        type(inv, R.id.txt_person_name, "王五");
        type(inv, R.id.txt_person_id, "11010519491231002X");
        AppRun.click(inv.findViewById(R.id.ll_person_content));
        // Position 1 in the content picker is saved as 办公用品, as the list text further down shows.
        pick(1);
        // OK on the personal form saves a second title; the next add switches to the company form.
        AppRun.click(inv.findViewById(R.id.btn_ok));
        AppRun.click(inv.findViewById(R.id.ll_inv_add_item));
        AppRun.click(inv.findViewById(R.id.txt_company));
        company(inv, "某某科技有限公司", "91110000123456789X", "010-12345678");
        AppRun.click(inv.findViewById(R.id.ll_company_content));
        // Position 2 in the content picker is saved as 电脑配件.
        pick(2);
        AppRun.click(inv.findViewById(R.id.btn_ok));
        JsonArray saved = api("member_invoice", "invoice_list").getAsJsonObject("datas").getAsJsonArray("invoice_list");
        // The server keeps titles in the order they were added: seeded, personal, company.
        assertEquals(3, saved.size());
        assertEquals("person", saved.get(1).getAsJsonObject().get("inv_title_select").getAsString());
        assertEquals("11010519491231002X", saved.get(1).getAsJsonObject().get("inv_useridnum").getAsString());
        JsonObject company = saved.get(2).getAsJsonObject();
        assertEquals("company", company.get("inv_title_select").getAsString());
        assertEquals("电脑配件", company.get("inv_content").getAsString());
        assertEquals("010-12345678", company.get("inv_p_reg_phone").getAsString());

        // Deletes the first row, the seeded title, on the server, and the list redraws without it.
        AppRun.click(all(inv.findViewById(R.id.lv), R.id.btn_del).get(0));
        assertEquals(2, api("member_invoice", "invoice_list").getAsJsonObject("datas").getAsJsonArray("invoice_list").size());
        assertEquals("王五\n办公用品\n某某科技有限公司\n电脑配件\n", AppRun.texts(inv.findViewById(R.id.lv)));
        // Selects the second remaining row, the company title, and OK returns it to checkout.
        AppRun.click(all(inv.findViewById(R.id.lv), R.id.ll_item_inv).get(1));
        AppRun.click(inv.findViewById(R.id.btn_ok));
        back(c, inv);
        // Checkout joins the title and the content with four spaces.
        assertEquals("某某科技有限公司    电脑配件", text(c, R.id.txt_inv));

        AppRun.click(c.findViewById(R.id.txt_inv));
        inv = opened(c);
        // Choosing no invoice and confirming clears the earlier choice, so the order below is
        // placed with an empty invoice field.
        AppRun.click(inv.findViewById(R.id.txt_inv_no));
        AppRun.click(inv.findViewById(R.id.btn_ok));
        back(c, inv);
        assertEquals("不需要发票", text(c, R.id.txt_inv));
        AppRun.click(c.findViewById(R.id.weixinpay));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        assertEquals("", order(orders(), 0).get("invoice").getAsString());
    }

    @Test
    public void invoiceFormsCheckTheirFields() {
        AppRun.login();
        InvActivity inv = AppRun.start(InvActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvActivity.class));
        AppRun.click(inv.findViewById(R.id.txt_inv));
        AppRun.click(inv.findViewById(R.id.btn_ok));
        // With nothing chosen, OK is refused before any form is checked.
        assertEquals("请先填写发票信息", AppRun.toast());

        // Opens the personal form empty; each refusal below names the first field still failing,
        // in form order.
        AppRun.click(inv.findViewById(R.id.ll_inv_add_item));
        assertToasts(inv, "姓名不能为空");
        type(inv, R.id.txt_person_name, "王五");
        assertToasts(inv, "身份证不能为空");
        // An 18-character number that differs from the accepted one only in its last character is
        // refused, so the check looks past the length.
        type(inv, R.id.txt_person_id, "110105194912310021");
        assertToasts(inv, "请输入有效身份证");

        AppRun.click(inv.findViewById(R.id.txt_company));
        assertToasts(inv, "单位名称不能为空");
        type(inv, R.id.txt_company_name, "某某科技有限公司");
        assertToasts(inv, "税号不能为空");
        // The 14-character number is refused with the more-than-15-digits message, while the
        // 15-character one typed next passes on to the bank field.
        type(inv, R.id.txt_company_id, "91110000123456");
        assertToasts(inv, "税号必须大于15位");
        type(inv, R.id.txt_company_id, "911100001234567");
        assertToasts(inv, "开户银行不能为空");
        type(inv, R.id.txt_company_bank, "某银行");
        assertToasts(inv, "银行账号不能为空");
        type(inv, R.id.txt_company_bank_id, "6222020200112233445");
        assertToasts(inv, "企业地址不能为空");
        type(inv, R.id.txt_company_address, "北京市海淀区1号");
        assertToasts(inv, "企业电话不能为空");
        // A five-digit phone is refused, where "010-12345678" was accepted earlier.
        type(inv, R.id.txt_company_tel, "12345");
        assertToasts(inv, "企业电话不合法");
        // None of the refused forms reached the server.
        assertEquals(0, api("member_invoice", "invoice_list").getAsJsonObject("datas").getAsJsonArray("invoice_list").size());
    }

    @Test
    public void addressesFromCheckoutAddEditDeleteAndPick() {
        AppRun.login();
        address("张三", "36", "37");
        address("赵六", "39", "40");
        ConfirmOrderActivity c = buyNow("1", "1014|1");
        AppRun.click(c.findViewById(R.id.txt_change_address));
        ManagerAddressActivity list = opened(c);
        ListView lv = list.findViewById(R.id.lv);
        // The first row is the first address added; only it carries the img marker, which the next
        // two lines check.
        String first = AppRun.texts(lv.getChildAt(0));
        assertTrue(first, first.startsWith("张三\n13800138000\n北京市 北京市 东城区长安街1号\n"));
        assertEquals(1, all(lv.getChildAt(0), R.id.img).size());
        assertEquals(0, all(lv.getChildAt(1), R.id.img).size());

        AppRun.click(list.findViewById(R.id.btn_add));
        ModifyAddressActivity add = opened(list);
        type(add, R.id.etxt_username, "孙七");
        type(add, R.id.etxt_mobile, "13900139000");
        type(add, R.id.etxt_address, "科技园1号");
        area(add, "广东省", "深圳市", "南山区");
        AppRun.click(add.findViewById(R.id.btn_save));
        // The form finishes after saving, and handing its result back makes the list reload from
        // the server.
        back(list, add);
        assertEquals(3, addresses().size());
        // The list joins the area names with two spaces and writes the street straight after them.
        assertTrue(AppRun.texts(lv).contains("孙七\n13900139000\n广东省  深圳市  南山区科技园1号\n"));

        // Edits the third row, the address just added; the form opens filled from it.
        AppRun.click(all(lv, R.id.txt_edit).get(2));
        ModifyAddressActivity edit = opened(list);
        assertEquals("科技园1号", text(edit, R.id.etxt_address));
        type(edit, R.id.etxt_address, "科技园2号");
        AppRun.click(edit.findViewById(R.id.btn_save));
        back(list, edit);
        JsonArray held = addresses();
        assertEquals(3, held.size());
        assertEquals("科技园2号", held.get(2).getAsJsonObject().get("address").getAsString());
        assertTrue(AppRun.texts(lv).contains("科技园2号"));

        // Deletes the second row, 赵六, on the server and in the list at once.
        AppRun.click(all(lv, R.id.txt_delete).get(1));
        held = addresses();
        assertEquals(2, held.size());
        assertEquals(2, lv.getAdapter().getCount());
        assertFalse(AppRun.texts(lv).contains("赵六"));

        // Making the second row default clears the flag on the first, on the server and in the row
        // selection alike.
        AppRun.click(all(lv, R.id.txt_is_default).get(1));
        held = addresses();
        assertEquals("0", held.get(0).getAsJsonObject().get("is_default").getAsString());
        assertEquals("1", held.get(1).getAsJsonObject().get("is_default").getAsString());
        assertFalse(all(lv, R.id.txt_is_default).get(0).isSelected());
        assertTrue(all(lv, R.id.txt_is_default).get(1).isSelected());

        // After the delete, the second row is 孙七's address, and picking it returns it to checkout.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        back(c, list);
        assertEquals("孙七  13900139000", text(c, R.id.txt_name_and_tel));
        AppRun.click(c.findViewById(R.id.weixinpay));
        AppRun.click(c.findViewById(R.id.btn_submit_order));
        // The order's address puts a space between the area names and the street, unlike the list
        // row.
        assertEquals("广东省  深圳市  南山区 科技园2号", order(orders(), 0).get("reciver_addr").getAsString());
    }

    @Test
    public void addressFormChecksItsFields() {
        AppRun.login();
        ModifyAddressActivity add = AppRun.start(ModifyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyAddressActivity.class));
        // Each save below names the first field still missing or invalid, in form order.
        AppRun.click(add.findViewById(R.id.btn_save));
        assertEquals("收货人姓名不能为空", AppRun.toast());
        type(add, R.id.etxt_username, "孙七");
        AppRun.click(add.findViewById(R.id.btn_save));
        assertEquals("手机号不合法", AppRun.toast());
        // A number starting 129 is refused, while the 139 number typed next is accepted.
        type(add, R.id.etxt_mobile, "12900139000");
        AppRun.click(add.findViewById(R.id.btn_save));
        assertEquals("手机号不合法", AppRun.toast());
        type(add, R.id.etxt_mobile, "13900139000");
        AppRun.click(add.findViewById(R.id.btn_save));
        assertEquals("所在地区不能为空", AppRun.toast());
        area(add, "北京市", "北京市", "朝阳区");
        AppRun.click(add.findViewById(R.id.btn_save));
        assertEquals("地址不能为空", AppRun.toast());
        // No refused save created an address.
        assertEquals(0, addresses().size());

        // an address deleted elsewhere: the server refuses the edit, and the form stays open
        address("张三", "36", "37");
        // Reads the server's address into the bean the form takes as its "address" extra, then
        // deletes it on the server so the edit has nothing to change.
        AddressBean gone = new Gson().fromJson(addresses().get(0), AddressBean.class);
        api("member_address", "address_del", "address_id", gone.getAddress_id());
        ModifyAddressActivity edit = AppRun.start(ModifyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyAddressActivity.class).putExtra("address", gone));
        AppRun.click(edit.findViewById(R.id.btn_save));
        assertEquals("保存失败", AppRun.toast());
        // A refused edit keeps the form open with its save button usable again.
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void regionPickerGivesNamesAndIdsBackEachTime() {
        AppRun.login();
        ModifyAddressActivity add = AppRun.start(ModifyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyAddressActivity.class));
        // area picks three names and hands the result back; the returned intent carries the ids
        // for the city and district chosen.
        SelectAreaActivity area = area(add, "广东省", "深圳市", "南山区");
        Intent picked = shadowOf(area).getResultIntent();
        assertEquals("290", picked.getStringExtra("cityId"));
        assertEquals("300", picked.getStringExtra("arearId"));
        assertEquals("广东省  深圳市  南山区", text(add, R.id.txt_district));

        // Picking again replaces the first choice, so the saved address has the second pick's ids,
        // 39 and 41, and its names.
        area = area(add, "上海市", "上海市", "浦东新区");
        assertEquals("上海市", shadowOf(area).getResultIntent().getStringExtra("strProvince"));
        type(add, R.id.etxt_username, "孙七");
        type(add, R.id.etxt_mobile, "13900139000");
        type(add, R.id.etxt_address, "世纪大道1号");
        AppRun.click(add.findViewById(R.id.btn_save));
        JsonObject held = addresses().get(0).getAsJsonObject();
        assertEquals("39", held.get("city_id").getAsString());
        assertEquals("41", held.get("area_id").getAsString());
        assertEquals("上海市  上海市  浦东新区", held.get("area_info").getAsString());
    }

    @Test
    public void meTabAddressBookLoadsTheAddressPage() throws Exception {
        AppRun.login();
        ActMains main = AppRun.start(ActMains.class, new Intent());
        AppRun.click(main.findViewById(R.id.btn_me));
        // The address-book row opens a web page screen instead of a native list.
        AppRun.click(main.findViewById(R.id.rl4));
        SiteActivity site = AppRun.next(main);
        WebView web = webView(site.getWindow().getDecorView());
        // The page is loaded with the member's key from ShareManager appended as a query
        // parameter.
        assertEquals("https://mall.example/mobile/html/member/address_list.html?key=" + ShareManager.getkey(),
                shadowOf(web).getLastLoadedUrl());
        // The page calls into the app through the JavaScript interface named "android", so the
        // test calls its backPreActivity the way the page would.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method backPre = bridge.getClass().getMethod("backPreActivity", String.class);
        // setAccessible lets the reflective call go through even when the bridge class is not
        // public.
        backPre.setAccessible(true);
        backPre.invoke(bridge, "");
        AppRun.settle();
        assertTrue(site.isFinishing());
    }

    // ---- helpers ----

    /** The screen that this one started for a result, started as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T opened(Activity from) {
        // Takes the request the screen just made and starts that exact intent, so its getIntent
        // matches what back hands to the starter.
        Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
        try {
            return AppRun.start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            // The started screen's class name comes from the app's own intent, so a missing class
            // stops the test at this point.
            throw new IllegalStateException(e);
        }
    }

    /** The finished screen's result handed to the screen that started it, as Android does. */
    private static void back(Activity to, Activity from) {
        // The child must have finished itself before its result can be delivered.
        assertTrue(from.isFinishing());
        // The request intent lets Robolectric match the result to the starter's request code.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppRun.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The pay type screen as checkout opens it. */
    private static PayTypeActivity payTypes(ConfirmOrderActivity c) {
        AppRun.click(c.findViewById(R.id.txt_paytype));
        return opened(c);
    }

    /** Chooses an option in the picker that is showing and confirms it. */
    private static void pick(int position) {
        // Works on whichever dialog opened most recently, so it must run right after the tap that
        // shows the picker.
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(android.R.id.list)).performItemClick(null, position, position);
        // button1 is the dialog's positive button.
        AppRun.click(d.findViewById(android.R.id.button1));
    }

    private static void company(InvActivity inv, String name, String taxNo, String tel) {
        type(inv, R.id.txt_company_name, name);
        type(inv, R.id.txt_company_id, taxNo);
        // Bank, account and address are fixed valid values; only name, tax number and phone vary
        // between calls.
        type(inv, R.id.txt_company_bank, "某银行");
        type(inv, R.id.txt_company_bank_id, "6222020200112233445");
        type(inv, R.id.txt_company_address, "北京市海淀区1号");
        type(inv, R.id.txt_company_tel, tel);
    }

    /** Taps the invoice form's OK and expects this refusal. */
    private static void assertToasts(InvActivity inv, String toast) {
        AppRun.click(inv.findViewById(R.id.btn_ok));
        assertEquals(toast, AppRun.toast());
    }

    /** Opens the region picker from the address form, taps the three names, and hands the result back. */
    private static SelectAreaActivity area(ModifyAddressActivity add, String province, String city, String district) {
        // Tapping the district row starts the picker for a result.
        AppRun.click(add.findViewById(R.id.layout_district));
        SelectAreaActivity area = opened(add);
        region(area, R.id.RegionOneRv, province);
        region(area, R.id.RegionTwoRv, city);
        region(area, R.id.RegionThreeRv, district);
        // The picker finishes after the third name, and back passes its names and ids to the form.
        back(add, area);
        return area;
    }

    private static void region(SelectAreaActivity area, int list, String name) {
        RecyclerView rv = area.findViewById(list);
        // Only laid-out rows are searched, so the name must be on screen in that list.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tv)).getText().toString().equals(name)) {
                AppRun.click(rv.getChildAt(i));
                return;
            }
        }
        // Fails with the name when no visible row matches.
        throw new AssertionError(name + " not listed");
    }

    /** The logged-in member's addresses on the server. */
    private static JsonArray addresses() {
        // Read through the api helper, which uses the logged-in member's session.
        return api("member_address", "address_list").getAsJsonObject("datas").getAsJsonArray("address_list");
    }

    private static JsonObject order(JsonArray groups, int i) {
        // Takes the first order of the group; each checkout here makes one order per group.
        return groups.get(i).getAsJsonObject().getAsJsonArray("order_list").get(0).getAsJsonObject();
    }

    private static WebView webView(View v) {
        // A depth-first search that returns the first WebView found, or null when the tree has
        // none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Checkout as the product page's buy-now opens it: goods id and count, ifcart "0", the store. */
    private static ConfirmOrderActivity buyNow(String storeId, String goodsAndCount) {
        // The "cartId" extra holds goods id and count joined by "|", as the product page sends it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class);
        i.putExtra("storeId", storeId);
        i.putExtra("cartId", goodsAndCount);
        i.putExtra("ifcart", "0");
        return AppRun.start(ConfirmOrderActivity.class, i);
    }

    /** Adds an address for the logged-in member on the server. */
    private static void address(String name, String cityId, String areaId) {
        // Every seeded address has the same phone and street; only the name and the region ids
        // differ.
        api("member_address", "address_add", "true_name", name, "mob_phone", "13800138000", "city_id", cityId,
                "area_id", areaId, "address", "长安街1号");
    }

    /** The logged-in member's physical order groups on the server, newest first. */
    private static JsonArray orders() {
        // Asks for the first page; each test places few enough orders to fit on it.
        return api("member_order", "order_list", "page", "10", "curpage", "1").getAsJsonObject("datas")
                .getAsJsonArray("order_group_list");
    }

    /** Types the pay password into the dialog that is showing and confirms it. */
    private static void payPassword(String password) {
        // Like pick, this uses the latest dialog, so it must follow the submit that shows the
        // password prompt.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_dialog_input)).setText(password);
        AppRun.click(d.findViewById(R.id.btn_dialog_ok));
    }
}
