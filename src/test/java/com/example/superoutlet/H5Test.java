/*
 * Robolectric tests that start the app's web-view screens with Intents, read the URL each screen's
 * WebView last loaded, and call the object registered as the page's "android" JavaScript interface
 * by reflection, as page script would. The helpers chain together: web builds and starts a screen,
 * url and bridge read the shadow WebView under R.id.webView, and call and invoke find an
 * @JavascriptInterface method by name, run it and then call AppRun.settle. bridgeActs then checks
 * the order, cart and back calls on whatever screen it is given. Later tests host fragments and
 * screens directly. Shared state such as login, the first-run and finish flags and the test
 * server's catalog version is set, and where needed restored, by the test that uses it.
 */
package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.ChargeActivity;
import com.example.superoutlet.Activity.ClassifyDetails2Activity;
import com.example.superoutlet.Activity.ClassifyDetailsActivity;
import com.example.superoutlet.Activity.CommodityCollectActivity;
import com.example.superoutlet.Activity.ConfirmOrderActivity;
import com.example.superoutlet.Activity.DiscountCouponActivity;
import com.example.superoutlet.Activity.GuideActivity;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Activity.PickUpInAStoreActivity;
import com.example.superoutlet.Activity.PrepaidDepositActivity;
import com.example.superoutlet.Activity.PropertyActivity;
import com.example.superoutlet.Activity.PublishGoodsActivity;
import com.example.superoutlet.Activity.SellerActivity;
import com.example.superoutlet.Activity.ShopActivity;
import com.example.superoutlet.Activity.ShopCarActivity;
import com.example.superoutlet.Activity.ShopCollectActivity;
import com.example.superoutlet.Activity.SiteActivity;
import com.example.superoutlet.Activity.TestUpdate;
import com.example.superoutlet.Activity.WaitForReceivingActivity;
import com.example.superoutlet.Base.ShareManager;
import com.example.superoutlet.Base.SystemEnv;
import com.example.superoutlet.Bean.ClassifybrandBean;
import com.example.superoutlet.Fragment.ClassifybrandFragment;
import com.example.superoutlet.Fragment.MainChoiceFragment;
import com.example.superoutlet.Fragment.SearchFragment;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The H5 screens (LoadWebViewActivity and its subclasses) and the screens that nothing in the app starts. */
@RunWith(ShopTestRunner.class)
public class H5Test {

    /**
     * S and M are the two base addresses the expected page URLs start with; each screen in the
     * table below uses one of them.
     */
    private static final String S = "https://shop.example/mobile/";
    private static final String M = "https://mall.example/mobile/";

    // ---- job 7: H5 screens ----

    @Test
    public void productPageLoadsItsUrlAndAnswersThePage() {
        // LoadWebViewActivity takes the whole page address from its "url" extra, so the loaded URL
        // must equal the extra unchanged.
        Activity p = web(LoadWebViewActivity.class, "url", M + "html/product_detail.html?goods_id=1006");
        assertEquals(M + "html/product_detail.html?goods_id=1006", url(p));
        // showDialog only has to run through the bridge without throwing; invoke settles
        // afterwards.
        call(p, "showDialog");
        bridgeActs(p);
    }

    /**
     * Each row holds the screen class, the extra name (null when the screen takes none), the extra
     * value and the URL the screen must load; member pages append the logged-in key after the
     * page's own parameters.
     */
    @Test
    public void subclassesLoadTheirPagesWithTheMemberKey() {
        // Logging in first gives ShareManager.getkey a member key, which the expected URLs embed.
        AppRun.login();
        String key = ShareManager.getkey();
        Object[][] screens = {
                {ClassifyDetailsActivity.class, "id", "1", M + "html/product_list.html?b_id=1"},
                {ClassifyDetails2Activity.class, "id", "221", S + "html/product_list.html?gc_id=221&key=" + key},
                {CommodityCollectActivity.class, "goodid", "1008", M + "html/product_detail.html?goods_id=1008"},
                {DiscountCouponActivity.class, null, null, M + "html/member/coupon_list.html?key=" + key},
                {PropertyActivity.class, null, null, S + "html/member/member_asset.html?key=" + key},
                {SiteActivity.class, null, null, M + "html/member/address_list.html?key=" + key},
                {PickUpInAStoreActivity.class, null, null, S + "html/member/order_list.html?data-state=state_notakes&key=" + key},
                {PrepaidDepositActivity.class, null, null, S + "html/member/predepositlog_list.html?key=" + key},
                {ShopActivity.class, "storeId", "2", M + "html/store.html?store_id=2&key=" + key},
                {SellerActivity.class, null, null, M + "html/seller/seller.html?key=" + key},
                {ShopCollectActivity.class, "storeid", "3", M + "html/store.html?store_id=3"},
                {WaitForReceivingActivity.class, null, null, M + "html/member/order_list.html?data-state=state_send&key=" + key},
        };
        // The screen's simple name is the assertion message, so a failing row names its screen.
        for (Object[] s : screens) {
            // The cast is unchecked only because the table rows are Object[].
            @SuppressWarnings("unchecked")
            Activity a = web((Class<? extends Activity>) s[0], (String) s[1], (String) s[2]);
            assertEquals(a.getClass().getSimpleName(), s[3], url(a));
            bridgeActs(a);
        }
    }

