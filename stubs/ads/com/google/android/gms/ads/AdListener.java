// Stand-in for the ad service's listener (not rebuilt): only the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
