package com.cyvalio.sdk.core.privacy2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes a local image file into a Bitmap.
 */
public class ImageFileLoader {

    /**
     * @throws IOException when the path is empty, the file can't be read or isn't an image
     */
    public static Bitmap loadBitmap(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException("No image path");
        }
        FileInputStream inputStream = new FileInputStream(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                throw new IOException("Not an image: " + path);
            }
            return bitmap;
        } finally {
            inputStream.close();
        }
    }
}
