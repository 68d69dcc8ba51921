package com.solvirio.android;

/**
 * The web page VBOXMainActivity opens from the Bluetooth headset's voice answers (extras html_url,
 * html_canback, html_end): the same page as BackPasswordActivity.
 */
public class BlueHeadsetBackPasswordActivity extends BackPasswordActivity {
}
