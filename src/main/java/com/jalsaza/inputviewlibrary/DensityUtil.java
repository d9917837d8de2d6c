package com.jalsaza.inputviewlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * dp to px, and loading pictures for the preview: EXIF rotation, downsampled decode, rotation.
 */
public class DensityUtil {

    public static int dipToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** Rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel only for dp >= 0. For example,
        // 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The clockwise rotation (0, 90, 180 or 270) the file's EXIF data asks for; 0 if unreadable. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Orientations other than the three rotations, mirrored ones included, fall to the
            // default and give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the file at a power-of-two sample size, the largest that keeps its longer side at
     * least size pixels; null if it can't be decoded.
     */
    public static Bitmap getSmallBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options. The second pass below does the
        // real decode with the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // For example, longer 4000 and size 1000 give 4000/2 >= 1000, so 2, then 4000/4 >= 1000,
        // so 4, then 4000/8 < 1000, so stop. Sample 4 makes the longer side about 1000. A size <=
        // 0 keeps sample 1.
        while (size > 0 && longer / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The bitmap turned clockwise by degree; the same bitmap when there is nothing to turn. */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // A null bitmap, and any multiple of 360 (0 and -360 included), is returned untouched.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same bitmap. Recycling it then would ruin the result,
            // so the old one is freed only when a new one was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            // When the turned copy can't be made, the unturned bitmap is still usable.
            return bitmap;
        }
    }
}
