// Stand-in for a type of the ad SDK, a service this build does not rebuild: the carousel's view
// holder. Binding tags the item view with its data index, where the scroll listener reads it.
package com.facebook.ads.internal.view.c.a;

import android.support.v7.widget.RecyclerView;

import com.facebook.ads.internal.o.a.q;

public class g extends RecyclerView.ViewHolder {

    public g(com.facebook.ads.internal.view.component.a.a.b view,
             com.facebook.ads.internal.p.a_2 adController,
             int pageSize,
             int adPosition,
             int adSpacing,
             int itemCount) {
        super(view);
    }

    public void a(b dataModel,
                  com.facebook.ads.internal.l.c jsonConfig,
                  com.facebook.ads.internal.e.a_2 adEventListener,
                  q adModel,
                  String placementId,
                  boolean last) {
        itemView.setTag(-1593835536, getAdapterPosition());
    }
}
