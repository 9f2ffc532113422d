/*
 * Builds a standard-size AdMob banner for the given activity, starts its ad request and adds it to
 * the caller's RelativeLayout at full width and wrapped height. The singleton instance holds no
 * state, so all the work happens in the one static call.
 */
package com.calmevex.chatlock.Activity;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class BannerAdHelper {


    public static final BannerAdHelper INSTANCE;

    static {
        INSTANCE = new BannerAdHelper();
    }
    private BannerAdHelper() {
    }

    public static void loadBanner(Activity activity, RelativeLayout relativeLayout) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(relativeLayout, "layout");
        // A new AdView is made on every call, so calling twice on the same layout adds a second
        // banner.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.loadAd(new AdRequest.Builder().build());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(adView, layoutParams);
    }
}
