/*
 * Robolectric tests of the image rules: how BitmapLoader subsamples and rotates a photo file, how
 * it shrinks a bitmap before blurring, how BlurHelper blends colours, and what the editor does
 * when a save fails. The photo, pixel, click and editor helpers come from AppTest.
 */
package com.prirovik.pip;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;

import com.prirovik.common.Config;
import com.prirovik.common.util.BitmapLoader;
import com.prirovik.common.util.BlurHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImageRulesTest extends AppTest {
    /**
     * minSize is passed straight through, and the first test shows it works as a floor on width
     * times height.
     */
    private static Bitmap load(File file, int minSize) throws IOException {
        return BitmapLoader.getInstance().loadBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(file), minSize);
    }

    @Test
    public void loadSubsamplesOnlyWhileMinSizeIsKept() throws IOException {
        File file = photo("p.jpg", Color.RED, Color.BLUE);
        assertEquals(400, load(file, 0).getWidth());
        // The photo loads 400 wide and 300 tall. Halving it gives 200 by 150, exactly 30000
        // pixels, which still meets minSize, so it is taken. At 30001 the halved image would fall
        // short, so the full 400 width stays.
        assertEquals(200, load(file, 200 * 150).getWidth());
        assertEquals(400, load(file, 200 * 150 + 1).getWidth());
    }

    @Test
    public void loadTurnsPhotoUprightByExif() throws IOException {
        File file = photo("p.jpg", Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Marked as turned 90 degrees, the file should load 300 wide and 400 tall, with red at the
        // top and blue at the bottom.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap bitmap = load(file, 0);
        assertEquals(300, bitmap.getWidth());
        assertTrue(near(Color.RED, bitmap.getPixel(150, 10), 12));
        assertTrue(near(Color.BLUE, bitmap.getPixel(150, 390), 12));
    }

    @Test
    public void resizeScalesDownToBlurSizeKeepingAspect() {
        Bitmap resized = BitmapLoader.getInstance().resize(Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888));
        // The result must hold 480 times 480 pixels to within 1 percent and keep 4:3 to within
        // rounding, so 1200 by 900 comes out near 554 by 416. A 100 by 50 bitmap is already below
        // that area and is not enlarged.
        assertEquals(480 * 480, resized.getWidth() * resized.getHeight(), 480 * 480 / 100);
        assertEquals(4 * resized.getHeight(), 3 * resized.getWidth(), 4);
        assertEquals(100, BitmapLoader.getInstance().resize(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)).getWidth());
    }

    @Test
    public void blurMixesNeighboursAndLeavesSourceAlone() {
        Bitmap source = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 40; y++) {
                source.setPixel(x, y, Color.RED);
            }
        }
        BlurHelper blur = new BlurHelper(source);
        blur.setRadius(10);
        Bitmap blurred = blur.blur();
        // The source still holds its red edge, so blur draws into a new bitmap.
        assertEquals(Color.RED, source.getPixel(49, 20));
        assertEquals(100, blurred.getWidth());
        // Columns 0 to 49 are red and 50 onwards blue, so a radius of 10 around column 50 takes in
        // about as much red as blue.
        assertTrue(near(Color.rgb(128, 0, 128), blurred.getPixel(50, 20), 16));
        // These points lie 45 columns from the border, well beyond the radius, so only one colour
        // reaches them, even at the corners.
        assertTrue(near(Color.RED, blurred.getPixel(5, 0), 2));
        assertTrue(near(Color.BLUE, blurred.getPixel(95, 39), 2));
    }

    @Test
    public void unwritableSaveFolderKeepsSharePanelClosed() throws IOException {
        String folder = Config.saveDirectory;
        // A regular file is set as the save folder, so nothing can be written inside it.
        Config.saveDirectory = photo("not-a-folder", Color.RED, Color.RED).getPath();
        try {
            EditorActivity activity = openEditor(photo("p.jpg", Color.RED, Color.BLUE).getPath());
            click(activity, R.id.button_top_save);
            assertTrue(activity.findViewById(R.id.editor_share_view).getVisibility() != View.VISIBLE);
            assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(item -> item.msg.startsWith("logEvent: Error No Saved Uri")));
        }
        finally {
            // Config.saveDirectory is static, so it is put back even when an assert fails, or
            // later tests would try to save into the file.
            Config.saveDirectory = folder;
        }
    }
}
