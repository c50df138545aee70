// Stand-in for uCrop (not served by a registry): starts UCropActivity, which crops the source's centre to the aspect ratio into the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Puts the source, destination, aspect ratio and compression format into an intent and starts
 * UCropActivity for the result REQUEST_CROP. Unlike uCrop, whose withOptions adds the whole
 * options bundle to the intent, this stub passes on only the format.
 */
public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.output";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra("source", source).putExtra("destination", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra("ratioX", x).putExtra("ratioY", y);
        return this;
    }

    public UCrop withOptions(Options options) {
        if (options.format != null) {
            intent.putExtra("format", options.format.name());
        }
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    // Only the compression format matters here; the other settings style a crop screen this stand-in does not show.
    public static class Options {

        Bitmap.CompressFormat format;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void setAllowedGestures(int scale, int rotate, int all) {
        }

        public void setToolbarTitle(String title) {
        }

        public void setCropGridStrokeWidth(int width) {
        }

        public void setCropFrameStrokeWidth(int width) {
        }

        public void setMaxScaleMultiplier(float multiplier) {
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setCropFrameColor(int color) {
        }
    }
}
