package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.example.superoutlet.Base.ShareManager;

import org.robolectric.shadows.ShadowToast;

import shopserver.Member;
import shopserver.ShopServer;
import shopserver.SharedShop;

/** What the tests do as Android and as a person would: start screens, wait for the server, read the screen. */
public final class AppRun {

    private AppRun() {
    }

    public static ShopServer server() {
        return SharedShop.server();
    }

    private static int members;

    /**
     * A new member on the server, logged in in the app as a login would leave it: the key and the
     * login flag stored. Password and pay password "123456".
     */
    public static Member login() {
        settle(); // the start's session check would clear a key stored before its answer
        Member m = server().members.create("tester" + (++members) + "x" + System.nanoTime() % 100000, "123456");
        m.paypwd = "123456";
        ShareManager.setkey(server().members.newKey(m));
        ShareManager.setlogin(true);
        return m;
    }

    /** A tap as a person makes it, then the app's answer awaited. */
    public static void click(View v) {
        v.performClick();
        settle();
    }

    /**
     * The server's answer to index.php?w=W&t=T with the stored key and these form fields (name,
     * value, ...): what the server holds now, as the app would be told.
     */
    public static JsonObject api(String w, String t, String... kv) {
        try {
            StringBuilder body = new StringBuilder("key=" + ShareManager.getkey());
            for (int i = 0; i + 1 < kv.length; i += 2) {
                body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server().base()
                    + "api/mobile/index.php?w=" + w + "&t=" + t).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
                return JsonParser.parseString(sc.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the last toast shown, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the app's requests are answered and nothing more is queued. */
    public static void settle() {
        ShopServer s = server();
        long quietSince = 0;
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            boolean quiet = s.inFlight.get() == 0 && System.currentTimeMillis() - s.lastAnswer > 100;
            if (quiet && quietSince == 0) {
                quietSince = System.currentTimeMillis();
            } else if (!quiet) {
                quietSince = 0;
            }
            if (quiet && System.currentTimeMillis() - quietSince > 150) {
                ShadowLooper.idleMainLooper();
                return;
            }
            sleep(10);
        }
    }

    /** Lets time pass on the main looper (timers, delayed posts). */
    public static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Starts the activity that the intent names, as Android would, and waits for its data. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** The activity that the app asked to start last, started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews (buttons included) under the view, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(t.toString().trim()).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Every vertical list under the view lays its rows out across its whole width, as the row layouts ask. */
    public static void assertRowsFill(View v) {
        RecyclerView.LayoutManager lm = v instanceof RecyclerView ? ((RecyclerView) v).getLayoutManager() : null;
        if (lm instanceof LinearLayoutManager && !(lm instanceof GridLayoutManager)
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL) {
            for (int i = 0; i < lm.getChildCount(); i++) {
                assertEquals(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(), lm.getChildAt(i).getWidth());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                assertRowsFill(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
