// Stand-in for uCrop's crop screen (not served by a registry): reads the source (file, content or http), crops its centre to the ratio, writes the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new Thread(() -> {
            boolean ok = crop(intent);
            runOnUiThread(() -> {
                if (ok) {
                    // Only the destination Uri comes back; uCrop's result also carries the crop's
                    // aspect ratio, size and offsets.
                    setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, (Uri) intent.getParcelableExtra("destination")));
                } else {
                    // No error intent is attached here, whereas uCrop puts the Throwable in its
                    // error result.
                    setResult(UCrop.RESULT_ERROR);
                }
                finish();
            });
        }).start();
    }

    private boolean crop(Intent intent) {
        Uri source = intent.getParcelableExtra("source");
        Uri destination = intent.getParcelableExtra("destination");
        float ratioX = intent.getFloatExtra("ratioX", 0);
        float ratioY = intent.getFloatExtra("ratioY", 0);
        String format = intent.getStringExtra("format");
        try {
            Bitmap bitmap;
            String scheme = source.getScheme();
            try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                    ? new URL(source.toString()).openStream()
                    : getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return false;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) {
                    width = Math.round(height * ratioX / ratioY);
                } else {
                    height = Math.round(width * ratioY / ratioX);
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            // Lacking a set format, a .png destination gets PNG; uCrop defaults to JPEG.
            Bitmap.CompressFormat compress = format != null ? Bitmap.CompressFormat.valueOf(format)
                    : destination.getPath().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = "file".equals(destination.getScheme())
                    ? new FileOutputStream(destination.getPath())
                    : getContentResolver().openOutputStream(destination)) {
                return bitmap.compress(compress, 90, out);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
