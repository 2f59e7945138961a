/*
 * Robolectric tests drive the FormPhotoActivity editor through its tools, menu items and touch
 * events, and inspect the bitmap it shows. A generated PNG with four coloured quarters is picked
 * by answering the GET_CONTENT request the choose tool starts, so a flip, turn or crop shows up as
 * a change in which colour sits at each quarter centre. The helpers share the controller, the
 * activity and an event clock. Most of them idle the main looper after acting, so posted work,
 * fragment changes and dialogs settle before the asserts. Prefs written during a test are expected
 * to reach the frame and the preview on their next read.
 */
package com.quanotra.formphoto.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.formphoto.FormPhotoActivity;
import com.quanotra.formphoto.R;
import com.quanotra.formphoto.comp.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Config line installs DecodingMedia for every test here, so the bytes of the picked file, not
 * a fixed blank bitmap, decide what the editor receives and whether it reports a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageDisplayFragmentTest.DecodingMedia.class)
public class ImageDisplayFragmentTest {

    /**
     * Robolectric's own MediaStore.Images.Media.getBitmap answers every URI with a blank 100x100
     * bitmap. This one decodes what the content resolver serves, through ImageDecoder as API 35
     * does, so a file that is no image throws.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * Marks getBitmap as the body Robolectric runs in place of the real static method, so its
         * name and parameters must match the platform signature.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // The stream is closed even when decoding throws, and the IOException reaches the
            // caller, so a file that is no image surfaces in the editor as a failed load.
            try (InputStream in = cr.openInputStream(url)) {
                // The software allocator gives a bitmap whose pixels getPixel can read, which the
                // quarter and row checks rely on.
                return ImageDecoder.decodeBitmap(ImageDecoder.createSource(in.readAllBytes()),
                        (decoder, info, source) -> decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
            }
        }
    }

    // The test photo's quarters: top-left, top-right, bottom-left, bottom-right.
    private static final int TL = 0xFFFF8000, TR = 0xFF00C000, BL = 0xFF8000FF, BR = 0xFF00FFFF;

    /**
     * Kept beside the activity because answerPick must walk the activity through pause, stop,
     * restart and resume.
     */
    private ActivityController<FormPhotoActivity> controller;
    private FormPhotoActivity activity;
    /**
     * Event clock for touch: each call adds 20 ms, so every MotionEvent is later than the one
     * before it.
     */
    private long time = 0;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views queried below exist.
        controller = Robolectric.buildActivity(FormPhotoActivity.class).setup();
        activity = controller.get();
        // Runs anything already posted during startup, such as a committed fragment transaction,
        // before a test begins.
        idle(0);
    }

    /**
     * The main looper is paused under Robolectric. idleFor moves its clock forward by ms and runs
     * every task due by then, so idle(0) runs only what is already queued; rotate uses 999 and
     * then 1 to pin a one-second delay.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private TouchImageView photoView() {
        return activity.findViewById(R.id.imgView);
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable throws ClassCastException,
     * and an empty view throws NullPointerException.
     */
    private Bitmap bitmapOf(int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private Bitmap shown() {
        return bitmapOf(R.id.imgView);
    }

    /**
     * The fragment now in the container; tests tell the editor, preview and settings screens apart
     * with instanceof.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    private void back() {
        activity.onBackPressed();
        idle(0);
    }

    /**
     * Idles after the click so a screen change is finished. Flips and rotate call performClick
     * directly, because their effect is checked at once or, for rotate, before any time passes.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private Uri photoFile(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] colours = {TL, TR, BL, BR};
        // i % 2 picks the column and i / 2 the row, matching the TL, TR, BL, BR order; for
        // 400x300, i = 3 fills (200,150) to (400,300).
        for (int i = 0; i < 4; i++) {
            Paint paint = new Paint();
            paint.setColor(colours[i]);
            new Canvas(bitmap).drawRect(i % 2 * w / 2f, i / 2 * h / 2f, (i % 2 + 1) * w / 2f, (i / 2 + 1) * h / 2f, paint);
        }
        // The name carries the size, so photos of different sizes never overwrite each other,
        // while a repeated size reuses the file.
        File file = new File(activity.getCacheDir(), w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quarter colours decode exactly and pixel asserts can be
            // strict; the quality argument does not change a PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    // Answers the GET_CONTENT request the app just started, as the picker would: the picker
    // covers the editor, and the result arrives after the editor restarts, before it resumes.
    private void answerPick(int resultCode, Intent data) {
        // Pulls the request the last click started; the two asserts pin the picker intent to any
        // image type.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        controller.pause().stop().restart();
        // Looks up the request started with this intent and delivers the result while the activity
        // is started but not yet resumed.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        // Resuming and idling let the editor apply the delivered photo before the caller inspects
        // it.
        controller.resume();
        idle(0);
    }

    private void choosePhoto() throws Exception {
        choose(photoFile(400, 300));
    }

    /**
     * Unlike the first test, this path does not check the pressed tint, so it serves picks where
     * only the outcome matters.
     */
    private void choose(Uri uri) {
        activity.findViewById(R.id.imgChooseImg).performClick();
        answerPick(Activity.RESULT_OK, new Intent().setData(uri));
    }

    // The colours at the centres of the four quarters of b.
    private static void assertQuarters(Bitmap b, int... expected) {
        int w = b.getWidth(), h = b.getHeight();
        // For 400x300 the quarter centres are (100,75), (300,75), (100,225) and (300,225), far
        // from the colour boundaries, so scaling cannot blur them.
        int[] found = {b.getPixel(w / 4, h / 4), b.getPixel(3 * w / 4, h / 4),
                b.getPixel(w / 4, 3 * h / 4), b.getPixel(3 * w / 4, 3 * h / 4)};
        // Comparing the string forms makes a failure print all four found colours at once.
        assertEquals(Arrays.toString(expected), Arrays.toString(found));
    }

    // The pressed tool is tinted `select` and shakes; the other tools are black.
    private void assertPressed(int id) {
        // Every child of the tool's parent is cast to ImageView, so the bar must hold only tool
        // icons.
        ViewGroup bar = (ViewGroup) activity.findViewById(id).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            ImageView tool = (ImageView) bar.getChildAt(i);
            int colour = tool.getId() == id ? activity.getColor(R.color.select) : Color.BLACK;
            // PorterDuffColorFilter equality compares colour and mode, so an equal filter, not the
            // same object, is enough.
            assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), tool.getColorFilter());
        }
        // A non-null animation shows that one was set on the pressed tool.
        assertNotNull(activity.findViewById(id).getAnimation());
    }

    // Rows of b from top to bottom that hold a pixel of the text colour.
    private static int textRows(Bitmap b, int top, int bottom, int colour) {
        int rows = 0;
        // Counts each row in [top, bottom) at most once: the break leaves the row at its first
        // matching pixel.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // A pixel matches when it is more than half opaque and its summed channel distance
                // to colour is under 90. Against black, (20,20,20) sums to 60 and counts, while
                // (40,40,40) sums to 120 and does not; the slack takes in antialiased glyph edges.
                if (Color.alpha(p) > 128 && Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p)
                        - Color.green(colour)) + Math.abs(Color.blue(p) - Color.blue(colour)) < 90) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    // Rotates through the tool (or the menu item) and checks the one-second dialog around it.
    private void rotate(int id, boolean viaMenu) {
        // Menu items have no tool view, so the pressed tint is checked only on the button path.
        if (viaMenu) {
            shadowOf(activity).clickMenuItem(id);
        } else {
            activity.findViewById(id).performClick();
            assertPressed(id);
        }
        // The dialog the click just showed; callers read the rotation result only after it closes.
        Dialog wait = ShadowDialog.getLatestDialog();
        ArrayList<View> message = new ArrayList<>();
        // Collects views whose text contains the phrase, so the dialog must carry that message.
        wait.getWindow().getDecorView().findViewsWithText(message, "Please wait", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(wait.isShowing() && !message.isEmpty());
        // Still showing at 999 ms and gone at 1000 ms pins its lifetime to exactly one second of
        // looper time.
        idle(999);
        assertTrue(wait.isShowing());
        idle(1);
        assertFalse(wait.isShowing());
    }

    // A touch on the photo view with one finger per x.
    private void touch(int action, float... xs) {
        // Pointer ids equal their index and y stays 0, so the span between two fingers is just the
        // difference of their x values.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
        }
        // The event goes straight to the photo view with a later timestamp, precision 1 on both
        // axes and the touchscreen as source.
        photoView().dispatchTouchEvent(MotionEvent.obtain(0, time += 20, action, xs.length, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void chooseImageShowsThePickedPhoto() throws Exception {
        // The same pick as choosePhoto, spelled out so the pressed state of the choose tool can be
        // checked before the picker answers.
        Uri photo = photoFile(400, 300);
        activity.findViewById(R.id.imgChooseImg).performClick();
        assertPressed(R.id.imgChooseImg);
        answerPick(Activity.RESULT_OK, new Intent().setData(photo));

        // A photo this small keeps its size and orientation.
        assertEquals("400x300", shown().getWidth() + "x" + shown().getHeight());
        assertQuarters(shown(), TL, TR, BL, BR);
    }

    @Test
    public void chooseImageKeepsThePhotoOnCancelMissingUriOrBadFileAndShrinksLargeOnes() throws Exception {
        choosePhoto();
        // The flip makes the shown bitmap an edited one, so assertSame later proves no failed pick
        // replaced or reloaded it.
        activity.findViewById(R.id.imgFlipHorizontal).performClick();
        Bitmap before = shown();
        // Baseline count: a cancel adds no toast, while a missing URI and a bad file add one each,
        // hence toasts + 2 after both.
        int toasts = ShadowToast.shownToastCount();

        activity.findViewById(R.id.imgChooseImg).performClick();
        answerPick(Activity.RESULT_CANCELED, null);
        assertSame(before, shown());
        assertEquals(toasts, ShadowToast.shownToastCount());

        activity.findViewById(R.id.imgChooseImg).performClick();
        answerPick(Activity.RESULT_OK, new Intent());
        assertSame(before, shown());
        assertEquals("No file Selected.", ShadowToast.getTextOfLatestToast());

        File bad = new File(activity.getCacheDir(), "bad.png");
        Files.write(bad.toPath(), "not an image".getBytes());
        choose(Uri.fromFile(bad));
        assertSame(before, shown());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // The bad file gets its own message, different from the missing-file one.
        assertNotEquals("No file Selected.", ShadowToast.getTextOfLatestToast());

        // 5000 px is over 3500: 80% twice gives 3200, and the other side follows.
        choose(photoFile(5000, 100));
        // The height scales by the same 0.64, so 100 becomes 64, and the quarters keep their
        // places.
        assertEquals("3200x64", shown().getWidth() + "x" + shown().getHeight());
        assertQuarters(shown(), TL, TR, BL, BR);
    }

    @Test
    public void flipsMirrorTheShownPhoto() throws Exception {
        choosePhoto();

        // A horizontal flip swaps the columns.
        activity.findViewById(R.id.imgFlipHorizontal).performClick();
        assertQuarters(shown(), TR, TL, BR, BL);
        assertPressed(R.id.imgFlipHorizontal);

        // The vertical flip swaps the rows of the already flipped photo, so the two together equal
        // a half turn.
        activity.findViewById(R.id.imgFlipVertical).performClick();
        assertQuarters(shown(), BR, BL, TR, TL);
        assertPressed(R.id.imgFlipVertical);
    }

    @Test
    public void rotationsTurnAQuarterAfterThePleaseWaitDialog() throws Exception {
        choosePhoto();

        // A left turn makes the 400x300 photo 300 wide and moves the top-right quarter to the top
        // left, a counter-clockwise quarter turn.
        rotate(R.id.imgRotateLeft, false);
        assertEquals(300, shown().getWidth());
        assertQuarters(shown(), TR, BR, TL, BL);
        assertEquals(-90, photoView().rotationAngle);

        // rotationAngle adds up: -90 + 90 + 90 = 90, and the photo is the original turned a
        // quarter clockwise.
        rotate(R.id.imgRotateRight, false);
        rotate(R.id.imgRotateRight, false);
        assertEquals(300, shown().getWidth());
        assertQuarters(shown(), BL, TL, BR, TR);
        assertEquals(90, photoView().rotationAngle);
    }

    @Test
    public void pinchScalesTheViewHeldBetweenATenthAndTen() {
        // No photo is picked: the view scales whatever it holds.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 310);
        // Spans: 300 as the second finger lands, 4000 starts the pinch, then 200, 4000, 40000.
        touch(MotionEvent.ACTION_MOVE, -1840, 2160);
        // The first move, from span 300 to 4000, only starts the gesture, so the scale is still 1.
        assertEquals(1f, photoView().getScaleX(), 1e-4);
        touch(MotionEvent.ACTION_MOVE, 60, 260);
        // 4000 to 200 asks for 0.05, which is held at the 0.1 floor; scaleY shows both axes move
        // together.
        assertEquals(0.1f, photoView().getScaleY(), 1e-4);
        touch(MotionEvent.ACTION_MOVE, -1840, 2160);
        // 200 to 4000 is a factor of 20 on the clamped 0.1, giving 2; starting from an unclamped
        // 0.05 it would give 1.
        assertEquals(2f, photoView().getScaleX(), 1e-4);
        touch(MotionEvent.ACTION_MOVE, -19840, 20160);
        // 4000 to 40000 is a factor of 10, asking for 20, which is held at the cap of 10.
        assertEquals(10f, photoView().getScaleX(), 1e-4);
    }

    @Test
    public void frameAndTextFollowPrefs() throws Exception {
        choosePhoto();
        TouchImageView view = photoView();
        // The frame's position, size and margin are read from the view after the photo is shown.
        int x = view.getRectX(), y = view.getRectY(), m = view.getRectMargin();
        int w = view.getRectW(), h = view.getRectH();
        // The default frame keeps the 240:320 width-to-height ratio, whatever its pixel size.
        assertEquals(240f / 320f, (float) w / h, 0.01f);
        // In the framed rendering, a pixel half a margin right of the frame's x, at mid-height, is
        // red.
        assertEquals(Color.RED, view.getDisplayedBitmap(true).getPixel(x + m / 2, y + h / 2));
        Bitmap plain = view.getDisplayedBitmap(false);
        // At first the text is black along the inside bottom of the frame.
        int small = textRows(plain, y + m + h - 40, y + m + h, Color.BLACK);
        // More than five rows of black ink near the bottom, and none in the top 30 rows inside the
        // frame.
        assertTrue(small > 5);
        assertEquals(0, textRows(plain, y + m, y + m + 30, Color.BLACK));

        // Prefs are written straight to storage with no screen in between; the view is expected to
        // pick them up on its next read: a square frame, text on top, blue, size 12.
        Prefs.putInt(activity, "pic_width", 300);
        Prefs.putInt(activity, "pic_height", 300);
        Prefs.putBoolean(activity, "txton", false);
        Prefs.putInt(activity, "text_color", Color.BLUE);
        Prefs.putInt(activity, "txtsize", 12);
        // y and h are read again because a square frame changes them; m is taken as unchanged.
        y = view.getRectY();
        h = view.getRectH();
        assertEquals(view.getRectW(), h);
        plain = view.getDisplayedBitmap(false);
        // Size 12 text must span more than 1.6 times the rows of the default text, at the top, and
        // leave no blue at the bottom.
        assertTrue(textRows(plain, y + m, y + m + 60, Color.BLUE) > 1.6 * small);
        assertEquals(0, textRows(plain, y + m + h - 60, y + m + h, Color.BLUE));
    }

    @Test
    public void previewShowsTheFramedCropWithBorderAndBackReturns() throws Exception {
        choosePhoto();
        activity.findViewById(R.id.imgFlipHorizontal).performClick();
        // The editor's frame size, which the preview crop must match exactly.
        int w = photoView().getRectW(), h = photoView().getRectH();

        click(R.id.imgPreview);
        assertTrue(screen() instanceof ImagePreviewFragment);
        // The editor goes on the back stack under ImgDisp, so back returns to it.
        assertEquals("ImgDisp", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        Bitmap crop = bitmapOf(R.id.passportPhoto);
        assertEquals(w + "x" + h, crop.getWidth() + "x" + crop.getHeight());
        // The photo is wider than the frame and lies across its middle, flipped as shown.
        assertEquals(TR, crop.getPixel(w / 4, h / 2 - h / 8));
        assertEquals(BR, crop.getPixel(w / 4, h / 2 + h / 8));
        // The red border lines the crop's left and top edges.
        assertEquals(Color.RED, crop.getPixel(1, h / 3));
        assertEquals(Color.RED, crop.getPixel(w / 4, 0));
        // Text stays in the rows just above the bottom border.
        assertTrue(textRows(crop, h - 30, h - 3, Color.BLACK) > 5);

        back();
        assertTrue(screen() instanceof ImageDisplayFragment);
        // The editor still holds the full 400-wide photo: the crop did not replace it.
        assertEquals(400, shown().getWidth());
    }

    @Test
    public void previewWithoutPhotoOnlyToastsAndBorderFollowsPrefs() throws Exception {
        // With nothing picked, preview only toasts and keeps the editor.
        click(R.id.imgPreview);
        assertEquals("No image selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ImageDisplayFragment);

        choosePhoto();
        // border_color is read when the preview opens, with no restart.
        Prefs.putInt(activity, "border_color", Color.BLUE);
        click(R.id.imgPreview);
        Bitmap crop = bitmapOf(R.id.passportPhoto);
        assertEquals(Color.BLUE, crop.getPixel(1, crop.getHeight() / 3));

        back();
        // With the border off, the crop's left edge shows the photo itself; it is unflipped here,
        // so that is the top-left quarter.
        Prefs.putBoolean(activity, "showborder", false);
        click(R.id.imgPreview);
        crop = bitmapOf(R.id.passportPhoto);
        assertEquals(TL, crop.getPixel(1, crop.getHeight() / 3));
    }

    @Test
    public void settingsToolOpensTheSettingsScreen() {
        click(R.id.imgSetting);
        assertTrue(screen() instanceof SettingsFragment);
    }

    @Test
    public void menuItemsReachTheirActions() throws Exception {
        // The options menu is built during setup, so the menu clicks below reach the activity.
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.mnu_chooseimg));
        Uri photo = photoFile(400, 300);

        // clickMenuItem does not idle. answerPick does, and the later menu clicks that change
        // screen idle themselves.
        shadowOf(activity).clickMenuItem(R.id.mnu_chooseimg);
        answerPick(Activity.RESULT_OK, new Intent().setData(photo));

        shadowOf(activity).clickMenuItem(R.id.mnu_fliphorizontal);
        assertQuarters(shown(), TR, TL, BR, BL);
        shadowOf(activity).clickMenuItem(R.id.mnu_flipvertical);
        assertQuarters(shown(), BR, BL, TR, TL);

        rotate(R.id.mnu_rotateleft, true);
        assertEquals(-90, photoView().rotationAngle);
        // A left turn and then a right turn bring the angle back to 0.
        rotate(R.id.mnu_rotateright, true);
        assertEquals(0, photoView().rotationAngle);

        shadowOf(activity).clickMenuItem(R.id.mnu_preview);
        idle(0);
        assertTrue(screen() instanceof ImagePreviewFragment);
        back();
        shadowOf(activity).clickMenuItem(R.id.mnu_preference);
        idle(0);
        assertTrue(screen() instanceof SettingsFragment);
    }
}
