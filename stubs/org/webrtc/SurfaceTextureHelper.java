/* Stand-in for the native WebRTC library (org.webrtc), which has no media engine on the JVM: the texture a capturer draws into. */
package org.webrtc;

/**
 * Has no members, unlike the library's helper.
 */
public class SurfaceTextureHelper {
}
