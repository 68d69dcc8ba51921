/* Stand-in for the video-call SDK's SIP registration strategy (com.renvaza.core): after three failed
 * registrations in a row (a 403 excepted, which no new server mends) the open channels look for another
 * SIP server. */
package com.renvaza.core;

public class SipRegStateStrategy {

    private static final int MAX_FAILURES = 3;
    private static final SipRegStateStrategy INSTANCE = new SipRegStateStrategy();
    private int failures;

    public static SipRegStateStrategy getInstance() {
        return INSTANCE;
    }

    public synchronized void handleRegisterResult(boolean success, boolean forbidden) {
        if (success || forbidden) {
            failures = 0;
            return;
        }
        if (++failures >= MAX_FAILURES) {
            failures = 0;
            ChannelRegistry.getInstance().notifyDisaster();
        }
    }

    public synchronized void reset() {
        failures = 0;
    }

    public synchronized void stopStrategy() {
        failures = 0;
    }
}
