/*
 * Stand-in for the ad service's banner view, which can't be had here. It serves no ads: once
 * loadAd is called it reports a loaded, empty banner to the listener set on it, posted to the
 * main thread so that a listener set just after loadAd receives it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffe0e0e0);     // an empty banner's slot, seen on the screen
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
