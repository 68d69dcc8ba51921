package com.solvirio.utils.ble.ota;

/**
 * Marker interface for Ota
 */
public interface OtaMarker {
}
