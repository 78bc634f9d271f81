/*
 * Robolectric tests of OrderActivity run against the in-process test server. Each test logs a
 * member in, seeds orders with chosen state, goods, age and flags, and opens the screen with the
 * "index" extra the profile tiles use. Rows are built by asking the visible list's adapter for
 * views; the tests tap row buttons and answer confirm dialogs, then check the result both on
 * screen and through the server's order_list API. The physical and virtual order fragments share
 * view ids, so every lookup goes through findVisible, which skips hidden subtrees.
 */
package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.superoutlet.Activity.LogisticsActivity;
import com.example.superoutlet.Activity.OrderActivity;
import com.example.superoutlet.Ui.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Member;

/** The orders screen: physical and virtual tabs, and the row buttons' actions against the server. */
@RunWith(ShopTestRunner.class)
public class OrdersTest {

    /**
     * Seven orders are seeded; the list shows them in ascending "days" order, so row 0 is the
     * unpaid days:1 order and row 1 the shipped days:3 one.
     */
    @Test
    public void physicalOrdersListAndPage() {
        // Row 1's total is traced as 2 × 29.90 = 59.80 plus 6.00 shipping = 65.80.
        Member m = AppRun.login();
        for (int i = 0; i < 5; i++) {
            seed(m, "{state:40, goods:[['1014',1]], days:" + (10 + i) + "}");
        }
        seed(m, "{state:30, goods:[['1010',2]], days:3, shipping_code:'SF1'}");
        seed(m, "{state:10, goods:[['1012',1]], days:1}");
        OrderActivity a = open(0);
        List<String> rows = rows(a);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("官方自营店铺\n待付款\n每日坚果 750g\n￥89.00\nx1\n共\n1\n"));
        assertTrue(rows.get(1), rows.get(1).contains("快充数据线 1米\n￥29.90\nx2\n共\n2\n件商品 合计：\n￥65.80\n(含运费\n￥6.00)"));

