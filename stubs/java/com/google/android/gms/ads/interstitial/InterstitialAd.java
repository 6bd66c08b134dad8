// Stand-in for the AdMob SDK: no ad ever loads, so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdFailedToLoad(new LoadAdError(3, "No ad in this build"));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        // Never reached: no instance is ever handed out.
    }

    public void show(Activity activity) {
        // Never reached: no instance is ever handed out.
    }
}
