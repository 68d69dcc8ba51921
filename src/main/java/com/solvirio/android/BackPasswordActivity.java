package com.solvirio.android;

/**
 * The web page the program opens under this name (extras html_url, html_canback, html_end; find-password,
 * SMS check and help pages): NetAuthWebActivity is that page, on its layout layout_back_password.
 */
public class BackPasswordActivity extends NetAuthWebActivity {
}
