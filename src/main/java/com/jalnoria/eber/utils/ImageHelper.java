package com.jalnoria.eber.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes image files in the app's own storage.
 */
public class ImageHelper {

    private Context context;

    public ImageHelper(Context context) {
        this.context = context;
    }

    /**
     * Creates a new, empty, uniquely named .jpg in the app's pictures folder, or in its files
     * folder when external storage is not available.
     */
    public File createImageFile() throws IOException {
        // Null when shared storage is not mounted.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = context.getFilesDir();
        }
        // An existing folder is fine; only a folder that is missing and can't be made fails.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Can't create " + storageDir);
        }
        // Locale.US keeps the digits ASCII in every device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile adds random digits after the prefix, so two calls in the same second
        // still get different files.
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
