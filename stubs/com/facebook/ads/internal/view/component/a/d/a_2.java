// Stand-in for a type of the ad SDK, a service this build does not rebuild: gathers what an item
// view is made from; a() gives the context to make it in.
package com.facebook.ads.internal.view.component.a.d;

import android.content.Context;

import com.facebook.ads.internal.o.a.q;

public class a_2 {

    private final Context context;

    public a_2(Context context,
               com.facebook.ads.internal.l.c jsonConfig,
               com.facebook.ads.internal.view.a_2.a_3 adView,
               Object first,
               Object second,
               com.facebook.ads.internal.p.a_2 adController,
               q adModel) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}
