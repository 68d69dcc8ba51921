/* Replacement for the ToggleButton library (com.zcw.togglebutton): a switch; a tap flips it and reports the new
 * state to the OnToggleChanged listener, setToggleOn/Off set it without a report. */
package com.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

public class ToggleButton extends Switch {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private OnToggleChanged listener;
    private boolean quiet;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                if (!quiet && listener != null) {
                    listener.onToggle(on);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    private void set(boolean on) {
        quiet = true;
        setChecked(on);
        quiet = false;
    }

    public void setToggleOn() {
        set(true);
    }

    public void setToggleOff() {
        set(false);
    }
}
