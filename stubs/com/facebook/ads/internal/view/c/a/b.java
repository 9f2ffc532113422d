// Stand-in for a type of the ad SDK, a service this build does not rebuild: a carousel item's data
// model, reduced to the one flag the scroll listener reads through c().c().e().
package com.facebook.ads.internal.view.c.a;

public class b {

    private final boolean e;

    public b(boolean e) {
        this.e = e;
    }

    public b c() {
        return this;
    }

    public boolean e() {
        return e;
    }
}
