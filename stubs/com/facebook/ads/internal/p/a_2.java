// Stand-in for a type of the ad SDK, a service this build does not rebuild: the ad's controller.
// b() tells whether the carousel's first item is still to be reported; a() reports it.
package com.facebook.ads.internal.p;

public class a_2 {

    private boolean reported;

    public boolean b() {
        return !reported;
    }

    public void a() {
        reported = true;
    }
}
