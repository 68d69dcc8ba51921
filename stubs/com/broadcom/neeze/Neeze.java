/* Stand-in for Broadcom's Neeze Wi-Fi set-up SDK (com.broadcom.neeze): it broadcasts the Wi-Fi settings to a
 * speaker over the air; there is no radio here, so a round only waits its packet interval. */
package com.broadcom.neeze;

public class Neeze {
    private static volatile int packetIntervalMs = 20;

    public static void SetPacketInterval(int intervalMs) {
        packetIntervalMs = intervalMs;
    }

    public static int send(String ssid, String password, int ip) {
        return send(ssid, password, ip, 0, null);
    }

    public static int send(String ssid, String password, int ip, int port, String key) {
        try {
            Thread.sleep(packetIntervalMs);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }
}
