/*
 * Base for the editor tests. Before each test it registers the media provider under the "media"
 * authority, runs AsyncTask work on the calling thread, and clears the shared session flag. Static
 * helpers write two-colour test photos, add them to MediaStore, open the editor on a path, click
 * and render views, and compare colours within a tolerance. Helpers that trigger posted work idle
 * the main looper, so the effects are visible as soon as the helper returns.
 */
package com.prirovik.pip;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.prirovik.common.util.AppSessionState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs the app under Robolectric with the media provider stand-in and AsyncTasks run in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void setUpApp() {
        // Registering the provider under "media" lets MediaStore inserts and queries in the tests
        // reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // With Runnable::run as the executor, background work finishes inside the call that starts
        // it, so tests see the result without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // sessionStarted is static and would otherwise carry over from an earlier test in the same
        // process.
        AppSessionState.sessionStarted = false;
    }

    /**
     * Writes a 400x300 JPEG, its left half one colour and its right half another.
     */
    static File photo(String name, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The whole bitmap is first filled with the right-hand colour. The clip then limits the
        // left-hand colour to x 0 to 199.
        bitmap.eraseColor(right);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 200, 300);
        canvas.drawColor(left);
        // Files go to the app's cache directory, which needs no storage permission.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Adds the file to MediaStore as the newest photo.
     */
    static void addToAlbum(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    static EditorActivity openEditor(String path) {
        // The editor reads the photo path from the "photoPath" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("photoPath", path);
        // setup runs create, start and resume, and visible attaches the window, so views are laid
        // out and have sizes.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().visible().get();
        // Runs whatever the editor posted to the main looper while starting.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets work the click posted finish before the test checks state.
        ShadowLooper.idleMainLooper();
    }

    static Bitmap render(View view) {
        // Draws the view at its laid-out size. A view with width or height 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * True when the two colours differ by at most tolerance in each channel.
     */
    static boolean near(int expected, int actual, int tolerance) {
        // Alpha is not compared. Example: expected 255,0,0 and actual 246,10,3 pass with tolerance
        // 12.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }
}
