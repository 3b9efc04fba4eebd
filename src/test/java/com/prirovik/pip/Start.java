package com.prirovik.pip;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the device would: MainApplication, then MainActivity to resumed. The screen is
 * written to target/start-screen.png. Run with the README's start command.
 */
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The path is relative to the working directory; the target folder must exist there or
        // opening the stream throws.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            render(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to target/start-screen.png");
    }
}
