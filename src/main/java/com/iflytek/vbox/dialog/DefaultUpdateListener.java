/*
 * Implements every UpdateManager.UpdateListener callback with an empty body, so a caller can
 * extend it or create an anonymous subclass, override only the update events it needs and leave
 * all the others ignored.
 */
package com.iflytek.vbox.dialog;

import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NewVerionInfo;

public class DefaultUpdateListener implements UpdateManager.UpdateListener {
    @Override
    public void vboxIsNeedUpdate() {

    }

    @Override
    public void phoneIsNeedUpdate() {

    }

    @Override
    public void vboxNoUpdate() {

    }

    @Override
    public void phoneNoUpdate() {

    }

    @Override
    public void onlyPhoneUpdate() {

    }

    @Override
    public void onlyVboxUpdate() {

    }

    @Override
    public void PhoneVboxUpdate() {

    }

    @Override
    public void needUpdate() {

    }

    @Override
    public void noUpdate() {

    }

    @Override
    public void needOTAUpdate(NewVerionInfo verionInfo) {

    }

    @Override
    public void noOTAUpdate() {

    }

    @Override
    public void needMustOTAUpdate(NewVerionInfo verionInfo) {

    }
}
