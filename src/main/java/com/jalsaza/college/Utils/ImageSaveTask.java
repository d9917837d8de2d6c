/*
 * Writes the app's launcher icon to a file on a background thread as a JPEG at quality 70 out of
 * 100. It returns nothing and reports no result, so callers cannot tell whether the write worked.
 */
package com.jalsaza.college.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jalsaza.college.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the launcher icon as a JPEG into the given file.
 */
final class ImageSaveTask extends AsyncTask<Void, Void, Void> {

    private final File file;

    ImageSaveTask(File file) {
        this.file = file;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FileOutputStream fos = null;
        try {
            Bitmap bm = BitmapFactory.decodeResource(UiHelper.getResources(), R.mipmap.ic_launcher);
            fos = new FileOutputStream(file);
            // When compress fails the stream is left for the finally block; closing it again after
            // success does no harm, since a second close on a FileOutputStream does nothing.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 70, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
