/*
 * Shows a bitmap handed in through setSourceBitmap and lets the user change it, save it as a JPEG
 * or share it. setSourceBitmap keeps the bitmap as currentBitmap and draws a separate copy into
 * originalBitmap for reset. Starting brightness, contrast, hue or saturation takes the bitmap on
 * screen as the new base and moves the single seek bar to that mode's stored value. Each later bar
 * move then redraws a fresh bitmap from that base through a color matrix, so changes made in
 * earlier modes stack. onViewCreated describes currentBitmap, so a bitmap must be set before the
 * view is created.
 */
package com.quanotra.formphoto.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.prefs.RatePrefs;
import com.quanotra.basemodule.util.CommonUtils;
import com.quanotra.basemodule.util.Dialogs;
import com.quanotra.formphoto.FormPhotoActivity;
import com.quanotra.formphoto.R;
import com.quanotra.formphoto.ui.ImageViewHelper;
import com.quanotra.formphoto.comp.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class ImagePreviewFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private Context context = null;

    /**
     * Changed only when setSourceBitmap gets a non-null path; while set, onCreateView fills the
     * info text.
     */
    private String savedPath = null;

    /**
     * Base for bar changes. The start methods replace it with the bitmap on screen, and reset
     * replaces it with originalBitmap.
     */
    private Bitmap currentBitmap = null;

    /**
     * Drawn as a separate bitmap in setSourceBitmap, so later drawing into the bitmap passed in
     * does not reach it.
     */
    private Bitmap originalBitmap = null;

    private TouchImageView photoView = null;

    private AppCompatTextView infoText = null;

    private AppCompatImageView shareButton = null;

    private AppCompatImageView saveButton = null;

    private AppCompatImageView brightnessButton = null;

    private AppCompatImageView contrastButton = null;

    private AppCompatImageView hueButton = null;

    private AppCompatImageView saturationButton = null;

    private AppCompatImageView blackWhiteButton = null;

    private AppCompatImageView resetButton = null;

    private AppCompatImageView[] toolButtons = null;

    private AppCompatSeekBar adjustSeekBar = null;

    private RelativeLayout seekBarLayout = null;

    private AppCompatTextView seekBarValue = null;

    /**
     * Stored in seek bar units, where 255 is neutral and the label shows value - 255. Each mode
     * keeps its own value, so returning to a mode restores its bar position.
     */
    private int brightnessValue = 255;
    private int contrastValue   = 255;
    private int hueValue        = 255;
    private int saturationValue = 255;

    /**
     * setProgress fires onProgressChanged (not from the user, and only when the value changes).
     * This flag swallows that one callback, so selecting a mode only moves the bar and applies
     * nothing.
     */
    private boolean ignoreProgress = false;

    /**
     * Null until a start method runs; onProgressChanged switches on it.
     */
    private AdjustmentMode currentAdjustment = null;

    private enum AdjustmentMode {
        BRIGHTNESS, CONTRAST, HUE, SATURATION, LIGHTNESS
    }

    /**
     * Limits v to [-a, a] for a >= 0. For example, clamp(200, 180) = 180 and clamp(-90, 180) =
     * -90.
     */
    protected static float clamp(float v, float a) {
        return Math.min(a, Math.max(-a, v));
    }

    private void showSeekBar() {
        if (seekBarLayout.getVisibility() != View.VISIBLE) {
            seekBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the source through the filter into a new bitmap of the same size and config, and shows
     * that. The source is never drawn into, so repeated bar moves always start from the same base
     * instead of compounding.
     */
    private void applyColorMatrix(Bitmap source, ColorMatrix cm) {
        Bitmap newBitmap = Bitmap.createBitmap(source
                .getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(source, 0f, 0f, paint);

        photoView.setImageBitmap(newBitmap);
    }

    /**
     * Works from currentBitmap, the base taken at the last mode start or reset. The grey result
     * therefore drops any bar change made on top of that base, and the next mode start takes the
     * grey image as its base.
     */
    private void applyBlackWhite(boolean update) {
        if (update) {
            ImageViewHelper.shakeView(context, blackWhiteButton);
            ImageViewHelper.highlightSelected(blackWhiteButton.getId(), toolButtons);
        }

        seekBarLayout.setVisibility(View.GONE);
        // Saturation 0 maps each pixel to its luminance, so the whole image turns grey.
        applySaturation(currentBitmap, 0f);
    }

    /**
     * Writes the bitmap as a JPEG into a folder named after the app under external storage. It
     * returns the absolute path, or null on any exception, and both callers check for null.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File folder = new File(root + "/" + context.getString(R.string.app_name));
        folder.mkdirs();

        Random random = new Random();

        // The number starts random in 0..9999 and moves on past every name already taken, so no
        // earlier photo is replaced.
        int number = random.nextInt(10000);
        File croppedFile = new File(folder, "photo-" + number + ".jpg");
        while (croppedFile.exists()) {
            croppedFile = new File(folder, "photo-" + ++number + ".jpg");
        }

        CommonUtils.logWithTestReport(context,
                "ImgPreview", croppedFile.getAbsolutePath(), false);

        if (croppedFile.exists()) {
            croppedFile.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(croppedFile)) {

            // The saved quality preference is used if there is one, otherwise 90.
            int quality = Prefs.getInt(context, "quality", 90);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

            fos.flush();
            fos.close();

            Dialogs.showToast(context, "File saved at: "
                           + croppedFile.getAbsolutePath());
        } catch (Exception ex) {
            CommonUtils.logWithTestReport(context, "ImgPreview", ex.toString(), true);
            return null;
        }

        return croppedFile.getAbsolutePath();
    }

    /**
     * The flag is raised before setProgress, so the callback that call may trigger is dropped. If
     * the bar already shows the value, no callback comes and the flag stays raised. User drags are
     * not affected, since they arrive with fromUser true.
     */
    private void startBrightness(boolean update) {
        if (update) {
            ImageViewHelper.shakeView(context, brightnessButton);
            ImageViewHelper.highlightSelected(brightnessButton.getId(), toolButtons);
        }

        // Re-reading the bitmap on screen makes any earlier adjustment part of the new base.
        currentBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        photoView.setImageBitmap(currentBitmap);

        ignoreProgress = true;
        currentAdjustment = AdjustmentMode.BRIGHTNESS;

        adjustSeekBar.setProgress(brightnessValue);
        // A stored 255 reads as 0 in the label.
        seekBarValue.setText(String.valueOf(brightnessValue - 255));
        showSeekBar();
    }

    /**
     * Same steps as startBrightness, using the contrast value.
     */
    private void startContrast(boolean update) {
        if (update) {
            ImageViewHelper.shakeView(context, contrastButton);
            ImageViewHelper.highlightSelected(contrastButton.getId(), toolButtons);
        }

        currentBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        photoView.setImageBitmap(currentBitmap);

        ignoreProgress = true;
        currentAdjustment = AdjustmentMode.CONTRAST;

        adjustSeekBar.setProgress(contrastValue);
        seekBarValue.setText(String.valueOf(contrastValue - 255));
        showSeekBar();
    }

    /**
     * Same steps as startBrightness, using the hue value.
     */
    private void startHue(boolean update) {
        if (update) {
            ImageViewHelper.shakeView(context, hueButton);
            ImageViewHelper.highlightSelected(hueButton.getId(), toolButtons);
        }

        currentBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        photoView.setImageBitmap(currentBitmap);

        ignoreProgress = true;
        currentAdjustment = AdjustmentMode.HUE;

        adjustSeekBar.setProgress(hueValue);
        seekBarValue.setText(String.valueOf(hueValue - 255));
        showSeekBar();
    }

    /**
     * Restores the untouched copy from setSourceBitmap, as shown and as the base, and resets all
     * four values to neutral. currentAdjustment is left as it was.
     */
    private void resetAdjustments(boolean update) {
        if (update) {
            ImageViewHelper.shakeView(context, resetButton);
            ImageViewHelper.highlightSelected(resetButton.getId(), toolButtons);
        }

        // The flag is raised here too, though no setProgress follows, so the next progress change
        // that does not come from the user is dropped.
        ignoreProgress = true;

        brightnessValue = 255;
        contrastValue   = 255;
        hueValue        = 255;
        saturationValue = 255;

        // currentBitmap becomes originalBitmap itself, not a copy. applyColorMatrix never draws
        // into its source, so the copy stays untouched.
        currentBitmap = originalBitmap;
        photoView.setImageBitmap(originalBitmap);
        seekBarLayout.setVisibility(View.GONE);

        ((FormPhotoActivity) context).showInterstitial(0);
    }

    /**
     * Same steps as startBrightness, using the saturation value.
     */
    private void startSaturation(boolean update) {
        if (update) {
            ImageViewHelper.shakeView(context, saturationButton);
            ImageViewHelper.highlightSelected(saturationButton.getId(), toolButtons);
        }

        currentBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        photoView.setImageBitmap(currentBitmap);

        ignoreProgress = true;
        currentAdjustment = AdjustmentMode.SATURATION;

        adjustSeekBar.setProgress(saturationValue);
        seekBarValue.setText(String.valueOf(saturationValue - 255));
        showSeekBar();
    }

    private void shareImage(boolean update) {
        if (update) {
            ImageViewHelper.shakeView(context, shareButton);
            ImageViewHelper.highlightSelected(shareButton.getId(), toolButtons);
        }

        // The action is recorded before the save, so it counts even if saving fails.
        RatePrefs.registerAction(context);

        // Shares what is on screen, adjustments included, by saving it first.
        Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        String path = saveBitmapToFile(bitmap);

        if (path == null || path.isEmpty()) {
            Dialogs.showToast(context, "Photo could not saved. Please try later.");
            return;
        }

        String info = describeBitmap(bitmap);

        infoText.setText(info + "\nFile Save at: " + path);

        File fileObj = new File(path);
        // The FileProvider authority is the package name plus ".provider". For example, package
        // x.y gives x.y.provider, which has to match the provider the app declares.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext()
                           .getPackageName() + ".provider", fileObj);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");

        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    public String describeBitmap(Bitmap bitmap) {
        // For example, a 600 x 800 bitmap gives "Photo Resolution: Width: 600, Height: 800 (in
        // pixels)".
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();

        return "Photo Resolution: Width: " + width + ", Height: " + height
               + " (in pixels)";
    }

    // Rotates the hue around the luminance axis; degree is clamped to [-180, 180]
    public void applyHueRotate(Bitmap source, float degree) {
        ColorMatrix cm = new ColorMatrix();

        // Converts degrees to radians after clamping. For example, 90 gives π/2, and 270 is cut to
        // 180 and gives π.
        float a = clamp(degree, 180f) / 180f * (float) Math.PI;

        // A zero angle shows the source unrotated.
        if (a == 0f) {
            photoView.setImageBitmap(source);
            return;
        }

        float cosVal = (float) Math.cos(a);
        float sinVal = (float) Math.sin(a);

        // The three weights sum to 1.0. Each of the first three matrix rows then sums to 1 for any
        // angle, so a grey pixel with equal R, G and B keeps its value.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;

        // Row-major 4 x 5 color matrix with rows R, G, B, A. The offset column is 0, and the
        // fourth row passes alpha through unchanged.
        float[] mat = new float[]{  lumR + cosVal * (1 - lumR) + sinVal * ( - lumR ),
                lumG + cosVal * ( - lumG ) + sinVal * ( - lumG ),
                lumB + cosVal * ( - lumB ) + sinVal * (1 - lumB),
                0f, 0f, lumR + cosVal * ( - lumR ) + sinVal * 0.143f,
                lumG + cosVal * (1 - lumG) + sinVal * 0.140f,
                lumB + cosVal * ( - lumB ) + sinVal * ( - 0.283f),
                0f, 0f, lumR + cosVal * ( - lumR ) + sinVal * ( - (1 - lumR )),
                lumG + cosVal * ( - lumG ) + sinVal * lumG,
                lumB + cosVal * (1 - lumB ) + sinVal * lumB,
                0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f };

        // postConcat onto a new identity matrix leaves cm equal to this matrix.
        cm.postConcat(new ColorMatrix(mat));

        applyColorMatrix(source, cm);
    }

    /**
     * Each color channel becomes contrast * c + brightness, clamped to 0..255 by the filter. For
     * example, contrast 1 and brightness -55 turn 200 into 145. Alpha is kept.
     */
    public void applyBrightnessContrast(Bitmap source, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(
                new float[]{ contrast, 0, 0, 0, brightness, 0, contrast, 0, 0, brightness,
                             0, 0, contrast, 0, brightness, 0, 0, 0, 1, 0 });

        applyColorMatrix(source, cm);
    }

    public void setSourceBitmap(Bitmap bitmap, String path) {
        if (path != null) {
            savedPath = path;
        }

        // A null bitmap keeps the bitmaps from an earlier call. currentBitmap is the passed object
        // itself, while originalBitmap is a drawn copy.
        if (bitmap != null) {
            currentBitmap = bitmap;

            originalBitmap = Bitmap.createBitmap(bitmap
                    .getWidth(), bitmap.getHeight(), bitmap.getConfig());

            Canvas canvas = new Canvas(originalBitmap);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
        }
    }

    public void applySaturation(Bitmap source, float saturation) {
        ColorMatrix cm = new ColorMatrix();
        // 1 leaves colors unchanged and 0 makes them grey. Values in between blend toward grey,
        // and values above 1 go past the original.
        cm.setSaturation(saturation);

        applyColorMatrix(source, cm);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imgpreview, container, false);

        photoView = view.findViewById(R.id.passportPhoto);
        photoView.setDrawRect(false);
        photoView.setDrawTxt(false);

        // The tiled pattern shows behind the photo wherever the photo does not cover the view.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.bg_imgview);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        photoView.setBackgroundDrawable(drawable);

        infoText = view.findViewById(R.id.tvBmpLocation);

        if (savedPath != null) {
            infoText.setText(describeBitmap(currentBitmap));
        }

        if (currentBitmap != null) {
            photoView.setImageBitmap(currentBitmap);
        }

        adjustSeekBar = view.findViewById(R.id.seekBarBrightness);
        adjustSeekBar.setOnSeekBarChangeListener(this);

        saveButton = view.findViewById(R.id.imgSaveImg);
        saveButton.setOnClickListener(v -> {
            // Saves the bitmap on screen and shows its size and path only on success. The rate
            // action and the interstitial happen whether or not the save worked.
            Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
            String path = saveBitmapToFile(bitmap);

            if (path != null && !path.isEmpty()) {
                String info = describeBitmap(bitmap);
                infoText.setText(info + "\nFile Save at: " + path);
            }

            RatePrefs.registerAction(context);
            ((FormPhotoActivity) context).showInterstitial(0);
        });

        shareButton = view.findViewById(R.id.imgSharePhoto);
        shareButton.setOnClickListener(v -> shareImage(true));

        // Seek buttons
        brightnessButton = view.findViewById(R.id.imgBrightness);
        brightnessButton.setOnClickListener(v -> startBrightness(true));

        contrastButton = view.findViewById(R.id.imgContrast);
        contrastButton.setOnClickListener(v -> startContrast(true));

        hueButton = view.findViewById(R.id.imgHue);
        hueButton.setOnClickListener(v -> startHue(true));

        saturationButton = view.findViewById(R.id.imgSaturation);
        saturationButton.setOnClickListener(v -> startSaturation(true));

        blackWhiteButton = view.findViewById(R.id.imgBlackWhite);
        blackWhiteButton.setOnClickListener(v -> applyBlackWhite(true));

        resetButton = view.findViewById(R.id.imgReset);
        resetButton.setOnClickListener(v -> resetAdjustments(true));

        seekBarLayout = view.findViewById(R.id.rlSeekbar);
        seekBarValue = view.findViewById(R.id.tvSeekBarValue);

        toolButtons = new AppCompatImageView[]{ shareButton, saveButton, brightnessButton, contrastButton,
                                                hueButton, saturationButton, blackWhiteButton, resetButton };

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only a change the code itself caused is dropped, and it is dropped once. The flag is
        // then cleared so later changes apply.
        if (ignoreProgress && !fromUser) {
            ignoreProgress = false;
            return;
        }

        // Maps progress to each effect. Hue uses value - 255 degrees, e.g. 345 gives 90.
        // Saturation uses value / 255, so 255 gives 1.0 (unchanged) and 0 gives 0 (grey).
        // Brightness uses an offset of value - 255. Contrast uses value / 255, so 255 gives 1.0,
        // with a fixed +1 offset.
        int value = seekBar.getProgress();
        seekBarValue.setText(String.valueOf(value - 255));

        // Each case works from currentBitmap and not from the bitmap on screen, so moving the bar
        // back restores the base. For example, brightness 300 adds 45 to each channel, and
        // contrast 510 doubles each channel and adds 1.
        switch (currentAdjustment) {
            case HUE:
                hueValue = value;
                applyHueRotate(currentBitmap, value - 255);
            break;

            case SATURATION:
                saturationValue = value;
                applySaturation(currentBitmap, value / 255f);
            break;

            case BRIGHTNESS:
                brightnessValue = value;
                applyBrightnessContrast(currentBitmap, 1f, (value - 255));
            break;

            case CONTRAST:
                contrastValue = value;
                applyBrightnessContrast(currentBitmap, value / 255f, 1f);
            break;
            // No shown code sets this mode, and it applies nothing.
            case LIGHTNESS:
            default:
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // ignore
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // ignore
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Image Preview");
        // currentBitmap must be set by now, since describeBitmap reads its width and height.
        infoText.setText(describeBitmap(currentBitmap));
    }

}
