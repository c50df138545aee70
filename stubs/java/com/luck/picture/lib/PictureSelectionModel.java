// Stand-in for PictureSelector 2.x (not served by a registry): the option chain; forResult starts the album (several images) or the camera.
package com.luck.picture.lib;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final boolean camera;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    /**
     * compress and every other option setter here ignores its argument and only returns this,
     * while PictureSelector keeps each value in its selection config.
     */
    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean sync) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean show) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoom) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float multiplier) {
        return this;
    }

    public PictureSelectionModel isGif(boolean gif) {
        return this;
    }

    /**
     * Starts Android's own camera or ACTION_GET_CONTENT picker rather than the library's album
     * screen, so none of the chained options take effect.
     */
    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            File file = new File(PictureSelector.appContext.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            PictureSelector.cameraPath = file.getPath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            PictureSelector.cameraPath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (selector.activity != null) {
            selector.activity.startActivityForResult(intent, requestCode);
        } else {
            selector.fragment.startActivityForResult(intent, requestCode);
        }
    }
}
