/*
 * Turns the EXIF orientation tag of an image file into a Matrix and applies it to a decoded
 * bitmap, so the returned copy is drawn upright. getOrientationCorrectedPhoto gets its matrix from
 * getRotatedImageConfig. When the file cannot be read, the IOException is printed and the identity
 * matrix comes back.
 */
package com.bratetix.encd.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class RotateImage {

    public Matrix getRotatedImageConfig (String path)
    {
        Matrix matrix = new Matrix();
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Defaults to normal when the tag is absent. Normal and any unhandled value leave
            // the identity matrix.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case    ExifInterface.ORIENTATION_ROTATE_90:
                    // A 4000×3000 bitmap with this tag comes out 3000×4000.
                    matrix.setRotate(90F);
                    break;
                case    ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90F);
                    break;
                case    ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180F);
                    break;
                case    ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1F,1F);
                    break;
                case    ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // Turning 180° and then mirroring left to right leaves only the top-bottom
                    // flip.
                    matrix.setRotate(180F);
                    matrix.postScale(-1F,1F);
                    break;
                case    ExifInterface.ORIENTATION_TRANSPOSE :
                    // Rotating 90° and then mirroring gives the transpose orientation.
                    matrix.setRotate(90F);
                    matrix.postScale(-1F,1F);
                    break;
                case    ExifInterface.ORIENTATION_TRANSVERSE :
                    // Same steps as transpose, but the turn goes the other way before the mirror.
                    matrix.setRotate(-90F);
                    matrix.postScale(-1F,1F);
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return matrix;

    }

    public Bitmap getOrientationCorrectedPhoto(Bitmap bitmap, String path)
    {
        Matrix matrix =  getRotatedImageConfig(path);
        // createBitmap sizes the result to the transformed bounds, and the true flag filters
        // pixels while rotating or scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
