/* Stand-in for the ywanhzy tools' ImageUtils (com.ywanhzy.tools.utils), which no registry serves. */
package com.ywanhzy.tools.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    /** Writes the bitmap to the file; false when it can't be written. */
    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        if (bitmap == null) return false;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
