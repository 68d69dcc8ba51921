package com.solvirio.android.activity;

/**
 * The service agreement page the sign-in and register screens open: PrivacyPolicyActivity shows it
 * when started without "is_privacy_policy".
 */
public class ServiceProtocolActivity extends PrivacyPolicyActivity {
}
