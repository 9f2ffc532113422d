/*
 * Adapter that builds and binds holders of type g over the list l. onCreateViewHolder and
 * onBindViewHolder forward to the public a overloads. Creating a holder builds a view through
 * component.a.a.c.a from the values kept by the constructor and wraps it in g with the list size
 * at that moment. Binding hands g the entry at the position. The nested a_2 interface takes one
 * position and is the type the scroll listener a_2 reports to.
 */
package com.facebook.ads.internal.view.c.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.ads.internal.o.a.q;

import java.util.List;

public class d extends RecyclerView.Adapter  {

    private final com.facebook.ads.internal.l.c a;
    private final com.facebook.ads.internal.view.c.a.a_2 m;
    private final com.facebook.ads.internal.e.a_2 b;
    private final com.facebook.ads.internal.p.a_2 c_3;
    private final q d;
    private final com.facebook.ads.internal.b.a.d e;
    private com.facebook.ads.internal.view.a_2.a_3 f;
    private String i;
    private List<b> l;
    private int h;
    private int g;
    private int k;
    private int j;

    /**
     * The constructor only stores its arguments; pageSize, adPosition and adSpacing go into h, g
     * and k and reach each new g holder, and viewType in j is used for view creation in place of
     * the viewType passed in by RecyclerView.
     */
    d(List<b> dataModels,
                    com.facebook.ads.internal.l.c jsonConfig,
                    com.facebook.ads.internal.e.a_2 adEventListener,
                    com.facebook.ads.internal.p.a_2 adController,
                    q adModel,
                    com.facebook.ads.internal.view.a_2.a_3 adView,
                    com.facebook.ads.internal.b.a.d renderer,
                    String placementId,
                    int pageSize,
                    int adSpacing,
                    int adPosition,
                    int viewType,
                    com.facebook.ads.internal.view.c.a.a_2 viewPool) {
        this.a = jsonConfig;
        this.b = adEventListener;
        this.c_3 = adController;
        this.d = adModel;
        this.f = adView;
        this.l = dataModels;
        this.h = pageSize;
        this.e = renderer;
        this.j = viewType;
        this.i = placementId;
        this.g = adPosition;
        this.k = adSpacing;
        this.m = viewPool;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        a((g) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return l.size();
    }


    public g a(ViewGroup parent, int viewType) {
        com.facebook.ads.internal.view.component.a.a.b view = com.facebook.ads.internal.view.component.a.a.c.a(
                new com.facebook.ads.internal.view.component.a.d.a_2(
                        parent.getContext(), a, f, null, null, c_3, d).a(),
                this.j, e, this.i, m);
        // The list size is read when the holder is made, so a holder built before l changes size
        // keeps the old count.
        return new g(view, c_3, h, g, k, l.size());
    }

    public void a(g viewHolder, int position) {
        viewHolder.a(l.get(position),
                a,
                b,
                d,
                this.i,
                false);
    }

    public interface a_2 {
        void a(int position);
    }
}
