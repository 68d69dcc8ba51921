/*
 * Plain public fields filled from the platform's Result, with no logic, so readers do any blank
 * check themselves.
 */
package com.solvirio.android.iptvbind.helper;

/**
 * The set-top box the speaker is bound to for IPTV, as the IPTV platform reports it; a blank dvsId
 * means no box is bound.
 */
public class IptvBindData {
    public String dvsId;
    public String dvsName;
    public String channelId;
}
