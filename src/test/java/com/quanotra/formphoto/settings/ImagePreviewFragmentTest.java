/*
 * Robolectric tests cover the preview screen that displayBitmap opens: four colour adjustments
 * sharing one seek bar, black and white, reset, save and share. A 40x30 gradient gives every pixel
 * a different colour, so assertAdjusted can check each one against a formula. Each adjustment is
 * expected to start from the bitmap shown when its tool was picked. A Host subclass records
 * showInterstitial calls. The saved JPEG, in the app-named folder under external storage, is
 * compared byte for byte with a fresh encoding of the shown bitmap.
 */
package com.quanotra.formphoto.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.prefs.RatePrefs;
import com.quanotra.formphoto.FormPhotoActivity;
import com.quanotra.formphoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewFragmentTest {

    /** The launcher activity, noting each showInterstitial call before it shows the ad. */
    public static class Host extends FormPhotoActivity {
        /**
         * The showAfterCount of each call, in order; cleared after setup so only the preview's own
         * calls count.
         */
        final List<Integer> ads = new ArrayList<>();

        @Override
        public void showInterstitial(int showAfterCount) {
            ads.add(showAfterCount);
            // The real method still runs, so the test sees the app's own behaviour as well as the
            // record.
            super.showInterstitial(showAfterCount);
        }
    }

    interface Formula {
        /**
         * Expected red, green and blue from a base pixel's channels, as floats that may fall
         * outside 0 to 255; assertAdjusted clamps them.
         */
        float[] of(float r, float g, float b);
    }

    private Host activity;
    private Bitmap photo;
    private SeekBar bar;

    @Before
    public void openPreview() {
        activity = Robolectric.buildActivity(Host.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The test keeps photo and hands over only an immutable copy, so photo stays the untouched
        // original for the reset and black-and-white checks. Channels are 40 + 4x, 50 + 5y and 190
        // - 3x; at x = 39, y = 29 they are 196, 195 and 73, so the base never clips.
        photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                photo.setPixel(x, y, Color.rgb(40 + x * 4, 50 + y * 5, 190 - x * 3));
            }
        }
        // What the editor's preview button hands over.
        activity.displayBitmap(photo.copy(Bitmap.Config.ARGB_8888, false), null);
        ShadowLooper.idleMainLooper();
        // The handover must have switched the container to the preview.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof ImagePreviewFragment);
        bar = activity.findViewById(R.id.seekBarBrightness);
        activity.ads.clear();
        // The start's permission request is not the preview's.
        shadowOf(activity).clearNextStartedActivities();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.passportPhoto)).getDrawable()).getBitmap();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Moves the bar to value as a user does with the arrow keys (fromUser true). */
    private void move(int value) {
        // Setting the key increment to the whole distance lets one arrow press land exactly on
        // value, and key moves reach the listener with fromUser true, which setProgress would not
        // give.
        int step = value - bar.getProgress();
        int code = step > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        bar.setKeyProgressIncrement(Math.abs(step));
        bar.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        assertEquals(value, bar.getProgress());
    }

    private void assertBar(int progress) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSeekbar).getVisibility());
        assertEquals(progress, bar.getProgress());
        // The label shows progress minus 255, so 255 reads 0 and 300 reads 45.
        assertEquals(String.valueOf(progress - 255), text(R.id.tvSeekBarValue));
    }

    private void assertAdjusted(Bitmap base, Formula f) {
        Bitmap out = shown();
        assertEquals(base.getWidth(), out.getWidth());
        // Every pixel is compared; a tolerance of 2 absorbs rounding in the colour matrix.
        for (int x = 0; x < base.getWidth(); x++) {
            for (int y = 0; y < base.getHeight(); y++) {
                int p = base.getPixel(x, y);
                int q = out.getPixel(x, y);
                float[] e = f.of(Color.red(p), Color.green(p), Color.blue(p));
                int[] got = {Color.red(q), Color.green(q), Color.blue(q)};
                for (int i = 0; i < 3; i++) {
                    // Expected values are clamped to 0..255 before comparing, since the shown
                    // bitmap holds only those.
                    assertEquals("pixel " + x + "," + y, Math.max(0f, Math.min(255f, e[i])), got[i], 2f);
                }
            }
        }
    }

    private static float lum(float r, float g, float b) {
        // The three weights add to exactly 1.000, so a grey pixel keeps its value.
        return 0.213f * r + 0.715f * g + 0.072f * b;
    }

    private File appFolder() {
        // The folder that save and share write into, named after the app.
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding the shown bitmap again at the same quality must reproduce the saved file byte
        // for byte.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    @Test
    public void adjustmentsFollowTheirFormulasFromTheBaseTakenWhenPicked() {
        Bitmap base = shown();
        // Each tool starts at the neutral 255.
        click(R.id.imgBrightness);
        assertBar(255);
        // Picking another tool leaves the bar where it is; the user's first move still counts.
        click(R.id.imgContrast);
        assertBar(255);
        move(300);
        assertEquals("45", text(R.id.tvSeekBarValue));
        // c = 300 / 255 ≈ 1.176, plus an offset of 1, so a red of 40 becomes about 48.1.
        float c = 300 / 255f;
        assertAdjusted(base, (r, g, b) -> new float[]{r * c + 1, g * c + 1, b * c + 1});

        // base is read again before each tool, so each formula is checked against what was shown
        // when that tool was picked.
        base = shown();
        click(R.id.imgBrightness);
        assertBar(255);
        move(330);
        // Moving to 330 and back to 300 gives +45, not +75 and then +45: every move is applied to
        // the base, never on top of the last result.
        move(300);
        assertAdjusted(base, (r, g, b) -> new float[]{r + 45, g + 45, b + 45});

        base = shown();
        click(R.id.imgHue);
        assertBar(255);
        // Progress 345 is 90 above neutral.
        move(345);
        // 90 degrees: the fragment's matrix with cos 0 and sin 1.
        assertAdjusted(base, (r, g, b) -> new float[]{b, 0.356f * r + 0.855f * g - 0.211f * b,
                -0.574f * r + 1.430f * g + 0.144f * b});

        base = shown();
        click(R.id.imgSaturation);
        assertBar(255);
        move(280);
        assertAdjusted(base, (r, g, b) -> {
            float l = lum(r, g, b);
            // s = 280 / 255 ≈ 1.098 pushes each channel further from the pixel's luminance.
            float s = 280 / 255f;
            return new float[]{l + s * (r - l), l + s * (g - l), l + s * (b - l)};
        });

        // Each tool keeps its own bar position when picked again.
        click(R.id.imgContrast);
        assertBar(300);
        click(R.id.imgHue);
        assertBar(345);
    }

    @Test
    public void blackWhiteMakesGreyAndResetRestoresTheUntouchedPhoto() {
        click(R.id.imgBrightness);
        // Black and white ignores the brightness just applied: the grey comes from the untouched
        // photo.
        move(400);
        click(R.id.imgBlackWhite);
        // Black and white has no bar.
        assertEquals(View.GONE, activity.findViewById(R.id.rlSeekbar).getVisibility());
        assertAdjusted(photo, (r, g, b) -> new float[]{lum(r, g, b), lum(r, g, b), lum(r, g, b)});

        click(R.id.imgSaturation);
        move(300);
        click(R.id.imgReset);
        // Reset brings back the very pixels handed over, hides the bar and asks for an
        // interstitial once, with 0.
        assertTrue(shown().sameAs(photo));
        assertEquals(View.GONE, activity.findViewById(R.id.rlSeekbar).getVisibility());
        assertEquals(Collections.singletonList(0), activity.ads);
        // Every bar is back at neutral after reset.
        click(R.id.imgBrightness);
        assertBar(255);
        click(R.id.imgSaturation);
        assertBar(255);

        // Black and white after a reset starts from the untouched photo, not the last base.
        click(R.id.imgBrightness);
        move(400);
        click(R.id.imgContrast);
        click(R.id.imgReset);
        click(R.id.imgBlackWhite);
        assertAdjusted(photo, (r, g, b) -> new float[]{lum(r, g, b), lum(r, g, b), lum(r, g, b)});
    }

    @Test
    public void saveWritesTheShownPhotoAtTheQualitySetting() throws Exception {
        click(R.id.imgBrightness);
        // Brightened, so the saved file differs from the untouched photo.
        move(300);
        // Rating is not offered before a save and is offered after it.
        assertFalse(RatePrefs.canAsk(activity));
        click(R.id.imgSaveImg);

        File[] files = appFolder().listFiles();
        assertEquals(1, files.length);
        File file = files[0];
        // The name is photo-N.jpg with one to four digits, N chosen by the app.
        assertTrue(file.getName().matches("photo-\\d{1,4}\\.jpg"));
        assertEquals("File saved at: " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals("Photo Resolution: Width: 40, Height: 30 (in pixels)\nFile Save at: " + file.getAbsolutePath(),
                text(R.id.tvBmpLocation));
        assertTrue(RatePrefs.canAsk(activity));
        assertEquals(Collections.singletonList(0), activity.ads);
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(40, decoded.getWidth());
        assertEquals(30, decoded.getHeight());
        byte[] at90 = Files.readAllBytes(file.toPath());
        // With no quality stored, the file matches an encoding at 90.
        assertArrayEquals(jpeg(shown(), 90), at90);

        // The settings screen stores its quality under the same key.
        Prefs.putInt(activity, "quality", 30);
        // Deleting the first file leaves the new one as the folder's only entry.
        assertTrue(file.delete());
        click(R.id.imgSaveImg);
        byte[] at30 = Files.readAllBytes(appFolder().listFiles()[0].toPath());
        assertArrayEquals(jpeg(shown(), 30), at30);
        // Lower quality gives a smaller file for the same bitmap.
        assertTrue(at30.length < at90.length);

        // No photo is replaced: with every number up to 9999 taken, the next one is used.
        for (int n = 0; n < 10000; n++) {
            // Fills photo-0 to photo-9999. The save then takes photo-10000, five digits, with the
            // same bytes as before, since neither the photo nor the quality changed.
            new File(appFolder(), "photo-" + n + ".jpg").createNewFile();
        }
        click(R.id.imgSaveImg);
        assertArrayEquals(at30, Files.readAllBytes(new File(appFolder(), "photo-10000.jpg").toPath()));
    }

    @Test
    public void shareSavesThenOffersTheFileThroughTheProvider() throws Exception {
        // Share saves first, with the same toast, label and rating effect as save.
        click(R.id.imgSharePhoto);

        File file = appFolder().listFiles()[0];
        assertEquals("File saved at: " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(text(R.id.tvBmpLocation).endsWith("\nFile Save at: " + file.getAbsolutePath()));
        assertTrue(RatePrefs.canAsk(activity));

        // The chooser wraps an ACTION_SEND whose stream is a content URI under the app's provider
        // authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.quanotra.formphoto.provider", uri.getAuthority());
        // Reading through the content resolver must give the saved file's bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            assertArrayEquals(Files.readAllBytes(file.toPath()), out.toByteArray());
        }
        assertArrayEquals(jpeg(shown(), 90), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareWhoseSaveFailsSharesNothing() throws Exception {
        // A file stands where the app's folder should be, so no photo can be written in it.
        assertTrue(appFolder().createNewFile());
        // The label before sharing, to show that a failed save leaves it unchanged.
        String info = text(R.id.tvBmpLocation);

        click(R.id.imgSharePhoto);
        assertEquals("Photo could not saved. Please try later.", ShadowToast.getTextOfLatestToast());
        // No chooser starts when the save fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(info, text(R.id.tvBmpLocation));
        // The blocking file is left where it was.
        assertTrue(appFolder().isFile());
    }
}
