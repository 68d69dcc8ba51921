/*
 * Abstract callback that fills in a custom dialog's views through a ViewHolder. It is Parcelable,
 * but writeToParcel stores nothing. CREATOR therefore rebuilds an anonymous subclass whose
 * convertView does nothing, so a parcelled listener comes back without its behavior.
 */
package com.iflytek.vbox.customDialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {
    /**
     * Subclasses set texts, colors and click handlers on the holder's views here.
     */
    protected abstract void convertView(ViewHolder holder, BaseCustomDialog dialog);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public ViewConvertListener() {
    }

    protected ViewConvertListener(Parcel in) {
    }

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener(source) {
                @Override
                protected void convertView(ViewHolder holder, BaseCustomDialog dialog) {

                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };
}
