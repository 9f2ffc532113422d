// Stand-in for a type of the ad SDK, a service this build does not rebuild: only passed along.
package com.facebook.ads.internal.l;

public class c {
}
