// Stand-in for Umeng social (not served by a registry): a share thumbnail; the text share does not send it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int resId) {
    }
}