        // The first page holds five rows; loading more brings all seven, the last being the oldest
        // (days:14) completed order, and a pull-to-refresh drops back to the first five.
        pullUp(a);
        assertEquals(7, rows(a).size());
        assertTrue(rows(a).get(6).contains("交易完成\n西湖龙井"));
        ((PullToRefreshListView) findVisible(a.getWindow().getDecorView(), R.id.pullrefresh_lv)).doPullRefreshing();
        AppRun.settle();
        assertEquals(5, rows(a).size());
    }

    /**
     * Goods 1015 and 1016 are top-up cards listed in the virtual tab, while the physical 1012
     * order does not appear there.
     */
    @Test
    public void virtualOrdersListInTheirTabs() {
        Member m = AppRun.login();
        seed(m, "{state:10, goods:[['1015',1]], days:1}");
        seed(m, "{state:20, goods:[['1016',2]], days:2}");
        seed(m, "{state:10, goods:[['1012',1]], days:3}");
        OrderActivity a = open(0);
        AppRun.click(a.findViewById(R.id.tv_virtual_order));
        List<String> all = rows(a);
        assertEquals(2, all.size());
        assertTrue(all.get(0), all.get(0).startsWith("官方自营店铺\n待付款\n话费充值卡 50元\n"));
        assertTrue(all.get(1), all.get(1).startsWith("官方自营店铺\n待使用\n话费充值卡 100元\n￥98.00\nx2\n共\n2\n"));

        // The wait-pay tab keeps only the state-10 card and the wait-use tab only the state-20
        // one.
        AppRun.click(tab(a, R.id.tv_wait_pay));
        assertEquals(1, rows(a).size());
        assertTrue(rows(a).get(0).contains("50元"));
        AppRun.click(tab(a, R.id.tv_wait_use));
        assertEquals(1, rows(a).size());
        assertTrue(rows(a).get(0).contains("100元"));
    }

    @Test
    public void cancelUnpaidOrder() {
        Member m = AppRun.login();
        String first = seed(m, "{state:10, goods:[['1012',1]], days:1}");
        seed(m, "{state:10, goods:[['1014',1]], days:2}");
        // Index 1 opens the wait-pay tab; both orders are unpaid, and row 0 is the newer one,
        // "first".
        OrderActivity a = open(1);
        View row = rowViews(a).get(0);
        AppRun.click(button(row, "取消订单"));
        confirm("确定取消订单?");
        // After cancelling, the server reports state "0" and the tab reloads with only the
        // remaining unpaid order.
        assertEquals("0", states().get(first));
        List<String> rows = rows(a);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("西湖龙井"));

        // the same row once more: the server refuses, and its reason shows
        AppRun.click(button(row, "取消订单"));
        confirm("确定取消订单?");
        assertEquals("当前订单状态不能取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // a cash-on-delivery pickup order, from the wait-take tab
        String pickup = seed(m, "{state:20, goods:[['1013',1]], days:3, pickup:'1', payment_code:'offline'}");
        // A paid pickup order with offline payment is listed in the wait-take tab (index 3) and
        // can still be cancelled; the empty tab then shows its no-data view.
        a = open(3);
        AppRun.click(button(rowViews(a).get(0), "取消订单"));
        confirm("确定取消订单?");
        assertEquals("0", states().get(pickup));
        assertEquals(0, rows(a).size());
        assertNotNull(findVisible(a.getWindow().getDecorView(), R.id.tv_nodata));
    }

    @Test
    public void deleteOrder() {
        // Only the cancelled (state 0) order offers delete; once deleted, the server no longer
        // lists it.
        Member m = AppRun.login();
        String cancelled = seed(m, "{state:0, goods:[['1012',1]], days:1}");
        seed(m, "{state:10, goods:[['1014',1]], days:2}");
        OrderActivity a = open(0);
        AppRun.click(button(rowViews(a).get(0), "删除订单"));
        confirm("是否移除订单?");
        assertFalse(states().containsKey(cancelled));
        List<String> rows = rows(a);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("西湖龙井"));
    }

    @Test
    public void confirmReceipt() {
        Member m = AppRun.login();
        String shipped = seed(m, "{state:30, goods:[['1010',1]], days:1, shipping_code:'SF1'}");
        // Index 2 is the wait-receive tab; confirming receipt moves the order from state 30 to 40,
        // out of this tab and into wait-evaluate.
        OrderActivity a = open(2);
        AppRun.click(button(rowViews(a).get(0), "确认收货"));
        confirm("确认收到货物?");
        assertEquals("40", states().get(shipped));
        assertEquals(0, rows(a).size());
        AppRun.click(a.findViewById(R.id.tv_wait_evaluate));
        assertTrue(rows(a).get(0).contains("快充数据线"));
    }

    @Test
    public void payFromTheList() {
        Member m = AppRun.login();
        String unpaid = seed(m, "{state:10, goods:[['1012',1]], days:1}");
        // The pay sheet shows 89.00, the price of the single 1012 item.
        OrderActivity a = open(1);
        AppRun.click(button(rowViews(a).get(0), "付款"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("89.00", ((TextView) sheet.findViewById(R.id.txt_price_total)).getText().toString());
        AppRun.click(sheet.findViewById(R.id.weixinpay));
        AppRun.click(sheet.findViewById(R.id.btn_pay));
        // Robolectric has no WeChat installed, so choosing it only toasts; Alipay is tried next.
        assertEquals("手机未安装微信", AppRun.toast());
        AppRun.click(sheet.findViewById(R.id.alipay));
        AppRun.click(sheet.findViewById(R.id.btn_pay));
        // Alipay's SDK answers on its own thread (not paid here); its answer closes the sheet
        for (int i = 0; i < 300 && sheet.isShowing(); i++) {
            AppRun.sleep(100);
            AppRun.settle();
        }
        assertFalse(sheet.isShowing());
        assertEquals("10", states().get(unpaid));
    }

    @Test
    public void logistics() {
        Member m = AppRun.login();
        seed(m, "{state:30, goods:[['1010',1]], days:1, shipping_code:'SF1', express_name:'顺丰速运'}");
        String unpaid = seed(m, "{state:10, goods:[['1012',1]], days:2}");
        OrderActivity a = open(0);
        // A shipped order with an express name opens LogisticsActivity with no error text;
        // starting it for an unpaid order shows the no-logistics text instead.
        AppRun.click(button(rowViews(a).get(0), "查看物流"));
        LogisticsActivity l = AppRun.next(a);
        assertEquals("", ((TextView) l.findViewById(R.id.txt_error_info)).getText().toString());

        Intent i = new Intent(a, LogisticsActivity.class).putExtra("order_id", unpaid);
        l = AppRun.start(LogisticsActivity.class, i);
        assertEquals("暂无物流信息", ((TextView) l.findViewById(R.id.txt_error_info)).getText().toString());
    }

    @Test
    public void evaluateAndEvaluateAgain() {
        Member m = AppRun.login();
        String again = seed(m, "{state:40, goods:[['1004',1]], days:2, evaluation_state:1}");
        String first = seed(m, "{state:40, goods:[['1014',1]], days:1}");
        // Index 4 is the wait-evaluate tab, which lists only the order not yet evaluated; its
        // button opens the first-evaluation page with the order id.
        OrderActivity a = open(4);
        AppRun.click(button(rowViews(a).get(0), "评价"));
        assertEquals(FIRST_EVALUATION + first, loadedUrl(AppRun.next(a)));

        // In the all-orders tab the already-evaluated days:2 order is row 1 and offers the
        // evaluate-again page.
        AppRun.click(a.findViewById(R.id.tv_all_order));
        AppRun.click(button(rowViews(a).get(1), "追加评价"));
        assertEquals(EVALUATION_AGAIN + again, loadedUrl(AppRun.next(a)));
    }

    // ---- rules ----

    @Test
    public void buttonsFollowTheOrderFlags() {
        // Eight orders span the flag cases; loading more brings in rows 5 to 7 so that all of them
        // can be read, in ascending "days" order.
        Member m = AppRun.login();
        seed(m, "{state:30, goods:[['1010',1]], days:1, shipping_code:'SF1', lock:'1'}");
        seed(m, "{state:0, goods:[['1012',1]], days:2}");
        seed(m, "{state:40, goods:[['1014',1]], days:3, shipping_code:'SF2', evaluation_state:1}");
        String done = seed(m, "{state:40, goods:[['1014',1]], days:4, shipping_code:'SF3'}");
        seed(m, "{state:30, goods:[['1013',1]], days:5, pickup:'1'}");
        seed(m, "{state:30, goods:[['1010',1]], days:6, shipping_code:'SF4'}");
        seed(m, "{state:20, goods:[['1010',1]], days:7}");
        seed(m, "{state:10, goods:[['1012',1]], days:8}");
        OrderActivity a = open(0);
        pullUp(a);
        List<View> rows = rowViews(a);
        // Row by row: the locked order shows the locked label and logistics; the cancelled one
        // only delete; the evaluated and unevaluated completed ones delete, logistics and
        // evaluate-again or evaluate; the shipped pickup order nothing; the shipped order confirm
        // and logistics; the paid unshipped one nothing; the unpaid one pay and cancel.
        assertEquals("锁定中 查看物流", buttons(rows.get(0)));
        assertEquals("删除订单", buttons(rows.get(1)));
        assertEquals("删除订单 查看物流 追加评价", buttons(rows.get(2)));
        assertEquals("删除订单 查看物流 评价", buttons(rows.get(3)));
        assertEquals("", buttons(rows.get(4)));
        assertEquals("确认收货 查看物流", buttons(rows.get(5)));
        assertEquals("", buttons(rows.get(6)));
        assertEquals("付款 取消订单", buttons(rows.get(7)));

        // each button does what its label says
        AppRun.click(rows.get(5).findViewById(R.id.tv_order_right1));
        assertEquals("确认收到货物?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AppRun.click(rows.get(5).findViewById(R.id.tv_order_right2));
        assertEquals(LogisticsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppRun.click(rows.get(3).findViewById(R.id.tv_order_right2));
        assertEquals(FIRST_EVALUATION + done, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void tabsAskForTheirStates() {
        Member m = AppRun.login();
        seed(m, "{state:10, goods:[['1012',1]], days:1}");
        seed(m, "{state:20, goods:[['1010',1]], days:2}");
        seed(m, "{state:30, goods:[['1001',1]], days:3, shipping_code:'SF1'}");
        seed(m, "{state:20, goods:[['1013',1]], days:4, pickup:'1'}");
        seed(m, "{state:40, goods:[['1014',1]], days:5}");
        seed(m, "{state:40, goods:[['1004',1]], days:6, evaluation_state:1}");
        seed(m, "{state:0, goods:[['1008',1]], days:7}");
        // MeFragment's tiles: index 1 wait pay, 2 wait receive, 3 wait take, 4 wait evaluate
        String[] expected = {"每日坚果 750g", "纯棉圆领T恤", "每日坚果 1500g", "西湖龙井"};
        int[] lines = {R.id.v_lin2, R.id.v_lin3, R.id.v_lin4, R.id.v_lin5};
        for (int index = 1; index <= 4; index++) {
            OrderActivity a = open(index);
            List<String> rows = rows(a);
            assertEquals(index + ": " + rows, 1, rows.size());
            assertTrue(rows.get(0), rows.get(0).contains(expected[index - 1]));
            // The tab's underline view marks which tab the index opened.
            assertEquals(View.VISIBLE, a.findViewById(lines[index - 1]).getVisibility());
        }
    }

    @Test
    public void virtualOrdersAreCancelledAndDeleted() {
        Member m = AppRun.login();
        // A virtual order goes through the same cancel and delete buttons, checked against the
        // virtual order list (member_order_vr).
        String unpaid = seed(m, "{state:10, goods:[['1015',1]], days:1}");
        OrderActivity a = open(0);
        AppRun.click(a.findViewById(R.id.tv_virtual_order));
        AppRun.click(button(rowViews(a).get(0), "取消订单"));
        confirm("确定取消订单?");
        assertEquals("0", virtualStates().get(unpaid));
        AppRun.click(button(rowViews(a).get(0), "删除订单"));
        confirm("是否移除订单?");
        assertFalse(virtualStates().containsKey(unpaid));
        assertEquals(0, rows(a).size());
    }

    // ---- helpers ----

    private static final String FIRST_EVALUATION = "https://shop.example/mobile/html/member/member_evaluation.html?order_id=";
    /**
     * Both evaluation pages take the order id appended to these prefixes.
     */
    private static final String EVALUATION_AGAIN = "https://shop.example/mobile/html/member/member_evaluation_again.html?order_id=";

    private static String seed(Member m, String order) {
        // The order spec is passed through unchanged; the returned value is the new order's id,
        // which states() and virtualStates() are keyed by.
        return AppRun.server().orders.seedOrder(m, order);
    }

    /** The tab of that id in the visible tab bar (both order fragments use the same ids). */
    private static View tab(Activity a, int id) {
        // Starting from the decor view keeps dialogs and hidden fragments out of the search.
        return findVisible(a.getWindow().getDecorView(), id);
    }

    private static View findVisible(View v, int id) {
        // A view that is not VISIBLE prunes its whole subtree, so a matching id inside a hidden
        // fragment is never returned; otherwise the first match in depth-first order wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findVisible(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void pullUp(Activity a) {
        ((PullToRefreshListView) findVisible(a.getWindow().getDecorView(), R.id.pullrefresh_lv)).doPullLoadMore();
        AppRun.settle();
    }

    /** The row's visible buttons, by label. */
    private static String buttons(View row) {
        // Labels are joined with single spaces in the fixed id order dele, lock, pay, right1,
        // right2, giving "" when none is visible.
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tv_order_dele, R.id.tv_order_lock, R.id.tv_order_pay, R.id.tv_order_right1,
                R.id.tv_order_right2}) {
            TextView b = row.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) {
                sb.append(sb.length() > 0 ? " " : "").append(b.getText());
            }
        }
        return sb.toString();
    }

    private static View button(View row, String label) {
        // The lock label is left out because it is not an action; a missing label fails with the
        // row's texts in the message.
        for (int id : new int[]{R.id.tv_order_dele, R.id.tv_order_pay, R.id.tv_order_right1, R.id.tv_order_right2}) {
            TextView b = row.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(label)) {
                return b;
            }
        }
        throw new AssertionError("no button " + label + " in " + AppRun.texts(row));
    }

    /** Answers the confirm dialog that asks msg with its OK button. */
    private static void confirm(String msg) {
        // The message must match before OK is pressed, so a test cannot answer the wrong dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(msg, shadowOf(d).getMessage().toString());
        AppRun.click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String loadedUrl(Activity web) {
        // The evaluation screens keep their WebView under R.id.webView as well.
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** order_id → order_state of the logged-in member's orders, as the server lists them. */
    private static Map<String, String> states() {
        // Built from the server's list, so a deleted order is absent rather than marked.
        return held("member_order");
    }

    private static Map<String, String> virtualStates() {
        return held("member_order_vr");
    }

    private static Map<String, String> held(String w) {
        // One page of up to 100 orders with empty state and key filters is taken as all of the
        // member's orders; groups are flattened into id → state, and a repeated id keeps its last
        // state.
        JsonObject body = AppRun.api(w, "order_list", "page", "100", "curpage", "1", "state_type", "", "order_key", "");
        Map<String, String> out = new HashMap<>();
        for (JsonElement g : body.getAsJsonObject("datas").getAsJsonArray("order_group_list")) {
            for (JsonElement o : g.getAsJsonObject().getAsJsonArray("order_list")) {
                out.put(o.getAsJsonObject().get("order_id").getAsString(),
                        o.getAsJsonObject().get("order_state").getAsString());
            }
        }
        return out;
    }

    /** OrderActivity as MeFragment's order tiles start it (index 0: the "all orders" row). */
    private static OrderActivity open(int index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // Index 0 puts no extra, which is how the all-orders row starts the screen.
        if (index > 0) {
            i.putExtra("index", index);
        }
        return AppRun.start(OrderActivity.class, i);
    }

    /** The rows of the visible order list, as the adapter draws them. */
    private static List<View> rowViews(Activity a) {
        // getView with a null convertView makes a fresh row each time; row clicks reach the
        // adapter's listeners, since the adapter sets them on every row it builds.
        ListView lv = (ListView) findVisible(a.getWindow().getDecorView(), R.id.lv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            // lays the row out as the list would, so that its goods list makes its rows
            r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            r.layout(0, 0, 1080, r.getMeasuredHeight());
            out.add(r);
        }
        return out;
    }

    private static List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        for (View r : rowViews(a)) {
            // AppRun.texts gives the row's texts joined by newlines, the form the assertions above
            // match.
            out.add(AppRun.texts(r));
        }
        return out;
    }
}
