/*
 * Exercises the store pages against the shop server. A store page is reached as a user reaches it,
 * from the store card on a goods page, and each tab's rows are compared with the server's own
 * answer to the same request, fetched through AppRun.api and flattened by column into one field
 * per line. Favourites, browsing history and the seller centre are reached from the Me tab;
 * actions on them are checked on screen and in the server's counts. Some tests log in first, and
 * the rest see the logged-out behaviour.
 */
package com.example.superoutlet;

import static com.example.superoutlet.AppRun.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.CommodityCollectActivity;
import com.example.superoutlet.Activity.CommodityDetailsActivity;
import com.example.superoutlet.Activity.CommodityDetailsShopActivity;
import com.example.superoutlet.Activity.LoginActivity;
import com.example.superoutlet.Activity.SellerActivity;
import com.example.superoutlet.Activity.ShopCollectActivity;
import com.example.superoutlet.Activity.ShopIntroduceActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Fragment.ShopNewCommodityFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Store jobs: store home and its tabs, store introduction, favourites, browsing history, seller centre. */
@RunWith(ShopTestRunner.class)
public class StoreTest {

    /** One field of each row of a server list, one a line. */
    private static String column(JsonElement datas, String list, String field) {
        // Reads the array named list inside datas and appends one field of each row: rows named A
        // and B give "A\nB\n", the shape the RecyclerView overload produces.
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : datas.getAsJsonObject().getAsJsonArray(list)) {
            sb.append(e.getAsJsonObject().get(field).getAsString()).append('\n');
        }
        return sb.toString();
    }

    /** The text of one view in each row of a list, one a line. */
    private static String column(RecyclerView rv, int id) {
        StringBuilder sb = new StringBuilder();
        // Walks only the attached children, that is the rows laid out on screen, not the adapter's
        // count. Comparisons with the server therefore hold only for lists that fit on the screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(((TextView) rv.getChildAt(i).findViewById(id)).getText()).append('\n');
        }
        return sb.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so ids on any part of the screen are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String opened(Activity a) {
        // Removes the intent it returns, so a second call sees the next start or none.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The store page as the goods page's store card opens it. */
    private static CommodityDetailsShopActivity store(String goodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
        // The goods page is started with the good_id extra that the store card's page reads.
        CommodityDetailsActivity d = AppRun.start(CommodityDetailsActivity.class, i.putExtra("good_id", goodsId));
        // Child 3 of the goods page's list is the store card; tapping it queues the store page,
        // which next starts.
        AppRun.click(((RecyclerView) d.findViewById(R.id.rv)).getChildAt(3));
        return AppRun.next(d);
    }

    /** The main screen as the welcome starts it, on its Me tab. */
    private static ActMains meTab() {
        // An explicit intent to the main screen.
        ActMains main = AppRun.start(ActMains.class, new Intent(RuntimeEnvironment.getApplication(), ActMains.class));
        AppRun.click(main.findViewById(R.id.btn_me));
        return main;
    }

    @Test
    public void storeHomeAndItsFourTabs() throws Exception {
        // Goods 1004 belongs to store 1, whose info is fetched below for comparison.
        CommodityDetailsShopActivity s = store("1004");
        JsonObject info = api("store", "store_info", "store_id", "1").getAsJsonObject("datas");
        assertEquals("官方自营店铺", text(s, R.id.shopname));
        // The fans count must equal the server's store_collect for the store.
        assertEquals(info.getAsJsonObject("store_info").get("store_collect").getAsString(), text(s, R.id.fans_num));
        assertEquals("收藏", text(s, R.id.collect));

        View fl = s.findViewById(R.id.fl);
        // R.id.fl holds the current tab's fragment; its rv is the home tab's list.
        RecyclerView home = fl.findViewById(R.id.rv);
        AppRun.assertRowsFill(home);
        // The first home row holds its own ranked list, first ordered by collectdesc with 3 items.
        RecyclerView top = home.getChildAt(0).findViewById(R.id.rv);
        assertEquals(column(api("store", "store_goods_rank", "store_id", "1", "ordertype", "collectdesc", "num", "3").get("datas"), "goods_list", "goods_price"),
                column(top, R.id.goods_price));
        // The commodity_all button inside that row re-ranks the same nested list by salenumdesc,
        // so the sales column is read from top again.
        AppRun.click(home.getChildAt(0).findViewById(R.id.commodity_all));
        assertEquals(column(api("store", "store_goods_rank", "store_id", "1", "ordertype", "salenumdesc", "num", "3").get("datas"), "goods_list", "goods_salenum"),
                column(top, R.id.goods_salenum));
        // The second home row lists the names in store_info's rec_goods_list.
        assertEquals(column(info, "rec_goods_list", "goods_name"), column((RecyclerView) home.getChildAt(1).findViewById(R.id.rv), R.id.goods_name));

        AppRun.click(s.findViewById(R.id.commodity_all));
        // The list is looked up again because the all-goods tab replaced the fragment inside fl.
        RecyclerView all = fl.findViewById(R.id.rv);
        AppRun.assertRowsFill(all);
        assertEquals("商务长袖衬衫 M\n轻薄笔记本14英寸 银色\n每日坚果 750g\n西湖龙井 250g\n话费充值卡 50元\n", column(all, R.id.title));
        AppRun.click(all.getChildAt(3));
        Intent goods = shadowOf(s).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        // The fourth row is good 1014, passed on as the good_id extra.
        assertEquals("1014", goods.getStringExtra("good_id"));

        AppRun.click(s.findViewById(R.id.commodity_new));
        XRecyclerView news = fl.findViewById(R.id.rv);
        AppRun.assertRowsFill(news);
        // The new-goods tab groups goods by date, and each group row has a nested list of that
        // date's goods.
        assertEquals("2024-04-02\n2024-03-28\n2024-02-01\n2024-01-10\n", column(news, R.id.datetime));
        assertEquals("商务长袖衬衫 M\n每日坚果 750g\n", column((RecyclerView) news.getChildAt(0).findViewById(R.id.rv), R.id.goods_name));
        // Coming to rest at the end of the list asks for more. All four dates are already shown,
        // so the list must not change or repeat.
        news.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppRun.settle();
        assertEquals("2024-04-02\n2024-03-28\n2024-02-01\n2024-01-10\n", column(news, R.id.datetime));
        // a refused refresh ends, so that the next pull asks again (the store id is the one that a
        // restored tab has, then another store's)
        Fragment newTab = s.getSupportFragmentManager().findFragmentById(R.id.fl);
        Field storeId = ShopNewCommodityFragment.class.getDeclaredField("mStore_id");
        storeId.setAccessible(true);
        // Writes the private mStore_id through reflection: first empty, then "2".
        storeId.set(newTab, "");
        news.refresh();
        AppRun.settle();
        storeId.set(newTab, "2");
        news.refresh();
        AppRun.settle();
        // After the refused refresh, the refresh with store 2 must show store 2's first page of
        // new goods.
        assertEquals(column(api("store", "store_new_goods", "store_id", "2", "page", "10", "curpage", "1").get("datas"), "date_good_list", "datetime"),
                column(news, R.id.datetime));

        AppRun.click(s.findViewById(R.id.shop_activity));
        // The limited-time sale sits under datas.sale.xianshi.
        JsonObject sale = api("store", "store_sale", "store_id", "1").getAsJsonObject("datas").getAsJsonObject("sale").getAsJsonObject("xianshi");
        // The tab text is the title, the server's start and end times joined by " 至 ", the state
        // and the description, each ending in a newline.
        assertEquals("坚果节\n" + sale.get("start_time_text").getAsString() + " 至 " + sale.get("end_time_text").getAsString()
                + "\n进行中\n每日坚果限时特价\n", AppRun.texts(fl));
        AppRun.assertRowsFill(fl);
    }

    @Test
    public void eachStoreScreenKeepsItsOwnTabs() {
        CommodityDetailsShopActivity first = store("1004");
        // A second store screen for store 2 is built beside the first.
        ActivityController<CommodityDetailsShopActivity> second = Robolectric.buildActivity(CommodityDetailsShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsShopActivity.class).putExtra("store_id", "2")).setup();
        // The tab click comes before store 2's info has arrived, and the screen is then destroyed.
        second.get().findViewById(R.id.commodity_all).performClick(); // before its store has loaded
        AppRun.settle();
        // pause, stop and destroy end the second screen as leaving it would.
        second.pause().stop().destroy();
        // The first screen's all-goods tab must still load store 1 with default key 0 and order 0,
        // unaffected by the second screen.
        AppRun.click(first.findViewById(R.id.commodity_all));
        assertEquals(column(api("store", "store_goods", "store_id", "1", "page", "10", "curpage", "1", "key", "0", "order", "0").get("datas"), "goods_list", "goods_name"),
                column((RecyclerView) first.findViewById(R.id.fl).findViewById(R.id.rv), R.id.title));
    }

    @Test
    public void allGoodsSortsAndSwitchesBetweenListAndGrid() throws Exception {
        CommodityDetailsShopActivity s = store("1011");
        AppRun.click(s.findViewById(R.id.commodity_all));
        View tab = s.findViewById(R.id.fl);
        // Each entry is a popup item's id name, then the key and order the request must carry; for
        // example from_high_to_low sends key 2 and order 2.
        String[][] sorts = {{"from_high_to_low", "2", "2"}, {"from_bottom_to_top", "2", "1"}, {"popularity", "5", "2"}, {"synthesize", "0", "0"}};
        for (String[] sort : sorts) {
            AppRun.click(tab.findViewById(R.id.shop_home));
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The item id is resolved from its name in the app's resources.
            AppRun.click(p.getContentView().findViewById(s.getResources().getIdentifier(sort[0], "id", s.getPackageName())));
            // Choosing an item must close the popup.
            assertFalse(p.isShowing());
            // The message names the sort whose rows did not match the server's.
            assertEquals(sort[0], column(api("store", "store_goods", "store_id", "1", "page", "10", "curpage", "1", "key", sort[1], "order", sort[2]).get("datas"), "goods_list", "goods_name"),
                    column((RecyclerView) tab.findViewById(R.id.rv), R.id.title));
        }
        AppRun.click(tab.findViewById(R.id.commodity_all));
        RecyclerView rv = tab.findViewById(R.id.rv);
        // Tapping the tab's own commodity_all after the four sorts must give the rows for key 3
        // and order 2.
        assertEquals(column(api("store", "store_goods", "store_id", "1", "page", "10", "curpage", "1", "key", "3", "order", "2").get("datas"), "goods_list", "goods_name"), column(rv, R.id.title));
        // bt toggles the list between grid and linear layouts; a row tapped in grid form still
        // opens the goods page.
        AppRun.click(tab.findViewById(R.id.bt));
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        AppRun.click(rv.getChildAt(1));
        assertEquals(CommodityDetailsActivity.class.getName(), opened(s));
        AppRun.click(tab.findViewById(R.id.bt));
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void collectStoreNeedsLoginAndTogglesBothWays() throws Exception {
        CommodityDetailsShopActivity s = store("1006");
        AppRun.click(s.findViewById(R.id.collect));
        // Logged out, collecting a store starts the login screen instead.
        assertEquals(LoginActivity.class.getName(), opened(s));

        shopserver.Member m = AppRun.login();
        // The store page is reopened after login so it loads with the new session.
        s = store("1006");
        int fans = Integer.parseInt(text(s, R.id.fans_num));
        AppRun.click(s.findViewById(R.id.collect));
        assertEquals(1, AppRun.server().stores.storeFavoriteCount(m));
        assertEquals("已收藏", text(s, R.id.collect));
        // The fans count on screen rises by one and falls back by one without reloading.
        assertEquals(String.valueOf(fans + 1), text(s, R.id.fans_num));
        AppRun.click(s.findViewById(R.id.collect));
        assertEquals(0, AppRun.server().stores.storeFavoriteCount(m));
        assertEquals("收藏", text(s, R.id.collect));
        assertEquals(String.valueOf(fans), text(s, R.id.fans_num));
    }

    @Test
    public void storeIntroductionShowsDetailsAndTogglesFavourite() throws Exception {
        shopserver.Member m = AppRun.login();
        CommodityDetailsShopActivity s = store("1008");
        AppRun.click(s.findViewById(R.id.shop_introduce));
        ShopIntroduceActivity in = AppRun.next(s);
        // Goods 1008 belongs to store 3, so its intro data is the reference.
        String fans = api("store", "store_intro", "store_id", "3").getAsJsonObject("datas").getAsJsonObject("store_info").get("store_collect").getAsString();
        assertEquals("数码优品专营店", text(in, R.id.shop_name));
        assertEquals(fans + "粉丝", text(in, R.id.fans));
        assertEquals("2020-01-08", text(in, R.id.up_shop_time));
        assertEquals("手机 电脑 配件", text(in, R.id.industry_commodity));
        assertEquals("0755-6666-0003", text(in, R.id.ipone));
        AppRun.click(in.findViewById(R.id.collect));
        assertEquals(1, AppRun.server().stores.storeFavoriteCount(m));
        assertEquals("已收藏", text(in, R.id.collect));
        AppRun.click(in.findViewById(R.id.collect));
        assertEquals(0, AppRun.server().stores.storeFavoriteCount(m));
        assertEquals("收藏", text(in, R.id.collect));
    }

    @Test
    public void favouritesListLoadMoreDeleteAndOpen() throws Exception {
        shopserver.Member m = AppRun.login();
        // Eleven goods favourites, 1001 through 1011, one more than the first page holds, plus two
        // store favourites.
        for (int g = 1001; g <= 1011; g++) {
            api("member_favorites", "favorites_add", "goods_id", String.valueOf(g));
        }
        api("member_favorites_store", "favorites_add", "store_id", "2");
        api("member_favorites_store", "favorites_add", "store_id", "3");
        ActMains main = meTab();
        AppRun.click(main.findViewById(R.id.commodity_Rl));
        Activity c = AppRun.next(main);
        RecyclerView goods = c.findViewById(R.id.coommodity_collect_rv);
        // The first page shows 10; loading more brings in the eleventh.
        assertEquals(10, goods.getAdapter().getItemCount());
        ((SmartRefreshLayout) goods.getParent()).autoLoadMore();
        AppRun.settle();
        assertEquals(11, goods.getAdapter().getItemCount());
        assertEquals("智能手机X1 64G", text(goods.getChildAt(3), R.id.commodity_text));
        AppRun.click(goods.getChildAt(3).findViewById(R.id.commodity_delete));
        // Deleting row 3 removes the favourite on the server and from the list.
        assertEquals(10, AppRun.server().stores.goodsFavoriteCount(m));
        assertEquals(10, goods.getAdapter().getItemCount());
        AppRun.click(goods.getChildAt(0));
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals(CommodityCollectActivity.class.getName(), open.getComponent().getClassName());
        // The first row is 1011, the last one added, and it is passed as goodid.
        assertEquals("1011", open.getStringExtra("goodid"));

        AppRun.click(main.findViewById(R.id.shop_Rl));
        c = AppRun.next(main);
        RecyclerView stores = c.findViewById(R.id.shop_collect_rv);
        assertTrue(stores.isShown());
        AppRun.assertRowsFill(stores);
        // Store 3, added last, is listed first.
        assertEquals("数码优品专营店\n潮流服饰旗舰店\n", column(stores, R.id.shop_collect_title));
        assertEquals("2", text(stores.getChildAt(1), R.id.shop_collect_shopnum));
        AppRun.click(stores.getChildAt(1));
        open = shadowOf(c).getNextStartedActivity();
        assertEquals(ShopCollectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("storeid"));
        // Deleting the first row removes store 3, leaving store 2.
        AppRun.click(stores.getChildAt(0).findViewById(R.id.dele));
        assertEquals(1, AppRun.server().stores.storeFavoriteCount(m));
        assertEquals("潮流服饰旗舰店\n", column(stores, R.id.shop_collect_title));
    }

    @Test
    public void browsingHistoryListsViewedGoodsAndClears() throws Exception {
        AppRun.login();
        // Opening each goods page while logged in records it in the browsing history; the newest,
        // 1012, is listed first.
        for (String g : new String[] {"1001", "1012"}) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class);
            AppRun.start(CommodityDetailsActivity.class, i.putExtra("good_id", g));
        }
        ActMains main = meTab();
        AppRun.click(main.findViewById(R.id.footprint_Rl));
        Activity h = AppRun.next(main);
        RecyclerView rv = h.findViewById(R.id.Browsing_history_rv);
        assertEquals("每日坚果 750g\n纯棉圆领T恤 S\n", column(rv, R.id.Browsing_history_title));
        assertEquals("69.00\n59.00\n", column(rv, R.id.Browsing_history_price));
        AppRun.assertRowsFill(rv);
        AppRun.click(rv.getChildAt(1));
        // Row 1 is goods 1001, passed as goodid.
        assertEquals("1001", shadowOf(h).getNextStartedActivity().getStringExtra("goodid"));
        // Clearing empties both the screen and the server's history.
        AppRun.click(h.findViewById(R.id.empty_browse));
        assertEquals("清空成功", AppRun.toast());
        assertEquals(0, rv.getChildCount());
        assertEquals(0, api("member_goodsbrowse", "browse_list").getAsJsonObject("datas")
                .getAsJsonArray("goodsbrowse_list").size());

        // Viewing 1001 again adds one entry; pulling to refresh shows it.
        AppRun.start(CommodityDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommodityDetailsActivity.class).putExtra("good_id", "1001"));
        SmartRefreshLayout refresh = h.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        AppRun.settle();
        assertEquals(1, rv.getChildCount());
        // History cleared on the server directly must vanish on the next refresh.
        api("member_goodsbrowse", "browse_clearall");
        refresh.autoRefresh();
        AppRun.settle();
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void sellerCentreFromMeTabLoadsPageAndPicksPicture() {
        AppRun.login();
        ActMains main = meTab();
        AppRun.click(main.findViewById(R.id.switcher));
        SellerActivity seller = AppRun.next(main);
        WebView web = seller.findViewById(R.id.webView);
        assertEquals("https://mall.example/mobile/html/seller/seller.html?key=" + ShareManager.getkey(), shadowOf(web).getLastLoadedUrl());
        // Back is handled, the call returns true, and the seller screen must stay open.
        assertTrue(seller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(seller.isFinishing());

        // A one-slot holder, since the anonymous callback can only assign into a final reference.
        final Uri[][] picked = new Uri[1][];
        // The page asks for a file; the screen must start a chooser for a result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(seller).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", gallery.getType());
        Uri photo = Uri.parse("content://media/external/images/7");
        // Feeding the result back must hand the picked URI to the callback.
        shadowOf(seller).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
    }
}
