package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.superoutlet.Activity.CommodityDetailsActivity;
import com.example.superoutlet.Activity.CommodityDetailsShopActivity;
import com.example.superoutlet.Activity.CommodityEvaluateActivity;
import com.example.superoutlet.Activity.CommodityParticularsActivity;
import com.example.superoutlet.Activity.ConfirmOrderActivity;
import com.example.superoutlet.Adapter.CommodityDetails2Adapter;
import com.example.superoutlet.Adapter.CommodityDetails3Adapter;
import com.example.superoutlet.Base.ShareManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Goods jobs: detail in both shapes, spec and quantity popup, image-text details, evaluations. */
@RunWith(ShopTestRunner.class)
public class GoodsTest {

    /** datas of a call to the server, as the server holds things now. */
    private static JsonElement api(String w, String t, String query) throws Exception {
        URL u = new URL(System.getProperty("superoutlet.server") + "index.php?w=" + w + "&t=" + t + "&" + query);
        try (InputStream in = u.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().get("datas");
        }
    }

    /** goods_id → quantity lines of the member's cart on the server, "1001x3,1006x1". */
    private static String cart() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JsonElement st : api("member_cart", "cart_list", "key=" + ShareManager.getkey()).getAsJsonObject().getAsJsonArray("cart_list")) {
            for (JsonElement g : st.getAsJsonObject().getAsJsonArray("goods")) {
                JsonObject o = g.getAsJsonObject();
                sb.append(sb.length() == 0 ? "" : ",").append(o.get("goods_id").getAsString()).append('x').append(o.get("goods_num").getAsString());
            }
        }
        return sb.toString();
    }

    private static CommodityDetailsActivity detail(String goodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        i.putExtra("good_id", goodsId);
        return AppRun.start(CommodityDetailsActivity.class, i);
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.isShowing() ? p.getContentView() : null;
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
        api("member_cart", "cart_add", "goods_id=1004&quantity=1&key=" + ShareManager.getkey());
        System.out.println("DBG t0=" + System.currentTimeMillis());
        CommodityDetailsActivity a = detail("1001");
        RecyclerView rv = a.findViewById(R.id.rv);
        assertTrue(rv.getAdapter() instanceof CommodityDetails2Adapter);
        System.out.println("DBG rv children " + rv.getChildCount() + " h=" + rv.getHeight() + " items=" + rv.getAdapter().getItemCount() + " t=" + System.currentTimeMillis());
        for (int k = 0; k < rv.getChildCount(); k++) System.out.println("DBG child " + k + " " + rv.getChildAt(k).getTop() + " " + rv.getChildAt(k).getHeight());
        String shown = AppRun.texts(rv);
        JsonObject credit = api("goods", "goods_detail", "goods_id=1001").getAsJsonObject().getAsJsonObject("store_info").getAsJsonObject("store_credit");
        for (String s : new String[] {"纯棉圆领T恤", "精梳棉 透气舒适", "¥ 59.00", "天猫价：¥ 99.00", "有货", "免运费", "尺寸：S",
                "七天退货", "(3人评价）", "小林", "潮流服饰旗舰店"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        assertEquals(credit.getAsJsonObject("store_desccredit").get("credit").getAsString(), text(rv, R.id.describenum));
        assertEquals("4.6", text(rv, R.id.servenum));
        assertEquals("4.5", text(rv, R.id.speednum));
        TextView badge = a.findViewById(R.id.shoppcharnum);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        CommodityDetailsActivity b = detail("1006");
        rv = b.findViewById(R.id.rv);
        assertTrue(rv.getAdapter() instanceof CommodityDetails3Adapter);
        shown = AppRun.texts(rv);
        for (String s : new String[] {"碎花连衣裙", "¥ 149.00", "运费：10.00元", "尺寸：S", "(1人评价）", "小雨"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        assertEquals("4.5", text(rv, R.id.speednum));
    }
}
