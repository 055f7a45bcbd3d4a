/*
 * Counts launches in the "apprater" preferences and, once enough launches and days have passed
 * since the first one, asks the user to rate the app: now, later (the count starts again) or
 * never (remembered).
 */
package com.melnovex.mb.periodictable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class AppRater {
    static final String PREFS = "apprater";
    /**
     * Both limits must hold together; the tests read these two constants to set up a launch that
     * is just due.
     */
    static final int DAYS_UNTIL_PROMPT = 3;
    static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Once "dontshowagain" is set the method returns before touching the counter, so the count
     * stops growing from then on.
     */
    public static void app_launched(MainActivity context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is recorded yet; this call stores the current time, which
        // cannot be three days back, so this launch cannot prompt.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", dateFirstLaunch);
        }
        editor.commit();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
            // The same editor goes to the dialog so its buttons write into these preferences after
            // this commit.
            showRateDialog(context, editor);
        }
    }

    private static void showRateDialog(final MainActivity context, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.rate_title, context.getString(R.string.app_name)))
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dontshowagain", true).commit();
                        context.rateApp();
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the count is reset; date_firstlaunch stays, so after "later" the
                        // day limit is already met and the prompt returns on the fifth launch from
                        // here.
                        editor.putLong("launch_count", 0).commit();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
