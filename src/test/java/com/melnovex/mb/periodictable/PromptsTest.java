/*
 * Checks the two start-up prompts through MainActivity launches. The rating prompt is driven by
 * writing launch_count and date_firstlaunch into the "apprater" preferences just below the limits.
 * The announcement comes from a local HTTP server whose address is passed in the announce.url
 * property, with AsyncTask work forced inline; requests counts hits so a skipped check can be told
 * from one whose answer showed nothing. stopServer clears the property and stops the server after
 * each test.
 */
package com.melnovex.mb.periodictable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PromptsTest extends AppTest {
    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    private static void dueForRating() {
        // Count 4 means the coming start makes it 5, and a first launch (3 × 24 + 1) = 73 hours
        // back is just past the 72-hour limit.
        rater().edit().putLong("launch_count", AppRater.LAUNCHES_UNTIL_PROMPT - 1)
                .putLong("date_firstlaunch", System.currentTimeMillis() - (AppRater.DAYS_UNTIL_PROMPT * 24 + 1) * HOUR)
                .commit();
    }

    private static AlertDialog startedDialog() {
        // Taking the latest dialog and then resetting means each call returns null unless a new
        // dialog showed since the previous call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void ratingPromptComesAfterEnoughLaunchesAndDays() {
        rater().edit().putLong("launch_count", AppRater.LAUNCHES_UNTIL_PROMPT - 1).commit();
        // The count reaches 5 here, but no first-launch time was stored, so AppRater stores now
        // and the day limit holds the prompt back.
        start();
        assertNull(startedDialog());

        dueForRating();
        start();
        AlertDialog dialog = startedDialog();
        assertEquals(main.getString(R.string.rate_title, main.getString(R.string.app_name)), shadowOf(dialog).getTitle());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        dueForRating();
        start();
        // Rate now set dontshowagain, so even a due launch shows nothing.
        assertNull(startedDialog());
    }

    @Test
    public void laterStartsTheCountAgainAndNeverKeepsThePromptAway() {
        dueForRating();
        start();
        press(startedDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0, rater().getLong("launch_count", -1));
        start();
        // Later reset the count to 0, so this start makes 1 and no prompt appears.
        assertNull(startedDialog());

        dueForRating();
        start();
        press(startedDialog(), AlertDialog.BUTTON_NEGATIVE);
        dueForRating();
        start();
        assertNull(startedDialog());
    }

    private void serve(int code, String body) throws Exception {
        // Port 0 lets the system choose a free port, read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/announce", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("announce.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/announce");
        // Running AsyncTask bodies on the calling thread lets the fetch and its dialog finish
        // within start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String announcement(String status, String id) {
        return "[{\"annStatus\":\"" + status + "\",\"annId\":\"" + id + "\",\"annTitle\":\"New version\","
                + "\"annMsg\":\"Now with isotopes\",\"annUrl\":\"https://apps.example/new\",\"btn3\":\"1\"}]";
    }

    /** Starts MainActivity with the last announcement check longer back than 96 hours. */
    private AlertDialog startWhenDue() {
        // Sets the last check 97 hours back, past the 96-hour gap, so this start fetches again.
        rater().edit().putLong("date_last_launch", System.currentTimeMillis() - 97 * HOUR).commit();
        start();
        return startedDialog();
    }

    @After
    public void stopServer() {
        System.clearProperty("announce.url");
        if (server != null) server.stop(0);
    }

    @Test
    public void announcementShowsWhenDueAndHidesForGood() throws Exception {
        serve(200, announcement("1", "7"));
        start();
        // With no last-check time stored, the first start makes no request at all.
        assertEquals(0, requests.get());
        assertNull(startedDialog());

        AlertDialog dialog = startWhenDue();
        assertEquals("New version", shadowOf(dialog).getTitle());
        assertEquals("Now with isotopes", shadowOf(dialog).getMessage());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("https://apps.example/new", open.getDataString());

        press(startWhenDue(), AlertDialog.BUTTON_NEUTRAL);
        // After hide, the third due start still fetches, making 3 requests, but id 7 stays hidden.
        assertNull(startWhenDue());
        assertEquals(3, requests.get());
    }

    @Test
    public void statusZeroOrAMissingPageShowsNothing() throws Exception {
        serve(200, announcement("0", "8"));
        assertNull(startWhenDue());
        // Stopped here because the next serve replaces the field, and stopServer stops only the
        // last server.
        server.stop(0);
        serve(404, "");
        assertNull(startWhenDue());
        assertEquals(2, requests.get());
    }
}
