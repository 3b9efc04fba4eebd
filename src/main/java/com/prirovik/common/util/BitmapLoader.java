package com.prirovik.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes, scales and saves images. Keeps no state, so one shared instance serves all callers.
 */
public class BitmapLoader {
    private static final BitmapLoader instance = new BitmapLoader();
    // The blur works on about this many pixels.
    private static final int BLUR_PIXELS = 480 * 480;

    public static BitmapLoader getInstance() {
        return instance;
    }

    /**
     * Decodes a file:// or content:// image, turned upright by its EXIF orientation. minSize 0
     * decodes at full size; otherwise the image is subsampled by powers of two while it keeps at
     * least minSize pixels.
     */
    public Bitmap loadBitmap(Context context, Uri uri, int minSize) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels. That stream is used up, so
        // the real decode opens a second one.
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Data that isn't an image leaves outWidth at -1, and this is reported as an IOException.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        int sampleSize = 1;
        if (minSize > 0) {
            // The long product can't overflow. Example: 4000x3000 with minSize 230400: 2000x1500
            // and 1000x750 pass, 500x375 = 187500 doesn't, so sampleSize is 4, giving 1000x750.
            while ((long) (options.outWidth / (sampleSize * 2)) * (options.outHeight / (sampleSize * 2)) >= minSize) {
                sampleSize *= 2;
            }
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Can't decode: " + uri);
        }
        String path = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : getPath(context, uri);
        int degrees = 0;
        // Any value other than the three rotations, mirrored ones included, leaves the bitmap as
        // decoded.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A rotation of 90 or 270 swaps width and height. Filtering smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The decoded asset, or null when it is missing.
     */
    public Bitmap loadAssetBitmap(Context context, String fileName) {
        // The stream is closed on every path. decodeStream also returns null for data it can't
        // decode.
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * A copy scaled down, aspect kept, to about 480x480 pixels, the size the blur works on.
     */
    public Bitmap resize(Bitmap bitmap) {
        // Example: 1000x750 scales by sqrt(230400/750000) = 0.554 to 554x415. min caps the scale
        // at 1, so smaller bitmaps keep their size; max keeps each side at least 1.
        double scale = Math.min(1, Math.sqrt((double) BLUR_PIXELS / (bitmap.getWidth() * bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * Writes the JPEG to directory/filename and adds it to MediaStore. jpegData, when given, is
     * written as it is; otherwise source is compressed. Returns the new content URI, or null when
     * the file can't be written.
     */
    public Uri saveImage(Context context, ContentResolver resolver, String title, long dateTaken, String directory,
                         String filename, Bitmap source, byte[] jpegData) {
        File file = new File(directory, filename);
        // Creates the folder on first save. If that fails, FileOutputStream throws, and null is
        // returned.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (jpegData != null) {
                out.write(jpegData);
            }
            else {
                // Quality 100 for the stored picture.
                source.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        catch (IOException e) {
            // Returned before any MediaStore row exists, so a failed write leaves no entry.
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATA holds the file path, the same column that getPath reads back.
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The file path of a MediaStore content URI, or null when it has none.
     */
    public String getPath(Context context, Uri uri) {
        // try-with-resources skips close when the cursor is null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
