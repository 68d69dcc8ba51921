/*
 * onCreate loads the picture from the intent's data Uri and shows it. On OK, the largest centred
 * square is cut from the picture and written as a JPEG in the cache directory. Every path sets a
 * result before finish, so the caller gets either RESULT_OK with a file Uri or RESULT_CANCELED.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture the intent's data names to its centre square (a head image). OK ends the screen
 * with RESULT_OK and the cropped JPEG file's Uri as data; cancel, or a picture that can't be read,
 * ends it with RESULT_CANCELED.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_image_layout);
        findViewById(R.id.clip_image_ok).setOnClickListener(this);
        findViewById(R.id.clip_image_cancel).setOnClickListener(this);
        // Any failure to open or decode the stream ends in the same cancel as an unreadable
        // picture.
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            picture = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            picture = null;
        }
        // decodeStream gives null for data it cannot decode. The method then returns before the
        // image view is set.
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_image_view)).setImageBitmap(picture);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_image_ok) {
            // Example: an 800×600 picture gives side 600, an x offset of (800 − 600) / 2 = 100 and
            // a y offset of 0.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                    (picture.getHeight() - side) / 2, side, side);
            // The time in milliseconds gives each crop its own file name.
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            try {
                // Any failure while writing or closing skips the OK result and cancels instead.
                FileOutputStream out = new FileOutputStream(file);
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
