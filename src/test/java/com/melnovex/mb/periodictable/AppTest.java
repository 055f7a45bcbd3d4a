/*
 * Shared steps of the tests: start MainActivity as the splash does, pick spinner entries and
 * drawer items, read the rows that the list shows, tap them.
 */
package com.melnovex.mb.periodictable;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set by start and read by every helper below, so start must run before pick, list, tap and
     * the others.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        idle();
        return main;
    }

    MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static void idle() {
        // Robolectric's paused looper holds posted tasks until idled; each helper that changes the
        // screen calls this before returning, so assertions see a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the splash sends when it ends. */
    static Intent waitForMain() throws InterruptedException {
        // Polls 100 times with 20 ms sleeps, about two seconds, because the splash's start need
        // not happen inside setup; the first intent found is consumed and returned.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("the splash started nothing");
    }

    void pick(int spinnerEntry) {
        main.spinner.setSelection(spinnerEntry);
        idle();
    }

    /** Picks a drawer item and returns the intent that it started, if any. */
    Intent drawer(int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
        // Consumes the intent, so a later call sees only what the next action starts; null when
        // the item started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    ListView list() {
        return main.findViewById(R.id.listView1);
    }

    View row(int position) {
        // Builds a fresh row from the adapter with no view to reuse, so it reflects the current
        // data even for rows not on screen.
        return list().getAdapter().getView(position, null, list());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text in view id of every row that the list shows. */
    List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        ListView lv = list();
        // The adapter count includes footer views, which are not element rows, so they are
        // subtracted.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            texts.add(text(row(i), id));
        }
        return texts;
    }

    void tap(int position) {
        // Passes the built row and the adapter's id as a real tap would, so the list's click
        // listener runs.
        list().performItemClick(row(position), position, list().getAdapter().getItemId(position));
        idle();
    }

    void longTap(int position) {
        ListView lv = list();
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(position), position, lv.getAdapter().getItemId(position));
        idle();
    }

    String spoken() {
        // Reads the activity's private tts field and asks its Robolectric shadow for the last text
        // given to speak.
        return shadowOf(ReflectionHelpers.<TextToSpeech>getField(main, "tts")).getLastSpokenText();
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
