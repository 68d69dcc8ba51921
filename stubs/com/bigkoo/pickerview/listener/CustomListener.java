/* Replacement for the Android-PickerView library (com.bigkoo.pickerview): sets up a picker's custom layout. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View view);
}