    /**
     * Only these two screens expose these bridge methods, so they are tested apart from
     * bridgeActs.
     */
    @Test
    public void pageOnlyBridgesOfShopAndPrepaidDeposit() {
        AppRun.login();
        Activity shop = web(ShopActivity.class, "storeId", "1");
        // Robolectric has no QQ app installed, so the customer-service call ends in the screen's
        // not-installed toast rather than an external start.
        call(shop, "goOnlineCustomerService");
        assertEquals("本机未安装QQ应用", AppRun.toast());
        Activity log = web(PrepaidDepositActivity.class, null, null);
        // goAccountsPrepaidPhone moves from the deposit log to ChargeActivity.
        call(log, "goAccountsPrepaidPhone");
        assertEquals(ChargeActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 8: the screens nothing starts ----

    @Test
    public void brandListFromServerOpensBrandGoods() throws Exception {
        // nothing fetches the brand list for the fragment (getClassifybrand has no caller): the server's list is read here
        ClassifybrandBean.DatasBean.BrandListBean[] brands;
        // The brand list is read straight from the test server's brand/recommend_list answer
        // (datas.brand_list) and parsed into the bean array the fragment's constructor takes.
        brands = new Gson().fromJson(AppRun.api("brand", "recommend_list").getAsJsonObject("datas").get("brand_list"),
                ClassifybrandBean.DatasBean.BrandListBean[].class);
        // A bare FragmentActivity hosts the fragment; commitNow attaches it synchronously, so its
        // views exist before time is advanced.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ClassifybrandFragment(Arrays.asList(brands))).commitNow();
        // Advancing 50 ms gives the RecyclerView time to lay out its children before they are
        // counted.
        AppRun.pass(Duration.ofMillis(50));
        RecyclerView rv = host.findViewById(R.id.classifybrand_rv);
        // The server's list holds two brands in this order; tapping the second must open
        // product_list with b_id=2.
        assertEquals(2, rv.getChildCount());
        assertEquals("棉语", ((TextView) rv.getChildAt(0).findViewById(R.id.classifybrand_title)).getText().toString());
        assertEquals("极客", ((TextView) rv.getChildAt(1).findViewById(R.id.classifybrand_title)).getText().toString());
        AppRun.click(rv.getChildAt(1));
        Activity brand = AppRun.next(host);
        assertEquals(M + "html/product_list.html?b_id=2", url(brand));
    }

    @Test
    public void oldH5HomeLoadsIndexAndRoutesLinks() {
        // MainChoiceFragment is added into ActMains' frame_container so that its link routing can
        // reach the main screen's fragments.
        ActMains a = AppRun.start(ActMains.class, new Intent(RuntimeEnvironment.getApplication(), ActMains.class));
        MainChoiceFragment f = new MainChoiceFragment();
        a.getSupportFragmentManager().beginTransaction().add(R.id.frame_container, f).commitNow();
        WebView w = f.getView().findViewById(R.id.webview);
        assertEquals(S + "index.html", shadowOf(w).getLastLoadedUrl());
        // Drains every activity started so far, so the getNextStartedActivity below returns only
        // the one the product link starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
            continue;
        }

        // A search.html link is intercepted (true) and shows SearchFragment instead of loading the
        // page.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request(S + "html/search.html")));
        AppRun.settle();
        assertTrue(fragmentVisible(a, SearchFragment.class));
        // A product-detail link opens LoadWebViewActivity with the whole link as its "url" extra.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request(S + "html/product_detail.html?goods_id=1001"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(S + "html/product_detail.html?goods_id=1001", i.getStringExtra("url"));
        // The fragment's WebView is not under R.id.webView, so its bridge is reached through the
        // WebView overload; goSearch only has to run without throwing.
        call(w, "goSearch");
    }

    @Test
    public void guideLeadsToMainOnLastPageAndDoubleBackQuits() {
        // Setting first-run to true makes the guide's clearing of it observable below.
        SystemEnv.setFirstRun(true);
        GuideActivity g = AppRun.start(GuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager vp = g.findViewById(R.id.vp);
        // Three guide pages; the pager jumps to the last one without animation, and the test taps
        // the last child view the pager holds after settling.
        assertEquals(3, vp.getAdapter().getCount());
        vp.setCurrentItem(2, false);
        AppRun.settle();
        AppRun.click(vp.getChildAt(vp.getChildCount() - 1));
        assertFalse(SystemEnv.isFirstRun());
        assertEquals(ActMains.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());

        // A second guide screen checks the double-back rule: the first press only shows the
        // press-again toast, and the second sets the finish flag and finishes.
        GuideActivity g2 = AppRun.start(GuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        g2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", AppRun.toast());
        assertFalse(g2.isFinishing());
        g2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(SystemEnv.isFinish());
        assertTrue(g2.isFinishing());
        // The finish flag is global, so it is cleared to keep it from reaching later tests.
        SystemEnv.setFinish(false);
    }

    @Test
    public void testUpdateScreenChecksOnTapAndPublishGoodsOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AppRun.start(ActMains.class, new Intent(RuntimeEnvironment.getApplication(), ActMains.class));
        // setVersion returns the previous version name and code as strings; the finally block puts
        // them back so other tests see the server's own version.
        String[] saved = AppRun.server().catalog.setVersion("2.0.0", 5);
        try {
            // Clearing earlier dialogs makes getLatestDialog return the one this tap shows.
            ShadowDialog.reset();
            TestUpdate t = AppRun.start(TestUpdate.class, new Intent(RuntimeEnvironment.getApplication(), TestUpdate.class));
            // With the server offering 2.0.0 (code 5), tapping the first Button on the screen must
            // show an update dialog titled with that version.
            AppRun.click(firstButton(t));
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("发现新版本 2.0.0", shadowOf(d).getTitle().toString());
        } finally {
            AppRun.server().catalog.setVersion(saved[0], Integer.parseInt(saved[1]));
        }
        PublishGoodsActivity p = AppRun.start(PublishGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishGoodsActivity.class));
        // PublishGoodsActivity is only checked to start and fill its content view.
        assertNotNull(((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0));
    }

    // ---- helpers ----

    private static Activity web(Class<? extends Activity> cls, String extra, String value) {
        // A null extra name means the screen is started with no extra at all.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extra != null) {
            i.putExtra(extra, value);
        }
        return AppRun.start(cls, i);
    }

    private static String url(Activity a) {
        // Every screen passed here is expected to keep its WebView under R.id.webView; the result
        // is null if nothing was loaded.
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The page's calls of window.android: order now, the cart, back. Only those the screen's bridge has. */
    private static void bridgeActs(Activity a) {
        // Each bridge call is probed with method(), which gives null when the screen's bridge
        // lacks it, so screens without an order or cart call skip those checks.
        Object bridge = bridge(a);
        String name = a.getClass().getSimpleName();
        if (method(bridge, "orderNow") != null) {
            // Cart id "1006|2" and store "2" must reach ConfirmOrderActivity unchanged, with
            // ifcart "0" marking a direct purchase rather than a cart checkout.
            call(a, "orderNow", "1006|2", "2");
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(name, ConfirmOrderActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("1006|2", i.getStringExtra("cartId"));
            assertEquals("0", i.getStringExtra("ifcart"));
            assertEquals("2", i.getStringExtra("storeId"));
        }
        if (method(bridge, "goShopCar") != null) {
            call(a, "goShopCar");
            assertEquals(name, ShopCarActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // backPreActivity exists in two forms, one of which takes a string argument; every screen
        // passed here must expose one of them, as the result is used without a null check.
        Method back = method(bridge, "backPreActivity");
        if (back.getParameterCount() == 1) {
            call(a, "backPreActivity", "");
        } else {
            call(a, "backPreActivity");
        }
        // The back call has to leave the screen finishing once posted work has run.
        AppRun.settle();
        assertTrue(name, a.isFinishing());
    }

    private static Object bridge(Activity a) {
        // The interface is looked up under the name "android", the name page script uses.
        return shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("android");
    }

    private static void call(Activity a, String name, Object... args) {
        // Used for screens whose WebView is under R.id.webView; the WebView overload below covers
        // views found elsewhere.
        invoke(bridge(a), name, args);
    }

    private static void call(WebView w, String name, Object... args) {
        invoke(shadowOf(w).getJavascriptInterface("android"), name, args);
    }

    /**
     * setAccessible lets a non-public bridge class be called. Reflective failures, including
     * exceptions thrown inside the bridge method, become AssertionError so the test fails on them.
     * settle runs the work the call posted, such as started activities, toasts and finishing,
     * before any assertion.
     */
    private static void invoke(Object bridge, String name, Object... args) {
        try {
            Method m = method(bridge, name);
            m.setAccessible(true);
            m.invoke(bridge, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppRun.settle();
    }

    private static Method method(Object bridge, String name) {
        // getMethods lists only public methods, inherited ones included. The first one matching
        // both name and annotation wins, whatever its parameters.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                return m;
            }
        }
        return null;
    }

    private static WebResourceRequest request(final String url) {
        // A minimal request for the WebViewClient: it carries the given URL and otherwise
        // describes an ordinary tapped, top-level GET with no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static boolean fragmentVisible(ActMains a, Class<?> cls) {
        // The first fragment of the class decides the answer; isVisible is true only when it is
        // added, not hidden, and its view is attached and shown.
        List<android.support.v4.app.Fragment> fs = a.getSupportFragmentManager().getFragments();
        for (android.support.v4.app.Fragment f : fs) {
            if (cls.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }

    private static View firstButton(Activity a) {
        // The search starts at the content view, so the window decor is never searched.
        return find(a.findViewById(android.R.id.content));
    }

    private static View find(View v) {
        // Depth-first, parent before children: subclasses of Button match too, and null comes back
        // when the tree holds none.
        if (v instanceof Button) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
