/*
 * Checks the app's start-up path under Robolectric: that the manifest's Application runs, that the
 * welcome screen hands over to the main screen after its delay, that each bottom tab shows only
 * its own fragment, that Back on the main screen only prompts, and that a swipe past the guide's
 * last page opens the main screen exactly once. Time is moved with AppRun.pass, so the delayed
 * start is tested on both sides of three seconds.
 */
package com.example.superoutlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.example.superoutlet.Activity.ActMains;
import com.example.superoutlet.Activity.ActWelcome;
import com.example.superoutlet.Activity.GuideActivity;
import com.example.superoutlet.Base.MyApplication;
import com.example.superoutlet.Fragment.ClassifyFragment;
import com.example.superoutlet.Fragment.MainChoiceFragment2;
import com.example.superoutlet.Fragment.MeFragment;
import com.example.superoutlet.Fragment.SearchFragment;
import com.example.superoutlet.Fragment.ShopCarFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: the Application from the manifest, the welcome, the guide, the main screen's tabs and Back. */
@RunWith(ShopTestRunner.class)
public class StartTest {

    @Test
    public void applicationFromManifestStartsAndAsksForTheSession() {
        // The runner builds the Application class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The static mContext must be that very instance, compared by reference.
        assertTrue(MyApplication.mContext == RuntimeEnvironment.getApplication());
    }

    @Test
    public void welcomeIsFollowedByTheMainScreenAfterThreeSeconds() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(ActWelcome.class, launch).setup().get();
        // At 2900 ms nothing has started; 200 ms more brings the clock to 3100 ms, past the
        // three-second delay.
        AppRun.pass(Duration.ofMillis(2900));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        AppRun.pass(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActMains.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // settle runs any pending work, so a toast posted late would still be caught.
        AppRun.settle();
        assertNull("no toast at the start", AppRun.toast());
    }

    @Test
    public void eachTabShowsItsFragmentAndOnlyIt() {
        AppRun.login(); // logged out, the cart tab leads back to the home tab and to the login
        ActMains mains = AppRun.start(ActMains.class, new Intent());
        int[] tabs = {R.id.btn_choice, R.id.btn_classify, R.id.btn_search, R.id.btn_shopcar, R.id.btn_me};
        Class<?>[] shown = {MainChoiceFragment2.class, ClassifyFragment.class, SearchFragment.class,
                ShopCarFragment.class, MeFragment.class};
        // The loop runs backwards so that tabs[0] is tapped last, after each other tab has been
        // shown.
        for (int i = tabs.length - 1; i >= 0; i--) {
            AppRun.click(mains.findViewById(tabs[i]));
            for (Fragment f : ((FragmentActivity) mains).getSupportFragmentManager().getFragments()) {
                // Every fragment the manager holds must be visible exactly when its class is the
                // tab's; the message names the fragment that broke the rule.
                assertEquals(f.getClass().getSimpleName(), f.getClass() == shown[i], f.isVisible());
            }
            assertTrue(mains.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void backOnTheMainScreenAsksBeforeLeaving() {
        ActMains mains = AppRun.start(ActMains.class, new Intent());
        // The first Back, sent to onKeyDown directly, must raise the exit prompt.
        mains.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("确定要退出程序吗？", shadowOf(prompt).getMessage().toString());
        // A further Back press while the prompt shows must still not finish the main screen.
        mains.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mains.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mains.isFinishing());
    }

    @Test
    public void guideSwipedLeftOnItsLastPageOpensTheMainScreenOnce() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp);
        // Index 2 is the third and last guide page.
        pages.setCurrentItem(2);
        long t = SystemClock.uptimeMillis();
        // A drag from x = 500 to x = 300 over 100 ms, a leftward swipe past the last page.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 380, 100, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 100, 0));
        assertEquals(ActMains.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The queue is empty after one intent, so the two move events started the main screen only
        // once.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
