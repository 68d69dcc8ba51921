/*
 * A countdown that disables its button and shows the seconds left on each tick. When it ends, it
 * restores the saved label and enables the button again.
 */
package com.galdarix.user.center.util;

import android.os.CountDownTimer;
import android.widget.Button;

/** The wait before an SMS code may be asked for again, counted down on the button that asks. */
public class TimeCount extends CountDownTimer {
    private final Button button;
    private CharSequence label;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Only the first tick finds the button enabled, so the original label is saved once,
        // before the seconds overwrite it.
        if (button.isEnabled()) {
            label = button.getText();
            button.setEnabled(false);
        }
        // Whole seconds, rounded down: 59999 ms shows as "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(label);
        button.setEnabled(true);
    }
}
