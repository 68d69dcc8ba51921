/*
 * Gives the custom views a fixed name for the ThirdAccount attribute array from the generated R
 * class.
 */
package com.solvirio.android;

/** The attribute sets of the app's own views, as their constructors read them. */
public class AppStyleables {
	public static class Styleable {
		/** BindThirdItemView: checked logo, default logo, label, provider (account type), bound state. */
		public static final int[] ThirdAccount = R.styleable.ThirdAccount;
	}
}
