/*
 * Shared activity base that loads user settings from the default shared preferences into public
 * fields, converts between dp and pixels using the system display density, and reports whether an
 * active network is connected.
 */
package com.melnovex.mb.periodictable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Base extends AppCompatActivity {

    public int prefFontSize = 20;
    public int prefRowStyle = 3;
    public float prefSpeechRate = 1;
    public boolean prefTouchToTalk = true;

    /**
     * Overwrites the touch-to-talk, font size and speech rate fields from stored preferences and
     * leaves prefRowStyle as it is. A stored value that is not numeric makes parseInt or valueOf
     * throw NumberFormatException.
     */
    public void getPreferences(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        prefTouchToTalk = sp.getBoolean("chk_touch_to_talk",false);
        String fontsize = sp.getString("fontsize","20");
        String speechRate = sp.getString("speechRate","1.0");
        prefFontSize = Integer.parseInt(fontsize);
        prefSpeechRate = Float.valueOf(speechRate);
    }

    /**
     * Multiplies by density and truncates, so at density 1.5, 15dp gives 22.5, returned as 22.
     */
    public static int dpToPx1(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density));
        return px;
    }

    /**
     * Divides and truncates, so at density 2.0, 45px gives 22.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) (px / (displayMetrics.density));
        return dp;
    }

    public static int dpToPx(float dp) {
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
        return ((int) px);
    }


    public boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null active network, as when there is no connection at all, yields false instead of
        // throwing.
        return (networkInfo != null && networkInfo.isConnected());

    }

}
