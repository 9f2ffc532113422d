// Stand-in for a type of the ad SDK, a service this build does not rebuild: a carousel item view,
// 300dp wide, that carries media and only records whether that media plays.
package com.facebook.ads.internal.view.component.a.a;

import android.content.Context;
import android.view.View;

public class b extends View {

    /** Told the position of an item whose media completed. */
    public interface c {
        void a(int position);
    }

    /** Told when an item's media starts (a) and stops (b). */
    public interface d {
        void a(View view);

        void b(View view);
    }

    /** The volume shared by the items. */
    public interface e {
        float a();

        void a(float value);
    }

    private boolean playing;

    public b(Context context) {
        super(context);
        setMinimumWidth(Math.round(300 * context.getResources().getDisplayMetrics().density));
    }

    public boolean d() {
        return true;
    }

    public boolean e() {
        return playing;
    }

    public void f() {
        playing = true;
    }

    public void g() {
        playing = false;
    }

    public void h() {
    }
}
