/*
 * Stand-in for the ad service's listener: AdView calls onAdLoaded when its empty banner "loads".
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
