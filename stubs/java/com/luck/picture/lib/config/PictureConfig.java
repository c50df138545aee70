// Stand-in for PictureSelector 2.x (not served by a registry): the constants the app uses.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
