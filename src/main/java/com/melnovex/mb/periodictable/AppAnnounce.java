/*
 * Shows a fetched announcement in a dialog: a button opens its address, one closes it and, when
 * btn3 is "1", a third hides that announcement for good (remembered in the "apprater"
 * preferences).
 */
package com.melnovex.mb.periodictable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppAnnounce {

    /**
     * Returns before building anything when this announcement's hide flag is set, so a hidden one
     * never shows again whatever the other arguments say. The flag lives in the same "apprater"
     * file that AppRater uses, shared through AppRater.PREFS.
     */
    public static void app_launched(final Context context, String annId, String annTitle, String annMsg,
                                    final String annUrl, String btn3) {
        final SharedPreferences prefs = context.getSharedPreferences(AppRater.PREFS, Context.MODE_PRIVATE);
        // One key per announcement: annId "7" gives "ann_hidden_7", so hiding one leaves
        // announcements with other ids visible.
        final String keyHidden = "ann_hidden_" + annId;
        if (prefs.getBoolean(keyHidden, false)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(annTitle)
                .setMessage(annMsg)
                .setPositiveButton(R.string.ann_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(annUrl)));
                    }
                })
                .setNegativeButton(R.string.ann_close, null);
        // Comparing from the literal side means a null btn3 simply leaves out the hide button.
        if ("1".equals(btn3)) {
            builder.setNeutralButton(R.string.ann_hide, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // commit writes synchronously, so the flag is stored before any later launch
                    // checks it.
                    prefs.edit().putBoolean(keyHidden, true).commit();
                }
            });
        }
        builder.show();
    }
}
