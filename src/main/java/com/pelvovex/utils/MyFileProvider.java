/*
 * An empty subclass of FileProvider that adds no behaviour of its own.
 */
package com.pelvovex.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider   extends FileProvider {
}
