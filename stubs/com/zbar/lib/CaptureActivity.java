/* Stand-in for the ZBar camera-scanning screen (com.zbar.lib): no camera here; it scans as the com.zxing stand-in
 * does, from the picture the system property camera.qr_image names. */
package com.zbar.lib;

public class CaptureActivity extends com.zxing.CaptureActivity {
}
