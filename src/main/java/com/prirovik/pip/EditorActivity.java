/*
 * Runs a photo editor screen. The photo named by the launching intent goes into a masked cut-out
 * view, which sits between a blurred copy of the photo behind it and a foreground frame image in
 * front. The user can swap frames and backgrounds, mirror the picture, open sticker and text
 * panels, and save. onCreate binds every view, loads the photo and fills the horizontal pickers
 * with buttons whose integer tags are read by separate listener classes. Panels are switched only
 * by toggling visibility, and activeTab remembers which picker to bring back. Saving renders the
 * layout, writes it on an AsyncTask and then reveals the share panel.
 */
package com.prirovik.pip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.prirovik.common.Config;
import com.prirovik.common.share.ShareAdapter;
import com.prirovik.common.share.ShareDialog;
import com.prirovik.common.share.ShareHelper;
import com.prirovik.common.share.ShareItem;
import com.prirovik.common.util.ActivityUtils;
import com.prirovik.common.util.AppSessionState;
import com.prirovik.common.util.BitmapLoader;
import com.prirovik.common.util.BlurHelper;
import com.prirovik.common.util.ScreenUtils;
import com.prirovik.common.ui.CutImageView;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.common.ui.StickerView;
import com.prirovik.pip.launcher.AlbumLauncher;
import com.prirovik.pip.launcher.ImageEditor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class EditorActivity extends Activity implements View.OnClickListener, AppSessionState.Listener {

	/**
	 * Each of the 23 rows holds four fractions of screenWidth; loadIntentPhoto applies row 0 as x
	 * offset, y offset, width and height of the cut image view. The row count also decides how
	 * many frame buttons populateFgButtons creates.
	 */
	public static float[][] maskRegions = new float[23][4];
	/**
	 * Set from the display metrics in onCreate before loadIntentPhoto runs, because that method
	 * sizes the square image views from it; it stays 0 until then.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * populateStickerButtons creates one group button per entry, so the array length (4) is the
	 * number of sticker groups.
	 */
	public static final int[] stickerCounts = { 20, 33, 9, 20 };
	/**
	 * Static handle to the live activity, assigned in onCreate and cleared in onDestroy, so
	 * readers must expect null once the screen is gone.
	 */
	public static EditorActivity instance = null;
	public RelativeLayout editorMainView;
	public RelativeLayout mainImageView;
	public CutImageView cutImageView;
	public View popMenu;
	Bitmap photoBitmap;
	Bitmap blurSource;
	View mainMenuView;
	GridView stickerGridView;
	ImageButton textButton;
	View stickerRootView;
	/**
	 * Taken from the pixel size of the popup background drawable in onCreate and used by
	 * showPopMenu to keep the menu inside the screen.
	 */
	int popMenuWidth;
	int popMenuHeight;
	View fullscreenMaskView;
	View shareView;
	ImageButton shareImageButton;
	TextView sharePathText;
	Uri photoUri;
	String savedPath;
	AlbumLauncher photoPicker;
	private ImageEditor photoEditor;
	private ImageView bgImageView;
	ImageView fgImageView;
	private ImageButton changeFgButton;
	private ImageButton changeBgButton;
	private HorizontalScrollView fgScrollView;
	private LinearLayout fgContainer;
	private HorizontalScrollView bgScrollView;
	private LinearLayout bgContainer;
	private HorizontalScrollView stickerGroupScrollView;
	private LinearLayout stickerGroupContainer;
	private View textRootView;
	private HorizontalScrollView textColorScrollView;
	private LinearLayout textColorContainer;
	private HorizontalScrollView textFontScrollView;
	private LinearLayout textFontContainer;
	private TextView watermarkTextView;
	/**
	 * Tags of font buttons are compared against this in updateFontSelection; it changes only when
	 * the text panel is confirmed with its OK button.
	 */
	int currentIndex;
	long lastTime;
	/**
	 * font file name array, in the "assets/fonts" folder
	 */
	public String[] fontFileNames = null;
	/**
	 * font color array
	 */
	public String[] fontColors = null;
	ImageButton selectedStickerButton = null;
	EditText textInput;
	private ProgressWheel maskProgressWheel;
	/**
	 * Font index chosen while the text panel is open; it becomes selectedFontIndex only on the
	 * text OK button, so backing out leaves the committed font unchanged.
	 */
	int pendingFontIndex = 0;
	private int selectedFontIndex = 0;
	Button selectedFontButton = null;
	/**
	 * Holds either 0 or 180 and mirrors the current Y rotation of mainImageView so the flip button
	 * can toggle it.
	 */
	private float flipRotation = 0;
	/**
	 * Always one of the two picker tabs; it is set to the frame tab in onCreate and changed only
	 * by the two tab cases in onClick.
	 */
	private ImageButton activeTab = null;
	ShareDialog shareDialog;
	private GridView shareGridView;
	ShareAdapter shareAdapter;
	private String photoPath;
	private View fullscreenLoadAdView;
	private ProgressWheel adProgressWheel;
	private ProgressWheel blurProgressWheel;
	public AdView topBannerAd = null;
	public AdView bottomBannerAd = null;
	public AdView sideBannerAd = null;
	public AdView fullscreenAd = null;
	public AdView interstitialAd = null;

	static {
		maskRegions[0][0] = 0.383f;
		maskRegions[0][1] = 0.358f;
		maskRegions[0][2] = 0.539f;
		maskRegions[0][3] = 0.539f;
		maskRegions[1][0] = 0.126f;
		maskRegions[1][1] = 0.124f;
		maskRegions[1][2] = 0.686f;
		maskRegions[1][3] = 0.787f;
		maskRegions[2][0] = 0.228f;
		maskRegions[2][1] = 0.149f;
		maskRegions[2][2] = 0.405f;
		maskRegions[2][3] = 0.705f;
		maskRegions[3][0] = 0.123f;
		maskRegions[3][1] = 0.211f;
		maskRegions[3][2] = 0.740f;
		maskRegions[3][3] = 0.617f;
		maskRegions[4][0] = 0.198f;
		maskRegions[4][1] = 0.182f;
		maskRegions[4][2] = 0.604f;
		maskRegions[4][3] = 0.694f;
		maskRegions[5][0] = 0.117f;
		maskRegions[5][1] = 0.283f;
		maskRegions[5][2] = 0.767f;
		maskRegions[5][3] = 0.571f;
		maskRegions[6][0] = 0.090f;
		maskRegions[6][1] = 0.342f;
		maskRegions[6][2] = 0.626f;
		maskRegions[6][3] = 0.476f;
		maskRegions[7][0] = 0.226f;
		maskRegions[7][1] = 0.105f;
		maskRegions[7][2] = 0.696f;
		maskRegions[7][3] = 0.696f;
		maskRegions[8][0] = 0.275f;
		maskRegions[8][1] = 0.262f;
		maskRegions[8][2] = 0.663f;
		maskRegions[8][3] = 0.483f;
		maskRegions[9][0] = 0.494f;
		maskRegions[9][1] = 0.102f;
		maskRegions[9][2] = 0.424f;
		maskRegions[9][3] = 0.836f;
		maskRegions[10][0] = 0.102f;
		maskRegions[10][1] = 0.363f;
		maskRegions[10][2] = 0.539f;
		maskRegions[10][3] = 0.539f;
		maskRegions[11][0] = 0.041f;
		maskRegions[11][1] = 0.235f;
		maskRegions[11][2] = 0.584f;
		maskRegions[11][3] = 0.584f;
		maskRegions[12][0] = 0.115f;
		maskRegions[12][1] = 0.255f;
		maskRegions[12][2] = 0.424f;
		maskRegions[12][3] = 0.743f;
		maskRegions[13][0] = 0.048f;
		maskRegions[13][1] = 0.211f;
		maskRegions[13][2] = 0.501f;
		maskRegions[13][3] = 0.503f;
		maskRegions[14][0] = 0.066f;
		maskRegions[14][1] = 0.139f;
		maskRegions[14][2] = 0.896f;
		maskRegions[14][3] = 0.722f;
		maskRegions[15][0] = 0.247f;
		maskRegions[15][1] = 0.520f;
		maskRegions[15][2] = 0.522f;
		maskRegions[15][3] = 0.374f;
		maskRegions[16][0] = 0.095f;
		maskRegions[16][1] = 0.404f;
		maskRegions[16][2] = 0.424f;
		maskRegions[16][3] = 0.513f;
		maskRegions[17][0] = 0.112f;
		maskRegions[17][1] = 0.017f;
		maskRegions[17][2] = 0.779f;
		maskRegions[17][3] = 0.968f;
		maskRegions[18][0] = 0.561f;
		maskRegions[18][1] = 0.193f;
		maskRegions[18][2] = 0.344f;
		maskRegions[18][3] = 0.717f;
		maskRegions[19][0] = 0.094f;
		maskRegions[19][1] = 0.386f;
		maskRegions[19][2] = 0.447f;
		maskRegions[19][3] = 0.551f;
		maskRegions[20][0] = 0.127f;
		maskRegions[20][1] = 0.174f;
		maskRegions[20][2] = 0.645f;
		maskRegions[20][3] = 0.645f;
		maskRegions[21][0] = 0.046f;
		maskRegions[21][1] = 0.102f;
		maskRegions[21][2] = 0.740f;
		maskRegions[21][3] = 0.867f;
		maskRegions[22][0] = 0.103f;
		maskRegions[22][1] = 0.108f;
		maskRegions[22][2] = 0.393f;
		maskRegions[22][3] = 0.826f;
	}

	/**
	 * Decodes the photo at the intent's "photoPath" extra, starts the background blur from the
	 * same file, makes the image views squares as wide as the screen and places the cut view using
	 * mask row 0. If any exception is thrown while loading, the activity shows a toast and
	 * finishes instead of continuing with no photo.
	 */
	private void loadIntentPhoto() {
		Intent intent = getIntent();
		if (intent != null) {
			photoPath = intent.getStringExtra("photoPath");
			try {
				photoBitmap = BitmapLoader.getInstance().loadBitmap(this, Uri.fromFile(new File(photoPath)), 0);
			}
			catch (Exception e) {
				Log.e("Exif error", "");
				Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			loadBlurSource(photoPath);
			// The container, background and frame views all become screenWidth by screenWidth, so
			// on a 1080 pixel wide screen each is 1080x1080.
			ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth;
			mainImageView.setLayoutParams(layoutParams);
			layoutParams = bgImageView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth;
			bgImageView.setLayoutParams(layoutParams);
			layoutParams = fgImageView.getLayoutParams();
			layoutParams.width = screenWidth;
			layoutParams.height = screenWidth;
			fgImageView.setLayoutParams(layoutParams);
			// Row 0 gives the cut view a size of 0.539 by 0.539 of the width and an offset of
			// 0.383, 0.358; at 1080 pixels that is 582x582 placed at 413.64, 386.64 (the casts
			// truncate only the size).
			layoutParams = cutImageView.getLayoutParams();
			layoutParams.width = (int) (screenWidth * maskRegions[0][2]);
			layoutParams.height = (int) (screenWidth * maskRegions[0][3]);
			cutImageView.setLayoutParams(layoutParams);
			cutImageView.setTranslationX(screenWidth * maskRegions[0][0]);
			cutImageView.setTranslationY(screenWidth * maskRegions[0][1]);
			// The default frame image and the matching mask use the same index 0 as the geometry
			// row above, so the three stay consistent.
			fgImageView.setImageBitmap(BitmapLoader.getInstance().loadAssetBitmap(this, "images/mask/mask_0_fg.png"));
			cutImageView.setMaskBitmap(BitmapLoader.getInstance().loadAssetBitmap(this, "images/mask/mask_0.png"));
			cutImageView.setImageBitmap(photoBitmap);
		}
	}

	/**
	 * Adds one square button per mask row, tagged with its row index for MaskClickListener. The
	 * side is widthPixels*90/480 with integer division, so 1080 gives 202. A missing preview asset
	 * is only logged, and the button is still added without an image. All buttons share one
	 * LayoutParams instance.
	 */
	private void populateFgButtons() {
		int size = ScreenUtils.getDisplayMetrics(this).widthPixels * 90 / 480;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		for (int i = 0; i < maskRegions.length; i++) {
			ImageButton button = new ImageButton(this);
			String imageFile = "images/mask/mask_" + i + "_preview.png";
			try (InputStream is = getAssets().open(imageFile)) {
				Bitmap image = BitmapFactory.decodeStream(is);
				button.setImageBitmap(image);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			fgContainer.addView(button);
			fgScrollView.scrollTo(0, 0);
			button.setScaleType(ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(null);
			button.setLayoutParams(layoutParams);
			button.setTag(i);
			button.setOnClickListener(new MaskClickListener(this));
		}
	}

	/**
	 * Adds fourteen background buttons tagged 1 to 14; unlike the frame buttons the tags start at
	 * 1 to match the asset names bg_1 to bg_14.
	 */
	private void populateBgButtons() {
		int size = ScreenUtils.getDisplayMetrics(this).widthPixels * 90 / 480;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		for (int i = 1; i <= 14; i++) {
			ImageButton button = new ImageButton(this);
			String imageFile = "images/bg/bg_" + i + "_preview.png";
			try (InputStream is = getAssets().open(imageFile)) {
				Bitmap image = BitmapFactory.decodeStream(is);
				button.setImageBitmap(image);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			bgContainer.addView(button);
			bgScrollView.scrollTo(0, 0);
			button.setScaleType(ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(null);
			button.setLayoutParams(layoutParams);
			button.setTag(i);
			button.setOnClickListener(new BackgroundClickListener(this));
		}
	}

	/**
	 * Adds one button per sticker group, showing that group's first image and tagged with the
	 * group index. The width is widthPixels*80/480 with a side margin of widthPixels*5/480, so
	 * 1080 gives 180 and 11. The first button becomes selectedStickerButton, which the sticker tab
	 * later clicks programmatically.
	 */
	private void populateStickerButtons() {
		int size = ScreenUtils.getDisplayMetrics(this).widthPixels * 80 / 480;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, LayoutParams.MATCH_PARENT);
		int margin = ScreenUtils.getDisplayMetrics(this).widthPixels * 5 / 480;
		layoutParams.setMargins(margin, 0, margin, 0);
		for (int i = 0; i < stickerCounts.length; i++) {
			ImageButton button = new ImageButton(this);
			String imageFile = "images/sticker/s" + i + "/s" + i + "_1.png";
			try (InputStream is = getAssets().open(imageFile)) {
				Bitmap image = BitmapFactory.decodeStream(is);
				button.setImageBitmap(image);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			stickerGroupContainer.addView(button);
			stickerGroupScrollView.scrollTo(0, 0);
			button.setScaleType(ScaleType.CENTER_INSIDE);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selected));
			button.setLayoutParams(layoutParams);
			button.setTag(i);
			if (i == 0) {
				selectedStickerButton = button;
			}
			button.setOnClickListener(new StickerGroupClickListener(this));
		}
	}

	/**
	 * Adds one coloured button per entry of fontColors, tagged with its index; Color.parseColor
	 * throws IllegalArgumentException for an entry it cannot parse, which would abort onCreate.
	 */
	private void populateTextColorButtons() {
		int size = ScreenUtils.getDisplayMetrics(this).widthPixels * 60 / 480;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, LayoutParams.MATCH_PARENT);
		for (int i = 0; i < fontColors.length; i++) {
			Button button = new Button(this);
			textColorContainer.addView(button);
			textColorScrollView.scrollTo(0, 0);
			button.setBackgroundColor(Color.parseColor(fontColors[i]));
			button.setLayoutParams(layoutParams);
			button.setTag(i);
			button.setOnClickListener(new TextColorClickListener(this));
		}
	}

	/**
	 * Adds one button per font file, each showing the app name rendered in that font so the choice
	 * is visible. Button 0 starts highlighted and is stored as selectedFontButton, matching the
	 * font onCreate gives the watermark.
	 */
	private void populateFontButtons() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		for (int i = 0; i < fontFileNames.length; i++) {
			Button button = new Button(this);
			textFontContainer.addView(button);
			textFontScrollView.scrollTo(0, 0);
			Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[i]);
			button.setTextSize(20);
			if (i == 0) {
				button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
				selectedFontButton = button;
			}
			else {
				button.setTextColor(getResources().getColor(R.color.font_button_color));
			}
			button.setTypeface(typeFace);
			button.setText(R.string.app_name);
			button.setLayoutParams(layoutParams);
			button.setTag(i);
			button.setBackgroundDrawable(null);
			button.setOnClickListener(new FontClickListener(this));
		}
	}

	/**
	 * Re-highlights the button whose tag equals the committed selectedFontIndex and dims all
	 * others. It runs when the text panel opens so any uncommitted choice from an earlier visit is
	 * no longer shown as selected.
	 */
	private void updateFontSelection() {
		for (int i = 0; i < textFontContainer.getChildCount(); i++) {
			Button button = (Button) textFontContainer.getChildAt(i);
			if ((Integer) button.getTag() == selectedFontIndex) {
				button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
				selectedFontButton = button;
			}
			else {
				button.setTextColor(getResources().getColor(R.color.font_button_color));
			}
		}
	}

	/**
	 * The callback object receives this activity so the dialog can act on the editor's state.
	 */
	private void createShareDialog() {
		shareDialog = new ShareDialog(this, new ShareCallback(this));
	}

	/**
	 * Wires the share panel: the preview button, the path label and a grid of share targets from
	 * ShareHelper. With fewer than four targets the column count equals the target count, so two
	 * targets fill two columns instead of leaving gaps; otherwise the layout's own setting stays.
	 */
	private void setupShareGrid() {
		shareView = findViewById(R.id.editor_share_view);
		sharePathText = (TextView) findViewById(R.id.editor_share_image_path_text_view);
		shareImageButton = (ImageButton) findViewById(R.id.editor_share_image_button);
		shareImageButton.setOnClickListener(new ShareImageClickListener(this));
		shareAdapter = new ShareAdapter(this);
		shareGridView = (GridView) findViewById(R.id.share_grid);
		shareGridView.setOnItemClickListener(new ShareItemClickListener(this));
		shareGridView.setAdapter(shareAdapter);
		ShareHelper shareHelper = new ShareHelper();
		List<ShareItem> appList = shareHelper.loadShareItems(this);
		if (appList.size() < 4) {
			shareGridView.setNumColumns(appList.size());
		}
		shareAdapter.setItems(appList);
		shareAdapter.notifyDataSetChanged();
	}

	/**
	 * Restores the frame or background picker recorded in activeTab and hides the popup menu. It
	 * is called whenever the sticker or text panel closes, because opening those panels hid both
	 * pickers.
	 */
	final void updateSelectedTab() {
		if (activeTab == changeFgButton) {
			popMenu.setVisibility(View.GONE);
			changeBgButton.setSelected(false);
			changeFgButton.setSelected(true);
			fgScrollView.setVisibility(View.VISIBLE);
			bgScrollView.setVisibility(View.INVISIBLE);
		}
		else if (activeTab == changeBgButton) {
			popMenu.setVisibility(View.GONE);
			changeFgButton.setSelected(false);
			changeBgButton.setSelected(true);
			fgScrollView.setVisibility(View.INVISIBLE);
			bgScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Scales a canvas so the whole editor layout maps onto width by height and draws it. It then
	 * rebuilds the view's drawing cache and returns that cache bitmap, which is the value the save
	 * path receives.
	 */
	public Bitmap renderToBitmap(int width, int height) {
		editorMainView.invalidate();
		float scaleX = (float) width / editorMainView.getWidth();
		float scaleY = (float) height / editorMainView.getHeight();
		Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		canvas.scale(scaleX, scaleY);
		editorMainView.draw(canvas);
		targetBitmap.recycle();
		editorMainView.destroyDrawingCache();
		editorMainView.buildDrawingCache();
		return editorMainView.getDrawingCache();
	}

	/**
	 * Calls setActive(false) on every StickerView that is a direct child of editorMainView. With
	 * fewer than two children there is nothing but the base content, so it returns early.
	 */
	public void deactivateStickers() {
		if (editorMainView == null || editorMainView.getChildCount() < 2) {
			return;
		}
		for (int i = 0; i < editorMainView.getChildCount(); i++) {
			View child = editorMainView.getChildAt(i);
			if (child instanceof StickerView) {
				((StickerView) child).setActive(false);
			}
		}
	}

	/**
	 * Shows the popup menu at the touched point offset by the view's translation, clamping only
	 * the right and bottom edges. With screenWidth 1080 and a 300 pixel wide menu, the left margin
	 * is capped at 1080-300-202 = 578, so a touch at 700 lands at 578. The top is capped at
	 * screenHeight minus the menu height.
	 */
	public void showPopMenu(final View view, final Point point) {
		popMenu.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int offSet = (int) view.getTranslationX() + point.x;
		int margin = Math.min(offSet, screenWidth - popMenuWidth - screenWidth * 90 / 480);
		offSet = (int) view.getTranslationY() + point.y;
		int margin2 = Math.min(offSet, screenHeight - popMenuHeight);
		rlp.setMargins(margin, margin2, 0, 0);
		popMenu.setLayoutParams(rlp);
	}

	/**
	 * Loads a reduced copy of the photo (the loader gets 480*480 = 230400 as its third argument),
	 * resizes it and blurs it on AsyncTask.THREAD_POOL_EXECUTOR so it can run alongside other
	 * tasks. If loading fails it only shows a toast, and the background keeps whatever it showed
	 * before.
	 */
	public void loadBlurSource(String path) {
		Bitmap sourceBitmap;
		try {
			sourceBitmap = BitmapLoader.getInstance().loadBitmap(this, Uri.fromFile(new File(path)), 480 * 480);
		}
		catch (Exception e) {
			Log.e("Exif error", "");
			Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_LONG).show();
			return;
		}
		blurSource = BitmapLoader.getInstance().resize(sourceBitmap);
		new BlurTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Replaces the cut-out photo with the image at path. If decoding fails, a toast is shown and
	 * the previous photoBitmap and cut view image stay in place.
	 */
	public void loadCutImage(String path) {
		try {
			photoBitmap = BitmapLoader.getInstance().loadBitmap(this, Uri.fromFile(new File(path)), 0);
		}
		catch (Exception e) {
			Log.e("Exif error", "");
			Toast.makeText(this, R.string.error_image_broken, Toast.LENGTH_LONG).show();
			return;
		}
		cutImageView.setImageBitmap(photoBitmap);
	}

	@Override
	public void onBackPressed() {
		// The checks run in priority order: share panel, then sticker panel, then text panel, and
		// only when none is showing does Back ask before leaving.
		if (shareView.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.INVISIBLE);
		}
		else if (stickerRootView.getVisibility() == View.VISIBLE) {
			updateSelectedTab();
			mainMenuView.setVisibility(View.VISIBLE);
			stickerRootView.setVisibility(View.INVISIBLE);
		}
		else if (textRootView.getVisibility() == View.VISIBLE) {
			updateSelectedTab();
			mainMenuView.setVisibility(View.VISIBLE);
			watermarkTextView.setVisibility(View.VISIBLE);
			textRootView.setVisibility(View.INVISIBLE);
		}
		else {
			new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?").setCancelable(false)
					.setPositiveButton("Yes", new ExitConfirmListener(this)).setNegativeButton("No", null).show();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Each tab case records itself in activeTab so updateSelectedTab can bring the same
			// picker back after the sticker or text panel closes.
			case R.id.button_change_fg:
				popMenu.setVisibility(View.GONE);
				changeBgButton.setSelected(false);
				changeFgButton.setSelected(true);
				activeTab = changeFgButton;
				fgScrollView.setVisibility(View.VISIBLE);
				bgScrollView.setVisibility(View.INVISIBLE);
				deactivateStickers();
				break;
			case R.id.editor_popup_button_edit:
				onPopMenuButtonEdit(v);
				break;
			case R.id.editor_popup_button_change:
				onPopMenuButtonChange(v);
				break;
			case R.id.editor_popup_button_cancel:
				onPopMenuButtonCancel(v);
				break;
			case R.id.button_change_bg:
				popMenu.setVisibility(View.GONE);
				changeFgButton.setSelected(false);
				changeBgButton.setSelected(true);
				activeTab = changeBgButton;
				fgScrollView.setVisibility(View.INVISIBLE);
				bgScrollView.setVisibility(View.VISIBLE);
				deactivateStickers();
				break;
			// Mirrors the whole image container by toggling its Y rotation between 0 and 180
			// degrees; stickers are deactivated first.
			case R.id.button_flip:
				deactivateStickers();
				if (flipRotation == 0) {
					mainImageView.setRotationY(180);
					flipRotation = 180;
				}
				else {
					mainImageView.setRotationY(0);
					flipRotation = 0;
				}
				mainImageView.refreshDrawableState();
				mainImageView.invalidate();
				break;
			case R.id.button_edit:
				deactivateStickers();
				// The current cut-out bitmap is handed to the external editor, and
				// EditorComponentListener receives the result.
				photoEditor.editImage(this, ((BitmapDrawable) cutImageView.getDrawable()).getBitmap(),
						new EditorComponentListener(this));
				break;
			// Hides the pickers, menu and text panel, then re-fires the click of the last chosen
			// group button so the sticker grid shows that group again.
			case R.id.button_sticker:
				popMenu.setVisibility(View.GONE);
				fgScrollView.setVisibility(View.INVISIBLE);
				bgScrollView.setVisibility(View.INVISIBLE);
				mainMenuView.setVisibility(View.INVISIBLE);
				textRootView.setVisibility(View.INVISIBLE);
				stickerRootView.setVisibility(View.VISIBLE);
				selectedStickerButton.performClick();
				deactivateStickers();
				break;
			// Copies the watermark's text, colour and font into the input and moves the cursor to
			// the end. The edit starts from the current watermark, and the font row shows the
			// committed choice.
			case R.id.button_text:
				deactivateStickers();
				popMenu.setVisibility(View.GONE);
				watermarkTextView.setVisibility(View.INVISIBLE);
				fgScrollView.setVisibility(View.INVISIBLE);
				bgScrollView.setVisibility(View.INVISIBLE);
				mainMenuView.setVisibility(View.INVISIBLE);
				stickerRootView.setVisibility(View.INVISIBLE);
				textRootView.setVisibility(View.VISIBLE);
				textInput.setText(watermarkTextView.getText());
				textInput.setTextColor(watermarkTextView.getCurrentTextColor());
				textInput.setTypeface(watermarkTextView.getTypeface());
				Selection.setSelection(textInput.getText(), textInput.getText().length());
				updateFontSelection();
				break;
			// Stickers are deactivated before rendering so their active state is not drawn into
			// the saved image.
			case R.id.button_top_save:
				deactivateStickers();
				Bitmap renderedBitmap = renderToBitmap(1024, 1024);
				new SaveTask(renderedBitmap).execute();
				break;
			case R.id.button_top_back:
				new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?").setCancelable(false)
						.setPositiveButton("Yes", new ExitConfirmListener(this)).setNegativeButton("No", null).show();
				break;
			case R.id.button_sticker_ok:
				updateSelectedTab();
				mainMenuView.setVisibility(View.VISIBLE);
				stickerRootView.setVisibility(View.INVISIBLE);
				break;
			case R.id.button_sticker_back:
				updateSelectedTab();
				mainMenuView.setVisibility(View.VISIBLE);
				stickerRootView.setVisibility(View.INVISIBLE);
				break;
			case R.id.button_text_back:
				// Delivering a DONE action to the input runs its editor-action listener before the
				// panel is hidden, the same as the user pressing Done.
				textInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
				updateSelectedTab();
				mainMenuView.setVisibility(View.VISIBLE);
				watermarkTextView.setVisibility(View.VISIBLE);
				textRootView.setVisibility(View.INVISIBLE);
				break;
			// Commits the panel: the pending font index becomes the selected one, and the input's
			// text, font and colour are copied onto the watermark.
			case R.id.button_text_ok:
				textInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
				updateSelectedTab();
				mainMenuView.setVisibility(View.VISIBLE);
				selectedFontIndex = pendingFontIndex;
				watermarkTextView.setText(textInput.getText());
				watermarkTextView.setTypeface(textInput.getTypeface());
				watermarkTextView.setTextColor(textInput.getCurrentTextColor());
				watermarkTextView.setVisibility(View.VISIBLE);
				textRootView.setVisibility(View.INVISIBLE);
				break;
			case R.id.button_share_back:
				shareView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * The order matters. Screen size and font arrays are read before anything uses them;
	 * fontFileNames[0] styles the watermark. Every view is found before loadIntentPhoto sizes
	 * them, and the pickers are filled after the photo is loaded. A finish() from a failed load
	 * does not stop the rest of this method.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		screenWidth = ScreenUtils.getDisplayMetrics(this).widthPixels;
		screenHeight = ScreenUtils.getDisplayMetrics(this).heightPixels;
		fontFileNames = getResources().getStringArray(R.array.font_file_name);
		fontColors = getResources().getStringArray(R.array.font_color);
		instance = this;
		photoPicker = new AlbumLauncher();
		photoEditor = new ImageEditor();
		editorMainView = (RelativeLayout) findViewById(R.id.editor_main_view);
		mainImageView = (RelativeLayout) findViewById(R.id.editor_main_image_view);
		bgImageView = (ImageView) findViewById(R.id.editor_bg_image_view);
		cutImageView = (CutImageView) findViewById(R.id.editor_cut_image_view);
		fgImageView = (ImageView) findViewById(R.id.editor_fg_image_view);
		mainMenuView = findViewById(R.id.editor_main_menu_view);
		popMenu = findViewById(R.id.editor_pop_menu);
		fgScrollView = (HorizontalScrollView) findViewById(R.id.editor_fg_image_scroll_view);
		fgContainer = (LinearLayout) findViewById(R.id.editor_fg_image_scroll_container_view);
		bgScrollView = (HorizontalScrollView) findViewById(R.id.editor_bg_image_scroll_view);
		bgContainer = (LinearLayout) findViewById(R.id.editor_bg_image_scroll_container_view);
		stickerRootView = findViewById(R.id.editor_sticker_root_view);
		stickerGridView = (GridView) findViewById(R.id.editor_sticker_grid_view);
		stickerGroupScrollView = (HorizontalScrollView) findViewById(R.id.editor_sticker_group_scroll_view);
		stickerGroupContainer = (LinearLayout) findViewById(R.id.editor_sticker_group_scroll_container_view);
		textRootView = findViewById(R.id.editor_text_root_view);
		textColorScrollView = (HorizontalScrollView) findViewById(R.id.editor_text_color_scroll_view);
		textColorContainer = (LinearLayout) findViewById(R.id.editor_text_color_scroll_container_view);
		textFontScrollView = (HorizontalScrollView) findViewById(R.id.editor_text_font_scroll_view);
		textFontContainer = (LinearLayout)findViewById(R.id.editor_text_font_scroll_container_view);
		watermarkTextView = (TextView) findViewById(R.id.editor_watermark_text_view);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[0]);
		watermarkTextView.setTypeface(typeFace);
		watermarkTextView.setOnClickListener(new WatermarkClickListener(this));
		textInput = (EditText) findViewById(R.id.editor_edit_text);
		textInput.setOnEditorActionListener(new TextEditorActionListener(this));
		// Only the dimensions of this decoded drawable are kept; showPopMenu uses them as the
		// menu's size when clamping.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_popup_menu_bg);
		popMenuWidth = bitmap.getWidth();
		popMenuHeight = bitmap.getHeight();
		fullscreenMaskView = findViewById(R.id.editor_fullscreen_mask_view);
		maskProgressWheel = (ProgressWheel) findViewById(R.id.mask_progress_wheel);
		maskProgressWheel.stopSpinning();
		fullscreenLoadAdView = findViewById(R.id.fullscreen_load_ad_view);
		adProgressWheel = (ProgressWheel) findViewById(R.id.ad_progress_wheel);
		adProgressWheel.stopSpinning();
		blurProgressWheel = (ProgressWheel) findViewById(R.id.blur_progress_wheel);
		blurProgressWheel.stopSpinning();
		// setupShareGrid runs before any save, so the share widgets already exist when SaveTask
		// finishes.
		setupShareGrid();
		changeFgButton = (ImageButton) findViewById(R.id.button_change_fg);
		changeFgButton.setSelected(true);
		activeTab = changeFgButton;
		changeFgButton.setOnClickListener(this);
		changeBgButton = (ImageButton) findViewById(R.id.button_change_bg);
		changeBgButton.setOnClickListener(this);
		findViewById(R.id.button_flip).setOnClickListener(this);
		findViewById(R.id.button_sticker).setOnClickListener(this);
		textButton = (ImageButton) findViewById(R.id.button_text);
		textButton.setOnClickListener(this);
		findViewById(R.id.button_edit).setOnClickListener(this);
		findViewById(R.id.button_top_back).setOnClickListener(this);
		findViewById(R.id.button_top_save).setOnClickListener(this);
		findViewById(R.id.button_sticker_back).setOnClickListener(this);
		findViewById(R.id.button_sticker_ok).setOnClickListener(this);
		findViewById(R.id.button_text_back).setOnClickListener(this);
		findViewById(R.id.button_text_ok).setOnClickListener(this);
		findViewById(R.id.button_share_back).setOnClickListener(this);
		findViewById(R.id.editor_popup_button_edit).setOnClickListener(this);
		findViewById(R.id.editor_popup_button_change).setOnClickListener(this);
		findViewById(R.id.editor_popup_button_cancel).setOnClickListener(this);
		loadIntentPhoto();
		populateFgButtons();
		populateBgButtons();
		populateStickerButtons();
		populateTextColorButtons();
		populateFontButtons();
		createShareDialog();
	}

	/**
	 * Clears the static listener and instance so nothing reaches this activity after it is
	 * destroyed.
	 */
	protected void onDestroy() {
		AppSessionState.listener = null;
		instance = null;
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		Adjust.onPause();
	}

	public void onPopMenuButtonCancel(View view) {
		popMenu.setVisibility(View.GONE);
	}

	public void onPopMenuButtonChange(View view) {
		popMenu.setVisibility(View.GONE);
		photoPicker.openAlbum(this, AlbumLauncher.AlbumType.AlbumTypePhoto);
	}

	public void onPopMenuButtonEdit(View view) {
		popMenu.setVisibility(View.GONE);
		photoEditor.editImage(this, ((BitmapDrawable) cutImageView.getDrawable()).getBitmap(), new EditorComponentListener(this));
	}

	/**
	 * The shared sessionStarted flag makes only the first resume after the app returns to the
	 * foreground start a Flurry session, even when several activities resume in turn.
	 */
	public void onResume() {
		super.onResume();
		Adjust.onResume();
		if (!AppSessionState.sessionStarted) {
			AppSessionState.sessionStarted = true;
			if (ActivityUtils.isAppInForeground(this)) {
				FlurryAgent.onStartSession(this);
			}
		}
	}

	/**
	 * Ends the Flurry session only when the whole app has left the foreground, then resets the
	 * flag so the next onResume starts a new one.
	 */
	protected void onStop() {
		super.onStop();
		if (!ActivityUtils.isAppInForeground(this)) {
			FlurryAgent.onEndSession(this);
			AppSessionState.sessionStarted = false;
		}
	}

	/**
	 * Blurs blurSource with radius 20 off the UI thread and sets the result as the background
	 * image. If blurSource is null it returns null and the background is left as it was.
	 */
	class BlurTask extends AsyncTask<Void, Void, Bitmap> {

		protected Bitmap doInBackground(Void... params) {
			Bitmap blurBitmap = null;
			if (blurSource != null) {
				BlurHelper blurHelper = new BlurHelper(blurSource);
				blurHelper.setRadius(20);
				blurBitmap = blurHelper.blur();
			}
			return blurBitmap;
		}

		/**
		 * Runs on the UI thread and hides the spinner whether or not a blurred bitmap was
		 * produced.
		 */
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				bgImageView.setImageBitmap(result);
			}
			blurProgressWheel.setVisibility(View.GONE);
			blurProgressWheel.stopSpinning();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blurProgressWheel.startSpinning();
			blurProgressWheel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Saves the rendered bitmap to Config.saveDirectory in the background while a full-screen mask
	 * blocks input, then shows the share panel with a preview and the saved path.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Uri> {

		String fileName;
		Bitmap bitmap;

		public SaveTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		protected Uri doInBackground(Void... params) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			this.bitmap.compress(CompressFormat.JPEG, 100, bos);
			long dateTaken = System.currentTimeMillis();
			// The name comes from the current time in the pattern yyyy-MM-dd_kk.mm.ss plus ".jpg".
			// Android's kk is the hour from 1 to 24, and two saves within the same second get the
			// same name.
			fileName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken).toString();
			fileName += ".jpg";
			Uri uri = BitmapLoader.getInstance().saveImage(EditorActivity.this, getContentResolver(), fileName, dateTaken, Config.saveDirectory, fileName, bitmap, null);
			// The bitmap is recycled right after the save call, so it must not be drawn or read
			// again once this task has run.
			bitmap.recycle();
			return uri;
		}

		/**
		 * Removes the input mask first so the screen is usable even if the share preview cannot be
		 * built.
		 */
		protected void onPostExecute(Uri uri) {
			super.onPostExecute(uri);
			fullscreenMaskView.setVisibility(View.GONE);
			maskProgressWheel.stopSpinning();
			try {
				// Only a URI with path segments leads to the share panel. A null or unresolvable
				// URI, or any exception while building the preview, is logged as an event with the
				// SDK level instead.
				if (uri != null && uri.getPathSegments() != null) {
					String path = BitmapLoader.getInstance().getPath(EditorActivity.this, uri);
					// The thumbnail is loaded with 240*480 = 115200 as the loader's third
					// argument, half of what loadBlurSource passes.
					int minSize = 240 * 480;
					shareImageButton.setImageBitmap(BitmapLoader.getInstance().loadBitmap(EditorActivity.this, uri, minSize));
					sharePathText.setText(path);
					savedPath = path;
					shareView.setVisibility(View.VISIBLE);
				}
				else {
					FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
				}
			}
			catch (Exception e) {
				FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
			}
			// This event is logged after every save attempt, including the failed ones reported
			// above.
			FlurryAgent.logEvent("Saved.");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			maskProgressWheel.startSpinning();
			fullscreenMaskView.setVisibility(View.VISIBLE);
		}
	}
}
