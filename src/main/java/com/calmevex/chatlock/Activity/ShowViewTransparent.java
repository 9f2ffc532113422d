/*
 * Shows a screen whose root layout closes it on a tap, through CloseClickListener, which keeps the
 * activity and calls finish. The home key is caught in onKeyDown and sends the whole task to the
 * background instead of closing only this screen.
 */
package com.calmevex.chatlock.Activity;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calmevex.chatlock.R;

public final class ShowViewTransparent extends Activity {

    /**
     * Holds the one activity it closes; the clicked view is only null-checked, so a tap anywhere
     * on the bound view has the same effect.
     */
    public final class CloseClickListener implements View.OnClickListener {
        private final ShowViewTransparent activity;

        public CloseClickListener(ShowViewTransparent showViewTransparent) {
            Intrinsics.checkParameterIsNotNull(showViewTransparent, "showViewTransparent");
            this.activity = showViewTransparent;
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_show_view_transparent);
        // The listener is bound to the view with id layout, so only taps that reach that view
        // close the screen.
        findViewById(R.id.layout).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent keyEvent) {
        Intrinsics.checkParameterIsNotNull(keyEvent, "keyEvent");
        // All keys except home keep default handling; home moves the whole task to the background
        // and is reported as consumed.
        if (keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        moveTaskToBack(true);
        return true;
    }
}
