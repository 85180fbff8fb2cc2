/*
 * A stub content provider registered under the media store authority. A query answers with one
 * DATA row holding the configured photo path, or with null when no photo is set. call records each
 * path it is given and returns a Uri under EXTRA_STREAM: the file's own Uri or a numbered content
 * Uri, as install chose. install must run before the code under test touches the media store,
 * because it resets the static state and registers the provider. Inserts, deletes and updates
 * change nothing.
 */
package com.eldeza;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media store, which Robolectric lacks: it lists the photo on the card (if any) and scans in the
 * files handed to the camera, answering with a content address as Android does or with the file's own address.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself; install is the only place
     * these are set.
     */
    private static String image;
    private static boolean scansKeepFileAddress;
    private static final List<File> scanned = new ArrayList<>();

    /** Puts the store in place for this test, listing the given photo (null: none). */
    public static void install(File image, boolean scansKeepFileAddress) {
        DeviceMediaStore.image = image == null ? null : image.getPath();
        DeviceMediaStore.scansKeepFileAddress = scansKeepFileAddress;
        // Clearing here lets each install start numbering from 1 again.
        scanned.clear();
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The file last scanned in: where the camera is told to write its photo. */
    public static File lastScanned() {
        // Throws IndexOutOfBoundsException if nothing was scanned since install.
        return scanned.get(scanned.size() - 1);
    }

    /** Writes a small photo of one colour, a PNG or a JPEG as the file's name says. */
    public static void writePhoto(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        // A 40 by 30 bitmap filled with the one colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean png = file.getName().endsWith(".png");
            // Quality 90 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (image == null) {
            // Returns a null cursor, not an empty one, when no photo is set.
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {image});
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is ignored, so every call is recorded as a scan of the path in arg.
        File file = new File(arg); // a media scan of the file path given
        scanned.add(file);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, scansKeepFileAddress ? Uri.fromFile(file)
                : Uri.parse("content://media/external/images/media/" + scanned.size()));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Guessed from the extension; for example, a .jpg path gives image/jpeg.
        return image == null ? null : URLConnection.guessContentTypeFromName(image);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
