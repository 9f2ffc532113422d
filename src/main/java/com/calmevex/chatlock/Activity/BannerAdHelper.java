package com.calmevex.chatlock.Activity;

import a.c.b.d;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;

/**
 * Single shared instance; each call adds one new banner view to the given layout.
 */
public final class BannerAdHelper {


    public static final BannerAdHelper INSTANCE;

    static {
        INSTANCE = new BannerAdHelper();
    }
    private BannerAdHelper() {
    }

    public final void loadBanner(Activity activity, RelativeLayout relativeLayout) {
        d.b(activity, "activity");
        d.b(relativeLayout, "layout");
        // A new view on every call, so calling twice on one layout adds two banners.
        e_2 adView = new e_2((Context) activity);
        adView.setAdSize(d_2.a);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.a(new c_2.a_2().a());
        // -1 and -2 give full parent width and content height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        relativeLayout.addView((View) adView, (ViewGroup.LayoutParams) layoutParams);
    }
}
