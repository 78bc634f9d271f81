/*
 * Tests the product detail page and the screens it opens under Robolectric. Tests start
 * CommodityDetailsActivity with a goods id through detail and tap its buttons. They then read
 * either the spec and quantity popup, found as the application's latest PopupWindow, or the
 * activity it started. Cart effects are checked on the server through cart(), which flattens the
 * cart to "goodsxcount" pairs. Different goods ids get different detail adapters, so layout checks
 * run for each shape.
 */
package com.example.superoutlet;

import static com.example.superoutlet.AppRun.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.superoutlet.Activity.CommodityDetailsActivity;
import com.example.superoutlet.Activity.CommodityEvaluateActivity;
import com.example.superoutlet.Activity.CommodityParticularsActivity;
import com.example.superoutlet.Activity.ConfirmOrderActivity;
import com.example.superoutlet.Adapter.CommodityDetails2Adapter;
import com.example.superoutlet.Adapter.CommodityDetails3Adapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Goods jobs: detail in both shapes, spec and quantity popup, image-text details, evaluations. */
@RunWith(ShopTestRunner.class)
public class GoodsTest {

    /** goods_id → quantity lines of the member's cart on the server, "1001x3,1006x1". */
    private static String cart() throws Exception {
        // Walks each store group's goods in server order and joins "goods_idxgoods_num" pairs with
        // commas, for example "1001x3,1006x1".
        StringBuilder sb = new StringBuilder();
        for (JsonElement st : api("member_cart", "cart_list").getAsJsonObject("datas").getAsJsonArray("cart_list")) {
            for (JsonElement g : st.getAsJsonObject().getAsJsonArray("goods")) {
                JsonObject o = g.getAsJsonObject();
                // A comma goes in only once the builder already holds a pair, so the first pair
                // has no leading separator.
                sb.append(sb.length() == 0 ? "" : ",").append(o.get("goods_id").getAsString()).append('x').append(o.get("goods_num").getAsString());
            }
        }
        return sb.toString();
    }

    private static CommodityDetailsActivity detail(String goodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        // The detail screen reads the id under "good_id", while the evaluate screen further down
        // uses "goods_id".
        i.putExtra("good_id", goodsId);
        return AppRun.start(CommodityDetailsActivity.class, i);
    }

