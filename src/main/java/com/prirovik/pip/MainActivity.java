/*
 * Runs the app's home screen. It sizes the top image square, wires the album and camera buttons
 * and a locked side drawer to their actions, and asks for storage and camera permissions on
 * Android M and later. A static instance field exposes the live activity until it is destroyed.
 * onResume and onStop share the AppSessionState.sessionStarted flag, so the analytics session
 * starts once on resume and ends only when the app leaves the foreground. skipResume lets a caller
 * suppress one resume.
 */
package com.prirovik.pip;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.prirovik.common.util.ActivityUtils;
import com.prirovik.common.util.AppNavigator;
import com.prirovik.common.util.AppSessionState;
import com.prirovik.common.util.ScreenUtils;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.pip.launcher.AlbumLauncher;
import com.prirovik.pip.launcher.CameraCaptureHandler;

public class MainActivity extends Activity implements View.OnClickListener, AppSessionState.Listener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no home screen is alive.
     */
    public static MainActivity instance = null;
    private AlbumLauncher albumLauncher;
    private CameraCaptureHandler cameraLauncher;

    DrawerLayout drawerLayout;
    private View fullscreenLoadView;
    private View fullscreenLoadAdView;
    private ProgressWheel adProgressWheel;

    // when set, the next onResume skips the session start
    public boolean skipResume = false;

    /**
     * Requests both permissions together, with request code 1, if either is missing. Returns true
     * only when a request was issued. Below Android M it always returns false, because permissions
     * there are granted at install time.
     */
    private boolean requestPermissions() {
        boolean newPermissionRequested = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                newPermissionRequested = true;
            }
        }
        return newPermissionRequested;
    }

    private void initViews()
    {
        findViewById(R.id.button_top_drawer_menu).setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(getResources().getColor(R.color.color_black70));
        // The drawer starts locked closed, so a swipe cannot open it. The menu button opens it
        // through openDrawer in onClick.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setFocusableInTouchMode(true);
        drawerLayout.setDrawerListener(new DrawerLockListener(this));

        findViewById(R.id.linear_layout_drawer_photo_editor).setOnClickListener(this);
        findViewById(R.id.linear_layout_drawer_filter_camera).setOnClickListener(this);
        findViewById(R.id.linear_layout_drawer_rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a click from any id not listed here does nothing.
        switch (v.getId())
        {
            case R.id.button_album:
                albumLauncher.openAlbum(this, AlbumLauncher.AlbumType.AlbumTypeMain);
                break;
            case R.id.button_camera:
                cameraLauncher.openCamera(this);
                break;
            case R.id.linear_layout_drawer_photo_editor:
                AppNavigator.openPhotoEditor(this);
                break;
            case R.id.linear_layout_drawer_filter_camera:
                AppNavigator.openFilterCamera(this);
                break;
            case R.id.linear_layout_drawer_rate:
                AppNavigator.rateApp(this);
                FlurryAgent.logEvent("Click Drawer Rate.");
                break;
            case R.id.button_top_drawer_menu:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the app's class loader lets the restored bundle unparcel this app's own
        // Parcelable classes.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(this.getClass().getClassLoader());
        }
        instance = this;
        setContentView(R.layout.activity_main);

        ImageView bgImageView = (ImageView)findViewById(R.id.main_top_bg_image_view);
        ViewGroup.LayoutParams params = bgImageView.getLayoutParams();
        // override height to be the same as width (1:1 ratio)
        params.height = ScreenUtils.getDisplayMetrics(this).widthPixels;
        // Reassigning the params makes the view lay out again with the new height. For example, on
        // a screen 1080 pixels wide the image becomes 1080 by 1080.
        bgImageView.setLayoutParams(params);

        // loadView
        fullscreenLoadView = findViewById(R.id.fullscreen_load_view);
        fullscreenLoadAdView = findViewById(R.id.fullscreen_load_ad_view);
        // spinner
        adProgressWheel = (ProgressWheel)findViewById(R.id.ad_progress_wheel);
        adProgressWheel.startSpinning();

        findViewById(R.id.button_album).setOnClickListener(this);
        findViewById(R.id.button_camera).setOnClickListener(this);

        albumLauncher = new AlbumLauncher();
        cameraLauncher = new CameraCaptureHandler();

        initViews();

        ActivityUtils.init(this);

        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static listener and instance drops the static references to this activity
        // once it is destroyed.
        AppSessionState.listener = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();


        // A set skipResume consumes exactly one resume. It is reset here, and that resume neither
        // activates app events nor starts a session.
        if (skipResume) {
            skipResume = false;
        } else {
            // Facebook
            if (!AppSessionState.sessionStarted) {
                AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

                // start session
                AppSessionState.sessionStarted = true;

                // The flag is set before the foreground check. A resume while the app is not in
                // the foreground therefore marks the session started without starting a Flurry
                // session.
                if (ActivityUtils.isAppInForeground(this)) {
                    // Tracking Session
                    FlurryAgent.onStartSession(this);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session ends on stop only when ActivityUtils reports the app is no longer in the
        // foreground, so stopping this screen alone keeps it open. Clearing the flag lets the next
        // onResume start a new session.
        if (!ActivityUtils.isAppInForeground(this)) {
            FlurryAgent.onEndSession(this);
            // end session
            AppSessionState.sessionStarted = false;
        }
    }
}
