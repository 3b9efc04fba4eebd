/*
 * Drives EditorActivity end to end under Robolectric on a photo whose left half is red and right
 * half blue. The tests check the cut photo and its blurred background, mask and background choice,
 * flipping, the edit round trip, the pop menu, stickers, the text panel, saving, sharing and the
 * back key. Each test starts from a fresh editor opened in setUp. Several checks read rendered
 * pixels or compare sizes against a 320-pixel-wide picture.
 */
package com.prirovik.pip;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirovik.common.Config;
import com.prirovik.common.ui.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.robolectric.res.android.Registries;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorActivityTest extends AppTest {
    private EditorActivity activity;

    @Before
    public void setUp() throws IOException {
        // Red on the left and blue on the right let pixel checks tell which side of the photo
        // shows where, and whether it is mirrored.
        activity = openEditor(photo("photo.jpg", Color.RED, Color.BLUE).getPath());
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Assumes the view holds a BitmapDrawable; the cast throws otherwise.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    // Asset streams open now, as Robolectric's native asset registry holds them.
    private static int openAssets() {
        // Reads a private field by reflection. The map's size counts native asset handles still
        // held, so a rise after binding means streams were left open.
        Map<?, ?> assets = ReflectionHelpers.getField(Registries.NATIVE_ASSET_REGISTRY, "nativeObjToIdMap");
        return assets.size();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and meta state are 0. x and y are in the view's own coordinates, since the
        // event goes straight to this view's dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private View visible(int id) {
        View view = activity.findViewById(id);
        // Returns null for INVISIBLE or GONE views, so a single null check tells whether a panel
        // is shown.
        return view.getVisibility() == View.VISIBLE ? view : null;
    }

    private static void checkRegion(EditorActivity activity, int mask) {
        ViewGroup.LayoutParams params = activity.cutImageView.getLayoutParams();
        // maskRegions rows hold fractions of 320: indexes 2 and 3 give the size, and 0 and 1 give
        // the offset. Example: a row of 0.1, 0.2, 0.5, 0.6 expects 160x192 at translation 32, 64.
        assertEquals((int) (320 * EditorActivity.maskRegions[mask][2]), params.width);
        assertEquals((int) (320 * EditorActivity.maskRegions[mask][3]), params.height);
        // Translation is a float and is compared within 0.01, while sizes are truncated to int
        // before comparing.
        assertEquals(320 * EditorActivity.maskRegions[mask][0], activity.cutImageView.getTranslationX(), 0.01);
        assertEquals(320 * EditorActivity.maskRegions[mask][1], activity.cutImageView.getTranslationY(), 0.01);
    }

    @Test
    public void photoIsCutIntoMaskZeroOverItsBlurredCopy() {
        // The editor starts on mask 0.
        checkRegion(activity, 0);
        Bitmap cut = render(activity.cutImageView);
        // A transparent pixel at (1,1) shows that mask 0 clears the cut view's corner.
        assertEquals(Color.TRANSPARENT, cut.getPixel(1, 1));
        // The quarter and three-quarter points fall in the red and blue halves, showing the photo
        // is drawn unmirrored there. The tolerance of 12 allows for JPEG error.
        assertTrue(near(Color.RED, cut.getPixel(cut.getWidth() / 4, cut.getHeight() / 2), 12));
        assertTrue(near(Color.BLUE, cut.getPixel(cut.getWidth() * 3 / 4, cut.getHeight() / 2), 12));
        // The blur mixes red and blue where they meet.
        Bitmap background = bitmapOf((ImageView) activity.findViewById(R.id.editor_bg_image_view));
        int middle = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
        // With both channels above 60 at the centre, the blur has mixed the halves. An unblurred
        // pixel would be near pure red or pure blue.
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
    }

    @Test
    public void brokenPhotoClosesEditor() throws IOException {
        // The file is first written as a real JPEG so that it exists.
        File broken = photo("broken.jpg", Color.RED, Color.RED);
        // A new FileWriter without the append flag truncates the file, so only the text remains
        // and decoding fails.
        new FileWriter(broken).append("not an image").close();
        EditorActivity editor = openEditor(broken.getPath());
        // A failed load finishes the activity and shows the error_image_broken toast.
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maskButtonMovesTheCut() {
        Bitmap frame = bitmapOf(activity.fgImageView);
        LinearLayout masks = activity.findViewById(R.id.editor_fg_image_scroll_container_view);
        // The mask strip is expected to hold 23 buttons.
        assertEquals(23, masks.getChildCount());
        masks.getChildAt(9).performClick();
        checkRegion(activity, 9);
        // assertNotSame checks that the frame bitmap object was replaced, not that its pixels
        // differ.
        assertNotSame(frame, bitmapOf(activity.fgImageView));
    }

    @Test
    public void backgroundButtonsBlurBundledImageOrPickedPhoto() throws IOException {
        ImageView background = activity.findViewById(R.id.editor_bg_image_view);
        click(activity, R.id.button_change_bg);
        // Opening the background strip hides the mask strip.
        assertTrue(visible(R.id.editor_bg_image_scroll_view) != null && visible(R.id.editor_fg_image_scroll_view) == null);
        LinearLayout buttons = activity.findViewById(R.id.editor_bg_image_scroll_container_view);
        // Button 2 is expected to show the bundled images/bg/bg_3.jpg, which the next lines decode
        // for comparison.
        buttons.getChildAt(2).performClick();
        // Idling again lets posted work finish before the pixels are read.
        ShadowLooper.idleMainLooper();
        Bitmap bundled = BitmapFactory.decodeStream(activity.getAssets().open("images/bg/bg_3.jpg"));
        // Only the corner pixel is compared, within 8 per channel rather than exactly, because the
        // shown bitmap is processed from the asset.
        assertTrue(near(bundled.getPixel(0, 0), bitmapOf(background).getPixel(0, 0), 8));

        // An all-green photo, added as the newest album entry, is what button 0 is expected to
        // pick. Being uniform, it stays green after blurring.
        addToAlbum(photo("green.jpg", Color.GREEN, Color.GREEN));
        buttons.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(near(Color.GREEN, bitmapOf(background).getPixel(0, 0), 12));
    }

    @Test
    public void flipMirrorsThePictureAndUndoes() {
        View picture = activity.findViewById(R.id.editor_main_view);
        // Pixel (10,160) lies near the picture's left edge. It is red before the flip, blue after
        // one flip, and red again after a second. The tolerance is 40 because the pixel comes from
        // the whole composed picture.
        assertTrue(near(Color.RED, render(picture).getPixel(10, 160), 40));
        click(activity, R.id.button_flip);
        assertTrue(near(Color.BLUE, render(picture).getPixel(10, 160), 40));
        click(activity, R.id.button_flip);
        assertTrue(near(Color.RED, render(picture).getPixel(10, 160), 40));
    }

    @Test
    public void editShowsTheImageThatComesBack() {
        Bitmap before = bitmapOf(activity.cutImageView);
        // The edit round trip replaces the shown bitmap with a new object, held as photoBitmap,
        // whose pixels equal the old one's.
        click(activity, R.id.button_edit);
        assertNotSame(before, bitmapOf(activity.cutImageView));
        assertSame(activity.photoBitmap, bitmapOf(activity.cutImageView));
        assertTrue(bitmapOf(activity.cutImageView).sameAs(before));

        before = bitmapOf(activity.cutImageView);
        // The pop menu's edit button also swaps in a new bitmap object.
        click(activity, R.id.editor_popup_button_edit);
        assertNotSame(before, bitmapOf(activity.cutImageView));

        // An empty TuSdkResult, sent straight to EditorComponentListener with a presented
        // fragment, must end in the broken-image toast.
        TuFragment fragment = new TuFragment();
        fragment.present(activity);
        new EditorComponentListener(activity).onComponentFinished(new TuSdkResult(), null, fragment);
        assertEquals(activity.getString(R.string.error_image_broken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnPhotoShowsPopMenuOnScreen() throws IOException {
        // The tap is at (10,20) inside the cut view. The menu's margins are that point plus the
        // view's translation, which is the point in the parent's coordinates.
        tap(activity.cutImageView, 10, 20);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.popMenu.getLayoutParams();
        assertEquals(View.VISIBLE, activity.popMenu.getVisibility());
        assertEquals((int) activity.cutImageView.getTranslationX() + 10, params.leftMargin);
        assertEquals((int) activity.cutImageView.getTranslationY() + 20, params.topMargin);
        // Cancel hides the menu with GONE, not INVISIBLE.
        click(activity, R.id.editor_popup_button_cancel);
        assertEquals(View.GONE, activity.popMenu.getVisibility());

        // Near the right edge the menu is kept on screen.
        tap(activity.cutImageView, 160, 20);
        params = (RelativeLayout.LayoutParams) activity.popMenu.getLayoutParams();
        // At x 160 the menu would pass the 320-pixel width, so its left margin is expected to be
        // clamped to 320 − popMenuWidth − 60.
        assertEquals(320 - activity.popMenuWidth - 60, params.leftMargin);

        // Change then picks the newest album photo, hides the menu, and replaces photoBitmap,
        // which the cut view shows.
        addToAlbum(photo("green.jpg", Color.GREEN, Color.GREEN));
        click(activity, R.id.editor_popup_button_change);
        assertEquals(View.GONE, activity.popMenu.getVisibility());
        assertTrue(near(Color.GREEN, activity.photoBitmap.getPixel(0, 0), 12));
        assertSame(activity.photoBitmap, bitmapOf(activity.cutImageView));
    }

    @Test
    public void stickersAreAddedActiveAndDragged() {
        // The sticker panel starts on group 0, whose grid holds 20 stickers.
        click(activity, R.id.button_sticker);
        GridView grid = activity.findViewById(R.id.editor_sticker_grid_view);
        assertEquals(20, grid.getAdapter().getCount());
        // Binding every row leaves no asset stream open.
        int open = openAssets();
        for (int i = 0; i < 20; i++) {
            // A null convertView makes each row build afresh, so each row opens its asset.
            grid.getAdapter().getView(i, null, grid);
        }
        assertTrue(openAssets() <= open);
        ((ViewGroup) activity.findViewById(R.id.editor_sticker_group_scroll_container_view)).getChildAt(1).performClick();
        // Switching to group 1 reloads the grid with 33 stickers.
        assertEquals(33, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 4);
        // Picking a sticker closes the panel and returns to the main menu, so the panel is
        // reopened to add a second sticker.
        assertTrue(visible(R.id.editor_sticker_root_view) == null && visible(R.id.editor_main_menu_view) != null);
        click(activity, R.id.button_sticker);
        grid.performItemClick(null, 5, 5);
        ShadowLooper.idleMainLooper();

        // The two new stickers are the main view's last two children, in the order they were
        // added.
        int count = activity.editorMainView.getChildCount();
        StickerView first = (StickerView) activity.editorMainView.getChildAt(count - 2);
        StickerView second = (StickerView) activity.editorMainView.getChildAt(count - 1);
        // A white pixel at (1,1) means the frame is drawn, so only the newest sticker is active.
        assertEquals(Color.WHITE, render(second).getPixel(1, 1));
        assertNotEquals(Color.WHITE, render(first).getPixel(1, 1));
        // The new sticker is centred horizontally in the main view.
        assertEquals(activity.editorMainView.getWidth() / 2, second.getLeft() + second.getWidth() / 2);
        // Dragging the first sticker makes it active and moves it.
        touch(first, MotionEvent.ACTION_DOWN, 32, 32);
        touch(first, MotionEvent.ACTION_MOVE, 62, 32);
        assertEquals(30, first.getTranslationX(), 0.01);
        // The touch down activated the first sticker and cleared the second one's frame.
        assertEquals(Color.WHITE, render(first).getPixel(1, 1));
        assertNotEquals(Color.WHITE, render(second).getPixel(1, 1));

        click(activity, R.id.button_sticker);
        // Reopening the panel and pressing OK closes it.
        click(activity, R.id.button_sticker_ok);
        assertTrue(visible(R.id.editor_sticker_root_view) == null);
    }

    @Test
    public void textPanelEditsTheWatermark() {
        TextView watermark = activity.findViewById(R.id.editor_watermark_text_view);
        EditText input = activity.findViewById(R.id.editor_edit_text);
        watermark.performClick();
        assertTrue(visible(R.id.editor_text_root_view) != null);
        assertEquals("Pip", input.getText().toString());
        ((ViewGroup) activity.findViewById(R.id.editor_text_color_scroll_container_view)).getChildAt(2).performClick();
        ((ViewGroup) activity.findViewById(R.id.editor_text_font_scroll_container_view)).getChildAt(1).performClick();
        assertEquals(Color.parseColor(activity.fontColors[2]), input.getCurrentTextColor());
        assertNotSame(watermark.getTypeface(), input.getTypeface());
        input.setText("Hello");
        click(activity, R.id.button_text_ok);
        assertEquals("Hello", watermark.getText().toString());
        assertEquals(Color.parseColor(activity.fontColors[2]), watermark.getCurrentTextColor());
        assertSame(input.getTypeface(), watermark.getTypeface());

        click(activity, R.id.button_text);
        input.setText("Dropped");
        activity.getSystemService(InputMethodManager.class).showSoftInput(input, 0);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        activity.onBackPressed();
        assertEquals("Hello", watermark.getText().toString());
        assertTrue(visible(R.id.editor_text_root_view) == null && watermark.getVisibility() == View.VISIBLE);
    }

    private String save() {
        // Saving shows the share panel, whose path text holds the file that was written.
        click(activity, R.id.button_top_save);
        return ((TextView) activity.findViewById(R.id.editor_share_image_path_text_view)).getText().toString();
    }

    @Test
    public void saveWritesPictureWithoutStickerFrames() throws IOException {
        // A sticker is placed so the saved picture contains a sticker whose frame must not appear
        // in the file.
        click(activity, R.id.button_sticker);
        ((GridView) activity.findViewById(R.id.editor_sticker_grid_view)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        String path = save();
        assertTrue(visible(R.id.editor_share_view) != null);
        File file = new File(path);
        // The picture is written to Config.saveDirectory.
        assertEquals(Config.saveDirectory, file.getParent());
        // The file name is a timestamp in year-month-day_hour.minute.second form.
        assertTrue(file.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved width of 320 lets the sticker's view position index the saved bitmap directly.
        assertEquals(320, saved.getWidth());
        View sticker = activity.editorMainView.getChildAt(activity.editorMainView.getChildCount() - 1);
        int frame = saved.getPixel(sticker.getLeft() + 1, sticker.getTop() + 1);
        // A near-white pixel at the frame's inset position would mean the selection frame was
        // saved.
        assertFalse(Color.red(frame) > 200 && Color.green(frame) > 200 && Color.blue(frame) > 200);
        int color = BitmapFactory.decodeStream(activity.getAssets().open("images/sticker/s0/s0_1.png")).getPixel(32, 32);
        // The sticker's own pixel at (32,32) must come through into the saved picture.
        assertTrue(near(color, saved.getPixel(sticker.getLeft() + 32, sticker.getTop() + 32), 12));
    }

    @Test
    public void sharePanelSendsSavedPictureToApps() {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        for (String app : new String[]{"com.example.gallery", "com.example.mail", "com.facebook.katana"}) {
            ComponentName component = new ComponentName(app, app + ".Share");
            packages.addActivityIfNotPresent(component);
            IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packages.addIntentFilterForActivity(component, filter);
        }
        // The editor is reopened so its share list is loaded with those apps present.
        activity = openEditor(activity.getIntent().getStringExtra("photoPath"));
        String path = save();
        GridView grid = activity.findViewById(R.id.share_grid);
        // The three items are expected in the order the apps were registered.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.gallery", sent.getComponent().getPackageName());
        // The stream extra is the file URI of the saved path.
        assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        grid.performItemClick(null, 1, 1);
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Facebook goes through ShareDialog, which sets the package rather than a component, and
        // its success callback shows share_successfully.
        grid.performItemClick(null, 2, 2);
        assertEquals("com.facebook.katana", shadowOf(activity).getNextStartedActivity().getPackage());
        assertEquals(activity.getString(R.string.share_successfully), ShadowToast.getTextOfLatestToast());
        // Without Facebook's activity the intent no longer resolves, so the dialog's onError path
        // shows share_failed.
        packages.removeActivity(new ComponentName("com.facebook.katana", "com.facebook.katana.Share"));
        grid.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());

        // The share image button opens the saved JPEG in a viewer with ACTION_VIEW.
        click(activity, R.id.editor_share_image_button);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/jpeg", viewer.getType());
        // Once the file is deleted, sharing shows share_image_not_found instead of sending.
        new File(path).delete();
        grid.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.share_image_not_found), ShadowToast.getTextOfLatestToast());
        // The share panel's back button hides it.
        click(activity, R.id.button_share_back);
        assertTrue(visible(R.id.editor_share_view) == null);
    }

    @Test
    public void backClosesPanelsThenAsksBeforeLeaving() {
        save();
        // Back closes open panels one at a time: first the share panel, then the sticker panel.
        activity.onBackPressed();
        assertTrue(visible(R.id.editor_share_view) == null);
        click(activity, R.id.button_sticker);
        activity.onBackPressed();
        assertTrue(visible(R.id.editor_sticker_root_view) == null);
        // With nothing open, back asks for confirmation. The negative button keeps the editor
        // open.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        click(activity, R.id.button_top_back);
        // The top back button asks the same question, and its positive button finishes the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
