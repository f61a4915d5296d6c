/*
 * Subclasses FileProvider without changing its behaviour; onCreate only delegates.
 */
package com.brivanex.camera2;

import androidx.core.content.FileProvider;

public class ImageFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }
}
