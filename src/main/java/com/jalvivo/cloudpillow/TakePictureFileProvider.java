/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.jalvivo.cloudpillow;

import android.support.v4.content.FileProvider;

public class TakePictureFileProvider extends FileProvider {
}
