// Stand-in for PictureSelector 2.x (not served by a registry): the media type choice.
package com.luck.picture.lib.config;

public class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
