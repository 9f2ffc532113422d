/*
 * Listens to scroll events on a list and picks one on-screen item at a time to call f() on. On
 * each scroll it marks visible items by how much of their width shows, writes 1 or 0 into l the
 * first time an item passes d(), and in mode 1 reports a position to the d.a_2 listener h. When
 * scrolling goes idle, or on the first scroll event, it calls f() on the first item that is at
 * least 15% visible, passes d() and is not in the set d. The objects returned by a(), b() and c()
 * let item views call back to mark positions, move on and re-enable picking.
 */
package com.facebook.ads.internal.view.c.a;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class a_2 extends RecyclerView.OnScrollListener {
    /**
     * Positions handled by callback m; a position leaves the set only when the scan sees it below
     * 15% visibility while d() holds, and until then no pick chooses it.
     */
    private final Set<Integer> d = new HashSet<>();
    /**
     * A value of 1 is the mode tested by f(): alpha dimming, scrolling one item ahead and
     * reporting positions to h.
     */
    private final int b;
    private final LinearLayoutManager a;
    private final com.facebook.ads.internal.p.a_2 f;
    private final RecyclerView.SmoothScroller c;
    private List<b> e;
    private d.a_2 h;
    private boolean k;
    /**
     * g lets a(holder) succeed only once; i makes the first onScrolled run a pick as if idle; j
     * gates e() and is changed by n only while k is set, which is after idle or during that first
     * scroll.
     */
    private boolean g = true;
    private boolean i = true;
    private boolean j = true;

    private final com.facebook.ads.internal.view.component.a.a.b.e l =
            new com.facebook.ads.internal.view.component.a.a.b.e() {
                private float b = 0;

                @Override
                public float a() {
                    return b;
                }

                @Override
                public void a(float value) {
                    this.b = value;
                }
            };
    private final com.facebook.ads.internal.view.component.a.a.b.c m =
            new com.facebook.ads.internal.view.component.a.a.b.c() {
                @Override
                public void a(int position) {
                    // Adding position to d keeps later picks by e() from choosing it again; mode 1
                    // then scrolls one item past the first fully visible one, and the other modes
                    // call f() on the next eligible item after position.
                    a_2.this.a(position, true);
                    if (a_2.this.f()) {
                        a_2.this.d();
                    } else {
                        a_2.this.a(position);
                    }
                }
            };
    private final com.facebook.ads.internal.view.component.a.a.b.d n =
            new com.facebook.ads.internal.view.component.a.a.b.d() {
                @Override
                public void a(View view) {
                    com.facebook.ads.internal.view.component.a.a.b itemView =
                            (com.facebook.ads.internal.view.component.a.a.b) view;
                    itemView.h();
                    if (a_2.this.k) {
                        a_2.this.j = true;
                    }
                    if (a_2.this.f.b()) {
                        // The tag -1593835536 holds the item's index into e; f.a() runs only for
                        // index 0 and only while f.b() is true.
                        int index = (int) itemView.getTag(-1593835536);
                        if (index == 0) {
                            a_2.this.f.a();
                        }
                    }
                }

                @Override
                public void b(View view) {
                    if (a_2.this.k) {
                        a_2.this.j = false;
                    }
                }
            };

    a_2(
            c recyclerView,
            int layoutMode,
            List<b> dataModels,
            com.facebook.ads.internal.p.a_2 adLoader) {
        // The layout manager must already be set on recyclerView, because it is read only once
        // here and every position lookup goes through it.
        this.a = recyclerView.getLayoutManager();
        this.b = layoutMode;
        this.e = dataModels;
        this.f = adLoader;
        this.c = new LinearSmoothScroller(recyclerView.getContext());

        recyclerView.addOnScrollListener(this);
    }

    private com.facebook.ads.internal.view.component.a.a.b a(
            int startIdx, int endIdx) {
        return a(startIdx, endIdx, true);
    }

    private com.facebook.ads.internal.view.component.a.a.b a(
            int startIdx, int endIdx, boolean checkVisibility) {
        com.facebook.ads.internal.view.component.a.a.b viewableHolder = null;
        // Both ends are inclusive; the scan returns null as soon as any item in range reports e(),
        // even if an eligible item was found before it.
        for (int i = startIdx; i <= endIdx; i++) {
            com.facebook.ads.internal.view.component.a.a.b holder =
                    (com.facebook.ads.internal.view.component.a.a.b) a.findViewByPosition(i);
            if (holder.e()) {
                return null;
            }
            boolean isMostlyVisible = a((View) holder);
            // Example: items 100%, 60% and 10% visible, the first already in d: the second is
            // picked if it passes d() and, when checked, lies within 1.3 widths; the third, if d()
            // holds, is removed from d.
            if (viewableHolder == null
                    && holder.d()
                    && isMostlyVisible
                    && !d.contains(i)
                    && (!checkVisibility || b(holder))) {
                viewableHolder = holder;
            }
            if (holder.d() && !isMostlyVisible) {
                a(i, false);
            }
        }
        return viewableHolder;
    }

    /**
     * Starts the first eligible item after the given position and scrolls to it.
     */
    private void a(int position) {
        com.facebook.ads.internal.view.component.a.a.b next = a(position + 1, a.findLastVisibleItemPosition(), false);
        if (next != null) {
            next.f();
            int nextIndex = (int) next.getTag(-1593835536);
            b(nextIndex);
        }
    }

    private void a(int startIdx, int endIdx, int dx) {
        int parentIdx = startIdx;
        // Only mode 1 reports, and only once h is set; example: with no fully visible item, first
        // 3 and last 4, a forward or still scroll (dx 0 or more) reports 4, a backward one reports
        // 3.
        if (f()) {
            if (h == null) {
                return;
            }
            // With no position, scrolling backwards keeps startIdx.
            int index = a.findFirstCompletelyVisibleItemPosition();
            if (index != RecyclerView.NO_POSITION) {
                parentIdx = index;
            } else if (dx >= 0) {
                // scrolling forward without a fully visible item: report the last visible one
                parentIdx = endIdx;
            }
            h.a(parentIdx);
        }
    }

    private void a(int position, boolean wasVisible) {
        if (wasVisible) {
            d.add(position);
        } else {
            d.remove(position);
        }
    }

    private static void a(View view, boolean added) {
        view.setAlpha(added ? 1f : 0.5f);
    }

    private void a(com.facebook.ads.internal.view.component.a.a.b holder, boolean isVisible) {
        if (f()) {
            a((View) holder, isVisible);
        }
        // g() is called on an item leaving the screen whenever e() holds, in any mode.
        if (!isVisible && holder.e()) {
            holder.g();
        }
    }

    private static boolean a(View child) {
        Rect childRect = new Rect();
        child.getGlobalVisibleRect(childRect);
        // Shown width over full width; example: a 400 px item with 80 px on screen gives 0.2 and
        // passes the 0.15 limit, while 40 px gives 0.1 and fails.
        float visiblePercent = (float) childRect.width() / (float) child.getWidth();
        return visiblePercent >= 0.15F;
    }

    private boolean a(com.facebook.ads.internal.view.component.a.a.b holder) {
        // g starts true and is cleared by the first holder passing d(), so the caller's block runs
        // at most once per listener.
        if (g && holder.d()) {
            g = false;
            return true;
        }
        return false;
    }

    private void b(int index) {
        c.setTargetPosition(index);
        a.startSmoothScroll(c);
    }

    private void b(int startIdx, int endIdx) {
        for (int i = startIdx; i <= endIdx; i++) {
            c(i);
        }
    }

    /**
     * True when the view's right edge lies within 1.3 times its width.
     */
    private static boolean b(com.facebook.ads.internal.view.component.a.a.b holder) {
        // Example: width 300 gives a limit of 390, so an item at x 90 (right edge 390) passes and
        // one at x 100 (right edge 400) fails.
        int parentRightEdge = (int) (holder.getWidth() * 1.3F);
        int currentRightEdge = (int) (holder.getX() + holder.getWidth());
        return currentRightEdge <= parentRightEdge;
    }

    private void c(int position) {
        com.facebook.ads.internal.view.component.a.a.b holder =
                (com.facebook.ads.internal.view.component.a.a.b) a.findViewByPosition(position);
        if (a((View) holder)) a(holder, true);
        if (a(holder)) {
            int datasetIdx = (int) holder.getTag(-1593835536);
            // Looks up the item's entry in e through its tag index and writes 1 or 0 into l from
            // the chained e() result.
            b item = e.get(datasetIdx);
            float interactive = item.c().c().e() ? 1f : 0f;
            l.a(interactive);
        }
    }

    /**
     * Deactivates the items at the edge positions when they are not mostly visible.
     */
    private void c(int startIdx, int endIdx) {
        d(startIdx);
        d(endIdx);
    }

    private void d() {
        int currentPosition = a.findFirstCompletelyVisibleItemPosition();
        // Nothing scrolls when no item is fully visible or when the first fully visible one is
        // already the last index of e.
        if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= e.size() - 1) {
            return;
        }
        int nextPosition = currentPosition + 1;
        b(nextPosition);
    }

    private void d(int position) {
        com.facebook.ads.internal.view.component.a.a.b holder =
                (com.facebook.ads.internal.view.component.a.a.b) a.findViewByPosition(position);
        if (a((View) holder)) {
            return;
        }
        a(holder, false);
    }

    private void e() {
        // While j is false, no new item is picked even when the list goes idle.
        if (!j) {
            return;
        }
        int firstVisibleChild = a.findFirstVisibleItemPosition();
        int lastVisibleChild = a.findLastVisibleItemPosition();
        com.facebook.ads.internal.view.component.a.a.b child = a(firstVisibleChild, lastVisibleChild);
        if (child != null) {
            child.f();
        }
    }

    private boolean f() {
        return b == 1;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            k = true;
            e();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // k is cleared on every scroll event, so n changes j only around idle; the first event
        // after construction runs e() once with k set, and i then stays false.
        k = false;
        if (i) {
            k = true;
            e();
            i = false;
        }
        int firstVisibleChild = a.findFirstVisibleItemPosition();
        int lastVisibleChild = a.findLastVisibleItemPosition();
        // Order per event: mostly hidden edge items are marked off, each visible item is checked
        // and may set l, then mode 1 reports a position.
        c(firstVisibleChild, lastVisibleChild);
        b(firstVisibleChild, lastVisibleChild);
        a(firstVisibleChild, lastVisibleChild, dx);
    }

    /**
     * Until a listener is set here, the position report in a(start, end, dx) returns early.
     */
    void a(d.a_2 listener) {
        this.h = listener;
    }

    public com.facebook.ads.internal.view.component.a.a.b.e a() {
        return l;
    }

    public com.facebook.ads.internal.view.component.a.a.b.c b() {
        return m;
    }

    public com.facebook.ads.internal.view.component.a.a.b.d c() {
        return n;
    }

}
