/*
 * Prepares inspection photos: decodes a file at reduced resolution and re-encodes it as JPEG
 * bytes, builds FileProvider URIs and timestamped file names under the app's private files
 * directory, and deletes image files.
 */
package no.evralia.chargeo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtil {

    public static byte[] loadImageBytes(String imagePath) {
        Bitmap sourceImage = loadImageBitmap(imagePath);
        return compressBitmap(sourceImage);
    }

    private static Bitmap loadImageBitmap(String imageFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 3 asks the decoder for a smaller bitmap than the source to limit memory
        // use.
        options.inSampleSize = 3;
        return BitmapFactory.decodeFile(imageFilePath, options);
    }

    private static byte[] compressBitmap(Bitmap image) {
        // JPEG at quality 80 out of 100 trades some detail for fewer bytes.
        int compressQuality = 80;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
        return stream.toByteArray();
    }

    /**
     * The authority string must match a FileProvider declared for the app, and the file must lie
     * under one of its configured paths, or getUriForFile throws IllegalArgumentException.
     */
    public static Uri getFullPath(Context context, String relativePath) {
        return FileProvider.getUriForFile(context,
                "no.evralia.chargeo.provider",
                new File(context.getFilesDir() + "/" + relativePath));
    }

    public static String getNewFileNameForImage(String planId) {
        String namePrefix = "INSPECTION-";
        // Second resolution in the default time zone: two names for the same plan made within one
        // second are identical.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String filenameExtension = ".jpg";
        // For example, plan id "X" gives "INSPECTION-X_20200304_130509.jpg".
        return namePrefix + planId + "_" + timeStamp + filenameExtension;
    }

    public static void deleteImageFile(Context context, String relativePath) {
        File image = new File(context.getFilesDir() + "/" + relativePath);
        // The boolean result is ignored, so a missing file is not reported.
        image.delete();
    }

    public static void deleteImageFile(Uri fullPath) {
        File image = new File(fullPath.getPath());
        image.delete();
    }
}
