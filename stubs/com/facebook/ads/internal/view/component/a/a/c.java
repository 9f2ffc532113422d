// Stand-in for a type of the ad SDK, a service this build does not rebuild: makes a carousel item
// view in the given context.
package com.facebook.ads.internal.view.component.a.a;

import android.content.Context;

public class c {

    public static b a(Context context,
                      int viewType,
                      com.facebook.ads.internal.b.a.d renderer,
                      String placementId,
                      com.facebook.ads.internal.view.c.a.a_2 scrollListener) {
        return new b(context);
    }
}
