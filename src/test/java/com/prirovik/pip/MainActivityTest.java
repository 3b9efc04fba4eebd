/*
 * Robolectric tests of the main screen: the permissions and analytics on start, the album and
 * camera buttons opening the editor, the drawer and its store links, and how the Flurry session
 * lasts across activities. Analytics are checked by counting the lines the Flurry stub writes
 * under its log tag. Started intents are read from the activity's shadow queue, which start()
 * first clears of the permission screen.
 */
package com.prirovik.pip;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.prirovik.common.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * Taking that intent off the queue lets each test's getNextStartedActivity see only what its
     * own clicks start.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The permission request shows first.
        shadowOf(activity).getNextStartedActivity();
        return activity;
    }

    /**
     * Messages must match exactly, so an event is counted with its "logEvent: " prefix and its
     * full text.
     */
    private static long flurryCalls(String message) {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().filter(item -> item.msg.equals(message)).count();
    }

    // Draws frames for a second, which runs the drawer's slide.
    private static void settle(MainActivity activity) {
        // Sixty 16 ms steps advance the main looper 960 ms in all, with the decor view drawn
        // before each step.
        for (int i = 0; i < 60; i++) {
            render(activity.getWindow().getDecorView());
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void startShowsSquareImageAndAsksForPermissions() {
        MainActivity activity = start();
        assertEquals(1, flurryCalls("init"));
        assertEquals(320, activity.findViewById(R.id.main_top_bg_image_view).getHeight());
        // The two permissions are asked for together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void albumOpensEditorOnNewestPhoto() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.button_album);
        // Before any photo is added, the click gives the broken-image toast and starts nothing.
        assertEquals(activity.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        addToAlbum(photo("old.jpg", Color.RED, Color.RED));
        File newest = photo("new.jpg", Color.BLUE, Color.BLUE);
        // The file added last is expected in the editor, matching the media stub, which returns
        // rows from the last inserted to the first.
        addToAlbum(newest);
        click(activity, R.id.button_album);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(newest.getPath(), editor.getStringExtra("photoPath"));
        // The flag makes the next resume skip one session start, as the last test checks.
        assertTrue(activity.skipResume);
    }

    @Test
    public void cameraSavesCaptureAndOpensEditor() {
        MainActivity activity = start();
        click(activity, R.id.button_camera);
        // Without a camera feature, a dialog is shown instead of the editor.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        click(activity, R.id.button_camera);
        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("photoPath");
        assertEquals(new File(Config.saveDirectory, "Pip_temp.jpg").getPath(), path);
        // The editor gets the fixed temporary file in the save folder, and that file must not be
        // empty.
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void drawerOpensFromMenuAndRowsOpenStorePages() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        click(activity, R.id.button_top_drawer_menu);
        settle(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The drawer is unlocked while open and locked closed once shut, so a swipe cannot open it
        // and only the menu button can.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        drawer.closeDrawer(Gravity.LEFT);
        settle(activity);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));

        int[] rows = {R.id.linear_layout_drawer_photo_editor, R.id.linear_layout_drawer_filter_camera, R.id.linear_layout_drawer_rate};
        // The arrays are paired by index. The rate row opens the app's own store page.
        String[] packages = {Config.photoEditorPackage, Config.filterCameraPackage, activity.getPackageName()};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + packages[i], store.getDataString());
        }
        // Of the three rows, only the rate row is expected to log this event, and only once.
        assertEquals(1, flurryCalls("logEvent: Click Drawer Rate."));
    }

    @Test
    public void sessionSpansTheAppAndEndsWhenItLeaves() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, flurryCalls("onStartSession"));
        // Over to the editor and back keeps the session.
        main.pause();
        Intent intent = new Intent().putExtra("photoPath", photo("p.jpg", Color.RED, Color.BLUE).getPath());
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        main.stop();
        editor.pause();
        main.restart().resume();
        editor.stop().destroy();
        assertEquals(Arrays.asList(1L, 0L), Arrays.asList(flurryCalls("onStartSession"), flurryCalls("onEndSession")));
        // Leaving the app ends it.
        main.pause().stop();
        assertEquals(1, flurryCalls("onEndSession"));
        // skipResume skips one start only.
        main.get().skipResume = true;
        // The start is skipped and the flag is cleared, so the count stays at 1.
        main.restart().resume();
        assertFalse(main.get().skipResume);
        assertEquals(1, flurryCalls("onStartSession"));
        // With the flag cleared, a plain pause and resume starts a second session.
        main.pause().resume();
        assertEquals(2, flurryCalls("onStartSession"));
    }
}
