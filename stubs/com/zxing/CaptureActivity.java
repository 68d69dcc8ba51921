/* Stand-in for the app's camera-scanning screen (com.zxing): there is no camera here. The camera "sees" the
 * picture that the system property camera.qr_image names: the screen reads its QR code (QrImageDecoder) and ends
 * at once with RESULT_OK and the code's text in the extra "QRCodeResult", as the callers read it; with no picture
 * set, or no code in it, it ends with RESULT_CANCELED, as a scan the user backed out of. */
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;
import com.zxing.decode.QrImageDecoder;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty("camera.qr_image");
        Result code = picture == null || picture.isEmpty() ? null : QrImageDecoder.decode(picture);
        if (code == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("QRCodeResult", code.getText()));
        }
        finish();
    }
}
