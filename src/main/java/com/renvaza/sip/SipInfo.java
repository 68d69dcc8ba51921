/*
 * Carries the enableTcp transport flag between SipUtils, preferences and the protocol-change
 * broadcast.
 */
package com.renvaza.sip;

public class SipInfo {
	public int enableTcp ;
	
	public SipInfo(int enableTcp) {
		this.enableTcp = enableTcp;
	}
}
