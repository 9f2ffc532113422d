// Stand-in for Google Mobile Ads, a service this build does not rebuild: the banner size constant.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
