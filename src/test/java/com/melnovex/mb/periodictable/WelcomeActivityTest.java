/*
 * Times the splash screen under Robolectric. Left alone, it must finish and start MainActivity
 * after at least 900 ms. A touch must end it within 800 ms, and pressing back must start nothing.
 */
package com.melnovex.mb.periodictable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void splashLeadsToTheListOfAllElements() throws Exception {
        // The clock starts before the build, so activity set-up counts toward the 900 ms lower
        // bound.
        long t0 = System.currentTimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = waitForMain();
        assertTrue(System.currentTimeMillis() - t0 >= 900);
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        start(next);
        // The started main screen is expected to list 118 entries in column(R.id.v1).
        assertEquals(118, column(R.id.v1).size());
    }

    @Test
    public void touchEndsTheSplashEarly() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Here the clock starts after set-up, so only the time from the touch counts against the
        // 800 ms limit.
        long t0 = System.currentTimeMillis();
        welcome.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitForMain();
        assertTrue(System.currentTimeMillis() - t0 < 800);
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().onBackPressed();
        // 1200 ms is well past the 900 ms mark, so a delayed start would already have been
        // recorded.
        Thread.sleep(1200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
