/*
 * Drives the app's browse screens under Robolectric against the test server that AppRun reaches,
 * one user job per test. Each test starts a screen through mains() or category(), lets the main
 * looper run with AppRun.pass, AppRun.settle or frame(), then checks the views, the intents that
 * the shadows record and the server's own data. Two tests change the server catalog through
 * AppRun.server(): the update check puts the version back in a finally block, and addSkirts adds
 * goods. The helpers at the end read texts out of RecyclerViews, banner pages, popups and view
 * trees, and only see children that are attached at that moment.
 */
package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.donkingliang.banner.CustomBanner;
import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.AfterScreeningActivity;
import com.example.superoutlet.Activity.ClassifyParticularsActivity;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Activity.ScreenActivity;
import com.example.superoutlet.Activity.SearchParticularsActivity;
import com.example.superoutlet.Fragment.MainChoiceFragment2;
import com.example.superoutlet.Fragment.SearchFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Browse jobs from the app's start: home, update check, categories, category goods, filter, search. */
@RunWith(ShopTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BrowseTest {

    // ---- job 1: home tab ----

    @Test
    public void homeTabShowsServerBlocksAndOpensPages() {
        // mains() returns only after the permission request recorded at start has been drained, so
        // each next started intent comes from a tap in this test.
        ActMains a = mains();
        // pager() takes the banner's first child, the ViewPager, so the adapter count is the
        // number of ad pages the home data gives.
        ViewPager adv = pager(a, R.id.banner_adv);
        assertEquals(3, adv.getAdapter().getCount());
        // openedUrl clicks the view, checks that LoadWebViewActivity was started and returns that
        // intent's url extra; each call uses up one recorded intent.
        assertEquals("https://shop.example/mobile/html/product_list.html?keyword=T恤", openedUrl(a, a.findViewById(R.id.img1)));
        assertEquals("https://shop.example/mobile/html/product_list.html?keyword=充值卡", openedUrl(a, a.findViewById(R.id.img33)));

        // page() looks only at pages the ViewPager has attached, and fails if none has this name.
        View sale = page(pager(a, R.id.banner_discount), "碎花连衣裙 S");
        String t = AppRun.texts(sale);
        // The page text is the failure message, so a failed run shows what the sale page really
        // printed.
        assertTrue(t, t.contains("￥199.00") && t.contains("￥149.00"));

        // On this class's w400dp-h2400dp screen the grid is tall enough for its first cell to be
        // laid out, so getChildAt(0) is not null.
        GridView gv = a.findViewById(R.id.gv);
        assertEquals(7, gv.getAdapter().getCount());
        View cell = gv.getChildAt(0);
        assertEquals("纯棉圆领T恤 S", ((TextView) cell.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("https://mall.example/mobile/html/product_detail.html?goods_id=1001",
                openedUrl(a, cell.findViewById(R.id.lly_main_choice)));

        // fragment() fails when no SearchFragment has been added, so the tap must add it as well
        // as show it.
        AppRun.click(a.findViewById(R.id.lly_search));
        assertTrue(fragment(a, SearchFragment.class).isVisible());
    }

    @Test
    public void flashSaleCountsDownTheTimeLeft() throws Exception {
        ActMains a = mains();
        // A bit over one second passes first, so the countdown texts have been set at least once
        // before they are read.
        AppRun.pass(Duration.ofMillis(1100));
        View sale = page(pager(a, R.id.banner_discount), "碎花连衣裙 S");
        // left is the server's end_time minus the test clock's now, both in seconds; the shown
        // value may differ by up to 5, e.g. 3600 left and 3598 shown passes.
        long left = saleEnd("1006") - System.currentTimeMillis() / 1000;
        long shown = shownSeconds(sale);
        assertTrue(shown + " shown, " + left + " left", Math.abs(shown - left) <= 5);
        // Two seconds of looper time must lower the shown value by exactly 2, so the countdown has
        // to follow the scheduler's clock, not the wall clock.
        AppRun.pass(Duration.ofSeconds(2));
        assertEquals(shown - 2, shownSeconds(sale));

        // back from a page opened over the home tab, the countdown goes on
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        // A pause and resume stand in for coming back from a page opened over the home tab; the
        // sale page is looked up again afterwards in case the views were rebuilt.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        AppRun.settle();
        AppRun.pass(Duration.ofMillis(1100));
        sale = page(pager(a, R.id.banner_discount), "碎花连衣裙 S");
        shown = shownSeconds(sale);
        AppRun.pass(Duration.ofSeconds(2));
        assertEquals(shown - 2, shownSeconds(sale));

        // a sale that ends while it is shown stops at zero: the timers' own counts set to one second
        MainChoiceFragment2 home = fragment(a, MainChoiceFragment2.class);
        // Fields time0 to time3 are set by reflection; only non-null ones are touched, so a slot
        // with no sale stays empty.
        for (int i = 0; i < 4; i++) {
            Field time = MainChoiceFragment2.class.getDeclaredField("time" + i);
            time.setAccessible(true);
            if (time.get(home) != null) {
                time.set(home, 1000L);
            }
        }
        // Three seconds pass against a one-second count, so the display must stop at 0 rather than
        // go below it.
        AppRun.pass(Duration.ofSeconds(3));
        assertEquals(0, shownSeconds(sale));
    }

    // ---- job 2: update check ----

    @Test
    public void updateCheckPromptsOnlyForANewerVersion() {
        // setVersion returns the previous name and code as strings; they are put back in finally
        // so later tests see the server's own version.
        String[] saved = AppRun.server().catalog.setVersion("1.1.0", 2);
        try {
            ActMains a = mains();
            // Starting ActMains runs the update check; with server code 2 the dialog must be
            // showing at once.
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("发现新版本 1.1.0", shadowOf(d).getTitle().toString());
            // The positive button must open the apk link with ACTION_VIEW, the name of the file
            // carrying the new version name.
            AppRun.click(d.getButton(AlertDialog.BUTTON_POSITIVE));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString(), view.getDataString().endsWith("apk/superoutlet-1.1.0.apk"));

            // Codes 1 and 0 must not prompt while code 2 did, so here only a code of 2 or more
            // counts as newer.
            for (int code : new int[]{1, 0}) {
                // The dialog record is reset each round, so a dialog left from the round before
                // cannot count as a new prompt.
                ShadowDialog.reset();
                AppRun.server().catalog.setVersion("1.0." + code, code);
                mains();
                assertNull("version " + code, ShadowDialog.getLatestDialog());
            }
        } finally {
            AppRun.server().catalog.setVersion(saved[0], Integer.parseInt(saved[1]));
        }
    }

    // ---- job 3: categories tab ----

    @Test
    public void categoriesTabShowsTreeAndOpensCategoryGoods() {
        ActMains a = mains();
        AppRun.click(a.findViewById(R.id.btn_classify));
        frame();
        // The categories tab shows the same default keyword that the search box gives as its hint.
        assertEquals("圆领T恤", ((TextView) a.findViewById(R.id.bt)).getText().toString());
        RecyclerView titles = a.findViewById(R.id.Classify_rv);
        // texts() reads only the children the RecyclerView has attached, so this also checks that
        // all four top categories are laid out.
        assertEquals(Arrays.asList("服装鞋包", "数码家电", "食品生鲜", "虚拟充值"), texts(titles, R.id.Classify_title));

        // Tapping the second title, 数码家电, must leave exactly one pane visible; visiblePane fails
        // if two are.
        AppRun.click(titles.getChildAt(1));
        frame();
        ViewGroup pane = visiblePane(a);
        AppRun.assertRowsFill(pane);
        String shown = AppRun.texts(pane);
        // The pane lists second-level names each followed by their children, in server order, one
        // per line.
        assertEquals("手机通讯\n手机\n手机配件\n电脑办公\n笔记本\n键盘鼠标\n", shown);
        // The click goes to the parent of the 笔记本 label, the cell that holds it; the started
        // intent must carry that category's id, 221.
        AppRun.click((View) find(pane, "笔记本").getParent());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ClassifyParticularsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("221", i.getStringExtra("id"));
    }

    // ---- job 4: category goods ----

    @Test
    public void categoryGoodsSortSwitchRefreshAndOpen() {
        // Category 2 is a top-level one, so its list holds goods from the categories below it.
        ClassifyParticularsActivity a = category("2");
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(Arrays.asList("智能手机X1 64G", "快充数据线 1米", "轻薄笔记本14英寸 银色"), texts(rv, R.id.title));
        assertEquals("自营", text(rv.getChildAt(2), R.id.store));
        AppRun.assertRowsFill(rv);

        // sortBy opens the sort popup from shop_home, taps one choice and reads one column of the
        // attached rows; high-to-low then low-to-high must give the three prices in reverse
        // orders.
        assertEquals(Arrays.asList("4999.00", "1999.00", "29.90"), sortBy(a, R.id.from_high_to_low, R.id.price));
        assertEquals(Arrays.asList("29.90", "1999.00", "4999.00"), sortBy(a, R.id.from_bottom_to_top, R.id.price));
        assertEquals(Arrays.asList("智能手机X1 64G", "轻薄笔记本14英寸 银色", "快充数据线 1米"), sortBy(a, R.id.popularity, R.id.title));
        assertEquals(Arrays.asList("智能手机X1 64G", "快充数据线 1米", "轻薄笔记本14英寸 银色"), sortBy(a, R.id.synthesize, R.id.title));

        // bt_a switches to a grid; the same three goods must still be there, with no doubling.
        AppRun.click(a.findViewById(R.id.bt_a));
        frame();
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, texts(rv, R.id.title).size());

        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // A refresh and then a load-more on a three-row category must leave three rows, so loading
        // past the last page adds nothing.
        refresh.autoRefresh();
        AppRun.settle();
        refresh.autoLoadMore();
        AppRun.settle();
        frame();
        assertEquals(3, texts(rv, R.id.title).size());

        // In the grid the second cell is the 1010 data cable, so its detail url must end in
        // goods_id=1010.
        AppRun.click(rv.getChildAt(1));
        assertEquals("https://mall.example/mobile/html/product_detail.html?goods_id=1010",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void categoryGoodsPagesWithoutRepeatingRows() {
        // addSkirts puts twelve goods under 122, two more than the first page of ten holds.
        addSkirts();
        ClassifyParticularsActivity a = category("122");
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals(10, rv.getAdapter().getItemCount());
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        AppRun.settle();
        frame();
        // The load-more adds the last two skirts; with 12 rows the eleventh attached child is the
        // twelfth, 半身裙 12, which the tall screen keeps laid out.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("半身裙 12", text(rv.getChildAt(11), R.id.title));

        // a sort and the list/grid switch start again from page 1
        assertEquals(10, sortBy(a, R.id.from_bottom_to_top, R.id.price).size());
        assertEquals("10.00", text(rv.getChildAt(0), R.id.price));
        // The list/grid switch and the all tab must also go back to the first ten rows instead of
        // keeping the 12 that were loaded.
        AppRun.click(a.findViewById(R.id.bt_a));
        frame();
        assertEquals(10, rv.getAdapter().getItemCount());
        AppRun.click(a.findViewById(R.id.commodity_all));
        frame();
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("半身裙 12", text(rv.getChildAt(0), R.id.title));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void promotionBadgeOnlyOnGoodsOnSale() {
        addSkirts();
        ClassifyParticularsActivity a = category("12");
        RecyclerView rv = a.findViewById(R.id.rv);
        // High-to-low puts 碎花连衣裙 S, the dearest, at the top; it must be the only row with the
        // jiang badge visible.
        sortBy(a, R.id.from_high_to_low, R.id.price);
        assertEquals(Arrays.asList("碎花连衣裙 S"), badged(rv));
        // After the scroll the reused rows hold goods not on sale, so none may still show the
        // badge; the badge has to be reset when a row is bound again.
        rv.scrollBy(0, 10000); // the rows at the top are recycled for the ones below
        frame();
        assertEquals(Arrays.asList(), badged(rv));
    }

    // ---- job 5: filter ----

    @Test
    public void filterNarrowsResultsByPriceAreaAndFlags() {
        ClassifyParticularsActivity c = category("2");
        // commodity_new opens the filter screen; AppRun.next returns the activity that the tap
        // started.
        AppRun.click(c.findViewById(R.id.commodity_new));
        ScreenActivity s = AppRun.next(c);
        AppRun.click(s.findViewById(R.id.location_bt));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView areas = pop.getContentView().findViewById(R.id.screen_rv);
        frame();
        List<String> names = texts(areas, R.id.screen_tv);
        // The area list starts with 不限 and then the regions; only the first four are checked.
        assertEquals(Arrays.asList("不限", "北京市", "上海市", "广东省"), names.subList(0, 4));
        // Picking 北京市 must write it on the location button and close the popup.
        AppRun.click(areas.getChildAt(1));
        assertEquals("北京市", ((TextView) s.findViewById(R.id.location_bt)).getText().toString());
        assertFalse(pop.isShowing());

        ((EditText) s.findViewById(R.id.minimum)).setText("100");
        ((EditText) s.findViewById(R.id.the_highest)).setText("5000");
        AppRun.click(s.findViewById(R.id.checkbox5));
        // The results screen uses the price range 100 to 5000, the chosen area and checkbox5; two
        // goods remain.
        AppRun.click(s.findViewById(R.id.screen_bt));
        AfterScreeningActivity r = AppRun.next(s);
        frame();
        assertEquals(Arrays.asList("商务长袖衬衫 M", "轻薄笔记本14英寸 银色"), texts(r.findViewById(R.id.rv), R.id.title));

        // The same filter intent with the ci extra replaced gives a narrower result of one item.
        Intent narrower = new Intent(r.getIntent());
        narrower.putExtra("ci", "2_");
        AfterScreeningActivity r2 = AppRun.start(AfterScreeningActivity.class, narrower);
        frame();
        assertEquals(Arrays.asList("商务长袖衬衫 M"), texts(r2.findViewById(R.id.rv), R.id.title));
    }

    // ---- job 6: search tab and results ----

    @Test
    public void searchTabOpensResultsAndKeepsHistory() {
        ActMains a = mains();
        AppRun.click(a.findViewById(R.id.btn_search));
        // Tapping empty clears the search history first, so what history shows later comes only
        // from this test.
        AppRun.click(a.findViewById(R.id.empty));
        ViewGroup hot = a.findViewById(R.id.hot_seek);
        assertEquals(Arrays.asList("T恤", "手机", "坚果", "连衣裙", "龙井"), children(hot));
        assertEquals("圆领T恤", ((EditText) a.findViewById(R.id.seek_text)).getHint().toString());

        ((EditText) a.findViewById(R.id.seek_text)).setText("手机");
        AppRun.click(a.findViewById(R.id.seek_bt));
        SearchParticularsActivity r = AppRun.next(a);
        frame();
        assertEquals("手机", ((TextView) r.findViewById(R.id.bt)).getText().toString());
        assertEquals(Arrays.asList("智能手机X1 64G"), texts(r.findViewById(R.id.rv), R.id.title));
        r.onBackPressed();
        AppRun.settle();

        ((EditText) a.findViewById(R.id.seek_text)).setText("");
        AppRun.click(a.findViewById(R.id.seek_bt));
        r = AppRun.next(a);
        frame();
        assertEquals("圆领T恤", ((TextView) r.findViewById(R.id.bt)).getText().toString());
        assertEquals(Arrays.asList("纯棉圆领T恤 S"), texts(r.findViewById(R.id.rv), R.id.title));
        r.onBackPressed();
        AppRun.settle();
        // Hot word 2 is 坚果; searched() opens its results, goes back and returns the keyword shown.
        AppRun.click(hot.getChildAt(2));
        assertEquals("坚果", searched(a));

        ViewGroup history = a.findViewById(R.id.search_history);
        // History lists the three searches oldest first, and tapping an entry starts a search
        // whose id extra is that word.
        assertEquals(Arrays.asList("手机", "圆领T恤", "坚果"), children(history));
        AppRun.click(history.getChildAt(0));
        assertEquals("手机", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        // empty clears the history at once, leaving no child views.
        AppRun.click(a.findViewById(R.id.empty));
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void searchHistoryKeepsTheLastEightOldestFirst() {
        ActMains a = mains();
        AppRun.click(a.findViewById(R.id.btn_search));
        AppRun.click(a.findViewById(R.id.empty));
        // Ten searches are run by starting the results screen and going back each time.
        for (int i = 1; i <= 10; i++) {
            AppRun.start(SearchParticularsActivity.class,
                    new Intent(a, SearchParticularsActivity.class).putExtra("id", "词" + i)).onBackPressed();
            AppRun.settle();
        }
        // Only the last eight are kept: 词1 and 词2, the two oldest, drop out, and the rest stay in
        // the order searched.
        assertEquals(Arrays.asList("词3", "词4", "词5", "词6", "词7", "词8", "词9", "词10"),
                children(a.findViewById(R.id.search_history)));
    }

    // ---- helpers ----

    /** ActMains started as ActWelcome starts it. */
    private static ActMains mains() {
        // a normal permission, granted on install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Started with a plain intent, like the one the welcome screen sends on to.
        ActMains a = AppRun.start(ActMains.class, new Intent(RuntimeEnvironment.getApplication(), ActMains.class));
        frame();
        // the first start asks for permissions; that request is not a screen of the app
        while (shadowOf(a).getNextStartedActivity() != null) {
            continue;
        }
        return a;
    }

    /** The category goods screen as a tap in the categories tab opens it. */
    private static ClassifyParticularsActivity category(String gcId) {
        // The id extra is the gc_id of the category whose goods the screen lists.
        ClassifyParticularsActivity a = AppRun.start(ClassifyParticularsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassifyParticularsActivity.class).putExtra("id", gcId));
        frame();
        return a;
    }

    /** Lets a frame pass so that new lists are laid out. */
    private static void frame() {
        // 50 ms of looper time followed by settle lets the posted layout and adapter work run, so
        // RecyclerView children exist before they are read.
        AppRun.pass(Duration.ofMillis(50));
        AppRun.settle();
    }

    /**
     * The popup read is the latest one the application has shown, so shop_home must have just
     * opened it.
     */
    private static List<String> sortBy(Activity a, int choice, int column) {
        AppRun.click(a.findViewById(R.id.shop_home));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.click(pop.getContentView().findViewById(choice));
        frame();
        return texts(a.findViewById(R.id.rv), column);
    }

    /** The URL of the LoadWebViewActivity that a tap opens. */
    private static String openedUrl(Activity a, View v) {
        AppRun.click(v);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadWebViewActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    /**
     * The keyword is read after going back, from the views of the finished activity, which still
     * hold it.
     */
    private static String searched(Activity a) {
        SearchParticularsActivity r = AppRun.next(a);
        r.onBackPressed();
        AppRun.settle();
        return ((TextView) r.findViewById(R.id.bt)).getText().toString();
    }

    private static ViewPager pager(Activity a, int banner) {
        return (ViewPager) ((CustomBanner<?>) a.findViewById(banner)).getChildAt(0);
    }

    /** The banner page whose txt_name is the name. */
    private static View page(ViewPager p, String name) {
        // Only attached pages are searched, those near the current one, not the whole adapter.
        for (int i = 0; i < p.getChildCount(); i++) {
            if (name.equals(text(p.getChildAt(i), R.id.txt_name))) {
                return p.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + name);
    }

    /** The countdown of a sale page (days, hours, minutes, seconds) in seconds. */
    private static long shownSeconds(View sale) {
        // Days, hours, minutes and seconds are folded into seconds: 1 d 2 h 3 min 4 s gives
        // ((1*24+2)*60+3)*60+4 = 93784.
        return ((Long.parseLong(text(sale, R.id.txt_day)) * 24 + Long.parseLong(text(sale, R.id.txt_hour))) * 60
                + Long.parseLong(text(sale, R.id.txt_min))) * 60 + Long.parseLong(text(sale, R.id.txt_sec));
    }

    /** The end_time (seconds) of the flash sale of the goods, as the server's home data gives it. */
    private static long saleEnd(String goodsId) throws Exception {
        // The home data is fetched again from the server and walked through datas.index; only
        // blocks with a goods1 object hold sale items with an end_time.
        JsonObject home = AppRun.api("index", "");
        for (JsonElement block : home.getAsJsonObject("datas").getAsJsonArray("index")) {
            if (block.getAsJsonObject().has("goods1")) {
                for (JsonElement item : block.getAsJsonObject().getAsJsonObject("goods1").getAsJsonArray("item")) {
                    if (goodsId.equals(item.getAsJsonObject().get("goods_id").getAsString())) {
                        return item.getAsJsonObject().get("end_time").getAsLong();
                    }
                }
            }
        }
        throw new AssertionError("no sale of " + goodsId);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads one TextView per attached child, so rows scrolled off or not yet laid out are left
     * out.
     */
    private static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), id));
        }
        return out;
    }

    /** The titles of the rows that show the promotion badge. */
    private static List<String> badged(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The jiang view of each attached row marks the badge; a row counts only when it is
            // VISIBLE, not INVISIBLE or GONE.
            if (rv.getChildAt(i).findViewById(R.id.jiang).getVisibility() == View.VISIBLE) {
                out.add(text(rv.getChildAt(i), R.id.title));
            }
        }
        return out;
    }

    private static List<String> children(ViewGroup g) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(((TextView) g.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /**
     * Depth-first search of the tree; the first TextView in child order whose text matches exactly
     * is returned, or null if none does.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(ActMains a, Class<T> cls) {
        // Returns the first added fragment of that class, and fails when there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls);
    }

    /** The visible category pane of the categories tab. */
    private static ViewGroup visiblePane(ActMains a) {
        // Returns null when no child of fl is visible, and fails when two are.
        ViewGroup fl = a.findViewById(R.id.fl);
        ViewGroup shown = null;
        for (int i = 0; i < fl.getChildCount(); i++) {
            if (fl.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull("two panes visible", shown);
                shown = (ViewGroup) fl.getChildAt(i);
            }
        }
        return shown;
    }

    /** Twelve one-variant skirts under 半身裙 (122), priced 21.00 down to 10.00; enough for a second page. */
    private static void addSkirts() {
        // Skirt i gets commonid 20(10+i), goods_id 2000+i, spec_id 200+i, price 22-i and click i:
        // i=1 gives 2011, 2001, 201, 21.00 and 1; i=12 gives 2022, 2012, 212, 10.00 and 12.
        for (int i = 1; i <= 12; i++) {
            AppRun.server().catalog.addFamily("{\"goods_commonid\":\"20" + (10 + i)
                    + "\",\"goods_name\":\"半身裙\",\"goods_jingle\":\"\",\"store_id\":\"\",\"gc_id\":\"122\","
                    + "\"brand_id\":\"\",\"tianmao_price\":\"30.00\",\"images\":[\"skirt\"],\"body\":\"\",\"contracts\":[],"
                    + "\"freight\":\"0.00\",\"area_id\":\"\",\"addtime\":\"2024-05-01\",\"click\":" + i + ",\"collect\":0,"
                    + "\"spec_name\":\"款\",\"variants\":[{\"goods_id\":\"" + (2000 + i) + "\",\"spec_id\":" + (200 + i)
                    + ",\"label\":\"" + i + "\",\"goods_price\":\"" + (22 - i) + ".00\",\"goods_storage\":9,"
                    + "\"goods_salenum\":" + i + "}]}");
        }
    }
}