    private static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View popup() {
        // Returns null when the popup is dismissed, so a later findViewById on it fails instead of
        // reading stale views.
        return popupWindow().isShowing() ? popupWindow().getContentView() : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void goodsDetailShowsBothShapes() throws Exception {
        AppRun.login();
        // One line already in the cart makes the page's cart badge show 1.
        api("member_cart", "cart_add", "goods_id", "1004", "quantity", "1");
        CommodityDetailsActivity a = detail("1001");
        RecyclerView rv = a.findViewById(R.id.rv);
        assertTrue(rv.getAdapter() instanceof CommodityDetails2Adapter);
        // The banner's first child is its ViewPager, holding two images for this goods.
        assertEquals(2, ((ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        String shown = AppRun.texts(rv);
        // Store credit is read from the server so the describe score is compared against its
        // source instead of a fixed number.
        JsonObject credit = api("goods", "goods_detail", "goods_id", "1001").getAsJsonObject("datas").getAsJsonObject("store_info").getAsJsonObject("store_credit");
        for (String s : new String[] {"纯棉圆领T恤", "精梳棉 透气舒适", "¥ 59.00", "天猫价：¥ 99.00", "有货", "免运费", "尺寸：S",
                "七天退货", "(5人评价）", "小林", "潮流服饰旗舰店"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        AppRun.assertRowsFill(rv);
        assertEquals(credit.getAsJsonObject("store_desccredit").get("credit").getAsString(), text(rv, R.id.describenum));
        assertEquals("4.6", text(rv, R.id.servenum));
        assertEquals("4.5", text(rv, R.id.speednum));
        TextView badge = a.findViewById(R.id.shoppcharnum);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // Rebinding the second row and settling must not add the return-policy tag again: indexOf
        // equal to lastIndexOf means it shows once.
        rv.getAdapter().notifyItemChanged(1);
        AppRun.pass(Duration.ofMillis(50));
        AppRun.settle();
        shown = AppRun.texts(rv);
        assertEquals(shown.indexOf("七天退货"), shown.lastIndexOf("七天退货"));

        CommodityDetailsActivity b = detail("1006");
        rv = b.findViewById(R.id.rv);
        // Goods 1006 gets the other adapter, which shows a freight fee instead of free shipping.
        assertTrue(rv.getAdapter() instanceof CommodityDetails3Adapter);
        shown = AppRun.texts(rv);
        for (String s : new String[] {"碎花连衣裙", "¥ 149.00", "运费：10.00元", "尺寸：S", "(1人评价）", "小雨"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        assertEquals("4.5", text(rv, R.id.speednum));
        AppRun.assertRowsFill(rv);
    }

    @Test
    public void specPopupAddsChosenCountToCart() throws Exception {
        AppRun.login();
        CommodityDetailsActivity a = detail("1001");
        AppRun.click(a.findViewById(R.id.addshopcart));
        View pop = popup();
        assertEquals("纯棉圆领T恤 S", text(pop, R.id.commodity_name));
        assertEquals("20", text(pop, R.id.goods_storage));
        // Two taps take the count from 1 to 3.
        AppRun.click(pop.findViewById(R.id.jia));
        AppRun.click(pop.findViewById(R.id.jia));
        assertEquals("3", text(pop, R.id.commodity_num));
        AppRun.click(pop.findViewById(R.id.addshopcart));
        // The add is given a second of clock time before the server cart is read.
        AppRun.pass(Duration.ofSeconds(1));
        AppRun.settle();
        assertEquals("1001x3", cart());
        // The badge shows 1 after three units are added, so it counts cart lines, not units.
        assertEquals("1", text(pop, R.id.shoppcharnum));
        popupWindow().dismiss();
        AppRun.settle();
        assertEquals("1", text(a.findViewById(R.id.relayout), R.id.shoppcharnum));
        assertEquals(View.VISIBLE, a.findViewById(R.id.shoppcharnum).getVisibility());
    }

    @Test
    public void quantityStaysWithinOneAndStockAcrossOpenings() {
        AppRun.login();
        CommodityDetailsActivity a = detail("1007");
        AppRun.click(a.findViewById(R.id.purchase));
        View pop = popup();
        assertEquals("6", text(pop, R.id.goods_storage));
        // Minus at 1 keeps 1, and seven plus taps stop at the stock of 6.
        pop.findViewById(R.id.jian).performClick();
        assertEquals("1", text(pop, R.id.commodity_num));
        for (int i = 0; i < 7; i++) {
            pop.findViewById(R.id.jia).performClick();
        }
        assertEquals("6", text(pop, R.id.commodity_num));
        popupWindow().dismiss();
        AppRun.settle();
        AppRun.click(a.findViewById(R.id.addshopcart));
        pop = popup();
        // Reopening the popup, even from the other button, keeps the count chosen before.
        assertEquals("6", text(pop, R.id.commodity_num));
        pop.findViewById(R.id.jian).performClick();
        assertEquals("5", text(pop, R.id.commodity_num));
    }

    @Test
    public void specChipLoadsThatSpecsGoods() throws Exception {
        AppRun.login();
        CommodityDetailsActivity a = detail("1001");
        AppRun.click(a.findViewById(R.id.addshopcart));
        RecyclerView chips = popup().findViewById(R.id.poprv);
        assertEquals("S\nM\nL\n", AppRun.texts(chips));
        // The third chip, L, reloads the page with that spec's goods, and adding to the cart then
        // adds goods 1003 instead of 1001.
        AppRun.click(chips.getChildAt(2));
        String shown = AppRun.texts(a.findViewById(R.id.rv));
        assertTrue(shown, shown.contains("纯棉圆领T恤 L") && shown.contains("¥ 62.00") && shown.contains("尺寸：L"));
        AppRun.click(popup().findViewById(R.id.addshopcart));
        assertEquals("1003x1", cart());
    }

    @Test
    public void buyNowOpensConfirmOrderForGoodsOfAnyStore() {
        CommodityDetailsActivity a = detail("1008");
        AppRun.click(a.findViewById(R.id.purchase));
        // With no login, buying is refused by a toast and nothing is started.
        AppRun.click(popup().findViewById(R.id.purchase));
        assertEquals("请登录", AppRun.toast());
        assertNull(started(a));

        AppRun.login();
        a = detail("1008");
        AppRun.click(a.findViewById(R.id.purchase));
        View pop = popup();
        // One plus tap makes the count 2, which the intent carries as "1008|2" along with the
        // goods' store, 3.
        AppRun.click(pop.findViewById(R.id.jia));
        AppRun.click(pop.findViewById(R.id.purchase));
        Intent i = started(a);
        assertEquals(ConfirmOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1008|2", i.getStringExtra("cartId"));
        assertEquals("3", i.getStringExtra("storeId"));
        assertEquals("0", i.getStringExtra("ifcart"));
    }

    @Test
    public void imageTextDetailsWorkForBothShapes() throws Exception {
        AppRun.login();
        CommodityDetailsActivity d = detail("1008");
        ((View) d.findViewById(R.id.myscrollview)).scrollTo(0, 300);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl).getVisibility());
        AppRun.click(d.findViewById(R.id.xiangqing));
        CommodityParticularsActivity p = AppRun.next(d);
        // The details list has two rows for goods 1008 and one row for goods 1006 below.
        assertEquals(2, ((RecyclerView) p.findViewById(R.id.particulars_rv)).getChildCount());
        AppRun.click(p.findViewById(R.id.baguette));
        assertEquals("3", started(p).getStringExtra("store_id"));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityParticularsActivity.class);
        p = AppRun.start(CommodityParticularsActivity.class, i.putExtra("goods_id", "1006"));
        assertEquals(1, ((RecyclerView) p.findViewById(R.id.particulars_rv)).getChildCount());
        AppRun.click(p.findViewById(R.id.baguette));
        assertEquals("2", started(p).getStringExtra("store_id"));
        // Each button on the details screen starts the matching screen with the goods or store id
        // under its own extra key.
        AppRun.click(p.findViewById(R.id.shangpin));
        assertEquals("1006", started(p).getStringExtra("good_id"));
        AppRun.click(p.findViewById(R.id.pingjia));
        assertEquals("1006", started(p).getStringExtra("goods_id"));
        AppRun.click(p.findViewById(R.id.addshopcart));
        View pop = popup();
        assertEquals("碎花连衣裙 S", text(pop, R.id.commodity_name));
        // The details screen's popup adds 1006 with a count of 2, the same way the detail page
        // does.
        AppRun.click(pop.findViewById(R.id.jia));
        AppRun.click(pop.findViewById(R.id.addshopcart));
        assertEquals("1006x2", cart());
        AppRun.click(pop.findViewById(R.id.baguette));
        assertEquals("2", started(p).getStringExtra("store_id"));
        // The count stays at 2 after adding, so buying from the same popup sends "1006|2".
        AppRun.click(pop.findViewById(R.id.purchase));
        Intent buy = started(p);
        assertEquals("1006|2", buy.getStringExtra("cartId"));
        assertEquals("2", buy.getStringExtra("storeId"));
    }

    private static String names(CommodityEvaluateActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        StringBuilder sb = new StringBuilder();
        // Only laid-out rows are read, which is why the test below uses a tall screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(text(rv.getChildAt(i), R.id.name)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void evaluationFiltersListWhatTheServerHas() {
        CommodityDetailsActivity d = detail("1002");
        AppRun.click(d.findViewById(R.id.pingjia));
        CommodityEvaluateActivity a = AppRun.next(d);
        // With no filter, all five evaluations show in the order the server returns them.
        assertEquals("Cathy 路人甲 王先生 阿杰 小林", names(a));
        AppRun.assertRowsFill(a.findViewById(R.id.rv));
        // Each filter reloads the list with the server's matching evaluations: three, one, one,
        // two and two names in turn.
        AppRun.click(a.findViewById(R.id.good));
        assertEquals("Cathy 阿杰 小林", names(a));
        AppRun.click(a.findViewById(R.id.centre));
        assertEquals("王先生", names(a));
        AppRun.click(a.findViewById(R.id.errand));
        assertEquals("路人甲", names(a));
        AppRun.click(a.findViewById(R.id.superaddition));
        assertEquals("Cathy 小林", names(a));
        AppRun.click(a.findViewById(R.id.indent));
        assertEquals("路人甲 小林", names(a));
        // In the last filter the second row, 小林, has a nested list holding two image thumbnails.
        RecyclerView thumbs = ((RecyclerView) a.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.rv);
        assertEquals(2, thumbs.getChildCount());
        // Tapping a thumbnail shows it in a dialog.
        AppRun.click(thumbs.getChildAt(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The all filter brings back the full five-name list.
        AppRun.click(a.findViewById(R.id.all));
        assertEquals("Cathy 路人甲 王先生 阿杰 小林", names(a));
    }
}
