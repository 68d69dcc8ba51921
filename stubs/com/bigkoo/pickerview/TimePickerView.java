/*
 * Replacement for the Android-PickerView library's TimePickerView (com.bigkoo.pickerview): one NumberPicker for
 * each field setType turns on (year, month, day, hour, minute, second), shown in the decor view; returnData
 * hands the picked time to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View view);
    }

    private final Builder builder;
    private final View rootView;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                pickers[i] = new NumberPicker(context);
                pickers[i].setMinValue(MIN[i]);
                // The day wheel always runs to 31, whatever the month, unlike the library, which
                // fits the day range to the month's length. A day past the month's end rolls over
                // into the next month when returnData sets the lenient Calendar.
                pickers[i].setMaxValue(MAX[i]);
                pickers[i].setWrapSelectorWheel(builder.cyclic);
                wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, null);
            if (custom instanceof ViewGroup) {
                ((ViewGroup) custom).addView(wheels, 0);
                rootView = custom;
            } else {
                rootView = wheels;
            }
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        } else {
            rootView = wheels;
        }
        setDate(date);
    }

    public void setDate(Calendar calendar) {
        date.setTime(calendar.getTime());
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                pickers[i].setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
    }

    /** Puts the picker into the decor view. */
    public void show(boolean withAnim) {
        // If no decor view was set, show does nothing, and withAnim is always ignored. The library
        // instead falls back to the activity's decor view and animates the picker in when asked.
        if (rootView.getParent() == null && builder.decorView != null) {
            builder.decorView.addView(rootView);
        }
    }

    /**
     * Does nothing here; in the library it decides whether the back key dismisses the picker.
     */
    public void setKeyBackCancelable(boolean cancelable) {
    }

    /** Hands the picked time to the OnTimeSelectListener. */
    public void returnData() {
        Calendar picked = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                picked.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        builder.listener.onTimeSelect(picked.getTime(), rootView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        private int layoutRes;
        private CustomListener customListener;
        private ViewGroup decorView;
        private boolean cyclic;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second to pick. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Units shown after the fields; NumberPickers show none here. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        /** Shown in a dialog of its own or in the decor view; only the decor view here. */
        public Builder isDialog(boolean dialog) {
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
