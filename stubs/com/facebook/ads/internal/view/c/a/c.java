// Stand-in for a type of the ad SDK, a service this build does not rebuild: the carousel, a
// RecyclerView laid out by a horizontal LinearLayoutManager.
package com.facebook.ads.internal.view.c.a;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class c extends RecyclerView {

    public c(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) super.getLayoutManager();
    }
}
