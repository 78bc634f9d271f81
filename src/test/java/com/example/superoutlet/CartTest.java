/*
 * Tests the cart in ActMains' cart tab and in ShopCarActivity. Each test logs in through AppRun,
 * puts lines in the member's cart on the server with add(), then opens the cart and checks the
 * texts shown, the totals of checked lines, the intents started and the counts the server keeps.
 * all() gathers the visible views with one id from the whole window, which gives the per-store and
 * per-line checkboxes and buttons in the order they are laid out.
 */
package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.superoutlet.AppRun.api;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.ConfirmOrderActivity;
import com.example.superoutlet.Activity.LoginActivity;
import com.example.superoutlet.Activity.ShopCarActivity;
import com.example.superoutlet.Base.ShareManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cart (ShopCarFragment in ActMains' tab 3 and in ShopCarActivity). */
@RunWith(ShopTestRunner.class)
public class CartTest {

    @Test
    public void cartTabListsStoresAndSettlesCheckedLines() {
        AppRun.login();
        String shirt = add("1004", 2);
        add("1010", 1);
        ActMains main = AppRun.start(ActMains.class, new Intent());
        AppRun.click(main.findViewById(R.id.btn_shopcar));
        View root = main.getWindow().getDecorView();
        String shown = AppRun.texts(root);
        // The shop's own store comes first with the shirt, then the digital store with the cable,
        // each with its free-freight line; the total starts at 0.00 because nothing is checked.
        assertTrue(shown, shown.startsWith("购物车\n官方自营店铺\n免运费\n满99.00元免运费\n商务长袖衬衫 M\n尺寸:M\n￥129.00\n2\n"
                + "数码优品专营店\n免运费\n满199.00元免运费\n快充数据线 1米\n长度:1米\n￥29.90\n1\n全选\n合计：\n￥0.00\n"));

        // Checking the first store's box checks its only line: 2 × 129.00 = 258.00.
        AppRun.click(all(root, R.id.cb_group).get(0));
        assertEquals("￥258.00", text(root, R.id.txt_price_total));
        AppRun.click(root.findViewById(R.id.btn_check_order));
        Intent i = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmOrderActivity.class.getName(), i.getComponent().getClassName());
        // cartId is the line's cart_id, a bar, then the count, and ifcart is 1 for an order made
        // from the cart.
        assertEquals(shirt + "|2", i.getStringExtra("cartId"));
        assertEquals("1", i.getStringExtra("ifcart"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void totalCountsOnlyCheckedLines() {
        AppRun.login();
        add("1004", 2);
        add("1014", 1);
        add("1010", 3);
        View root = cartTab();
        AppRun.click(root.findViewById(R.id.btn_check_order));
        // With no line checked the order button only shows a toast.
        assertEquals("请先选择要购买的商品", AppRun.toast());

        List<View> lines = all(root, R.id.cb_child);
        AppRun.click(lines.get(0));
        assertEquals("￥258.00", text(root, R.id.txt_price_total));
        AppRun.click(all(root, R.id.cb_child).get(2));
        assertEquals("￥347.70", text(root, R.id.txt_price_total));
        // A store's box follows its lines: the first store has one line unchecked, the second has
        // its only line checked.
        assertFalse(((CheckBox) all(root, R.id.cb_group).get(0)).isChecked());
        assertTrue(((CheckBox) all(root, R.id.cb_group).get(1)).isChecked());
        // Unchecking the second store's box unchecks its line, bringing the total back to 258.00;
        // the next tap checks the cable again.
        AppRun.click(all(root, R.id.cb_group).get(1));
        assertEquals("￥258.00", text(root, R.id.txt_price_total));
        AppRun.click(all(root, R.id.cb_child).get(2));

        CheckBox selectAll = root.findViewById(R.id.cb_total);
        // The first tap on select-all gives 0.00; the second checks every line: 258.00 + 168.00
        // for 1014 + 89.70 = 515.70.
        AppRun.click(selectAll);
        assertEquals("￥0.00", text(root, R.id.txt_price_total));
        AppRun.click(selectAll);
        assertEquals("￥515.70", text(root, R.id.txt_price_total));
    }

    @Test
    public void plusAndMinusChangeTheCountOnTheServer() {
        AppRun.login();
        String line = add("1004", 2);
        View root = cartTab();
        // Each plus or minus must show the new count and also change it on the server: 2 to 3,
        // then back down to 1.
        AppRun.click(all(root, R.id.img_add).get(0));
        assertEquals("3", text(root, R.id.txt_number));
        assertEquals(3, serverCount(line));
        AppRun.click(all(root, R.id.img_sub).get(0));
        AppRun.click(all(root, R.id.img_sub).get(0));
        assertEquals("1", text(root, R.id.txt_number));
        assertEquals(1, serverCount(line));
    }

    @Test
    public void shopCarActivityDeletesAfterConfirmAndEmptyCartLeadsHome() {
        AppRun.login();
        add("1010", 1);
        ActMains main = AppRun.start(ActMains.class, new Intent());
        AppRun.click(main.findViewById(R.id.btn_shopcar));
        ShopCarActivity car = AppRun.start(ShopCarActivity.class, new Intent(main, ShopCarActivity.class));
        View root = car.getWindow().getDecorView();
        assertTrue(AppRun.texts(root).contains("快充数据线 1米"));

        // Deleting asks first; only the positive button of the confirm dialog removes the line
        // from the server.
        AppRun.click(all(root, R.id.img_delete).get(0));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗?", shadowOf(confirm).getMessage().toString());
        AppRun.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, api("member_cart", "cart_list").getAsJsonObject("datas").getAsJsonArray("cart_list").size());
        // With the cart empty the bottom bar is gone and the empty text shows instead.
        assertEquals(View.GONE, root.findViewById(R.id.layout_bottom).getVisibility());
        TextView shopping = root.findViewById(R.id.txt_shopping);
        assertTrue(AppRun.texts(root).contains("购物车是空的\n赶紧去逛逛吧"));

        // The go-shopping link finishes ShopCarActivity and selects the home tab in ActMains.
        AppRun.click(shopping);
        assertTrue(car.isFinishing());
        assertTrue(main.findViewById(R.id.btn_choice).isSelected());
    }

    @Test
    public void notLoggedInOpensLogin() {
        AppRun.settle();
        // Clearing the key and the login flag makes the member logged out for this test.
        ShareManager.setkey("");
        ShareManager.setlogin(false);
        ActMains main = AppRun.start(ActMains.class, new Intent());
        AppRun.click(main.findViewById(R.id.btn_shopcar));
        // Tapping the cart tab while logged out opens login and leaves the home tab selected.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.findViewById(R.id.btn_choice).isSelected());
    }

    // ---- helpers ----

    /** ActMains with its cart tab tapped; the window's root. */
    private static View cartTab() {
        ActMains main = AppRun.start(ActMains.class, new Intent());
        AppRun.click(main.findViewById(R.id.btn_shopcar));
        return main.getWindow().getDecorView();
    }

    /** The count of the cart line on the server. */
    private static int serverCount(String cartId) {
        // Walks every store's goods for the cart_id; 0 means the line is not on the server.
        for (JsonElement s : api("member_cart", "cart_list").getAsJsonObject("datas").getAsJsonArray("cart_list")) {
            for (JsonElement g : s.getAsJsonObject().getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("cart_id").getAsString().equals(cartId)) {
                    return g.getAsJsonObject().get("goods_num").getAsInt();
                }
            }
        }
        return 0;
    }

    /** Adds goods to the logged-in member's cart on the server; the new line's cart_id. */
    private static String add(String goodsId, int num) {
        // After cart_add the list is read back and the first line with that goods_id is returned,
        // so an earlier line of the same goods would be found first.
        api("member_cart", "cart_add", "goods_id", goodsId, "quantity", String.valueOf(num));
        JsonArray stores = api("member_cart", "cart_list").getAsJsonObject("datas").getAsJsonArray("cart_list");
        for (int s = 0; s < stores.size(); s++) {
            for (JsonElement g : stores.get(s).getAsJsonObject().getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) {
                    return g.getAsJsonObject().get("cart_id").getAsString();
                }
            }
        }
        throw new AssertionError("not in cart: " + goodsId);
    }

    /**
     * Pre-order walk that skips any view not VISIBLE together with all its children, so lines in
     * hidden panes are never returned.
     */
    static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * findViewById gives the first match in the tree, so with several lines this reads the first
     * line's view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
