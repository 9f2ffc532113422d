/*
 * Shows a full-screen splash for 2.5 seconds, then opens SavePasswordActivity when the stored
 * "currentpass" value equals "0" ignoring case, or FirstPermission otherwise. One CountDownTimer,
 * built in the constructor, drives this: onCreate and onRestart start it, while onStop and a back
 * press cancel it. The backPressed flag also stops onFinish from opening anything once back has
 * been pressed.
 */
package com.calmevex.chatlock.Activity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.calmevex.chatlock.R;
import com.calmevex.chatlock.prefs.PreferenceStore;

public final class SplashActivity extends AppCompatActivity {
    private boolean backPressed = false;
    private CountDownTimer timer;

    public SplashActivity() {
        // The interval equals the total time, so onTick has nothing to do and only onFinish
        // matters.
        this.timer = new CountDownTimer(2500, 2500) {
            @Override
            public void onFinish() {
                if (!SplashActivity.this.isBackPressed()) {
                    // The splash is finished before the next screen starts, so pressing back there
                    // does not return here.
                    SplashActivity.this.finish();
                    Context applicationContext =  SplashActivity.this.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "applicationContext");
                    // PreferenceStore also returns "0" for a missing key, so a first launch takes
                    // the SavePasswordActivity branch.
                    if (StringsKt.equals(PreferenceStore.getString(applicationContext, "currentpass"), "0", true)) {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this.getApplicationContext(), SavePasswordActivity.class));
                    } else {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this.getApplicationContext(), FirstPermission.class));
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
    }

    public final boolean isBackPressed() {
        return this.backPressed;
    }

    @Override
    public void onBackPressed() {
        // The flag is never reset, so once back is pressed this instance never opens the next
        // screen.
        this.backPressed = true;
        this.timer.cancel();
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_splash);
        this.timer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving or rotating stops the wait, so no screen opens behind another or twice.
        this.timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back begins the wait again.
        this.timer.start();
    }


}
