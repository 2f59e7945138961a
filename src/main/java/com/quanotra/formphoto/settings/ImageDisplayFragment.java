/*
 * Lets the user pick an image, flip or turn it, pinch-zoom it and crop it to a preview. A picked
 * image is decoded, shrunk to at most 3500 px per side, kept in photoImage and shown in a
 * TouchImageView. Previewing cuts the view's rectangle out of the displayed bitmap, may draw a
 * border, and hands the result to the activity. Toolbar buttons and menu items call the same
 * private actions, each of which shakes its button and highlights it among toolButtons. context
 * and the zoom detector are set in onAttach and activity in onViewCreated, so the actions work
 * only after both have run.
 */
package com.quanotra.formphoto.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.util.CommonUtils;
import com.quanotra.basemodule.util.Dialogs;
import com.quanotra.basemodule.util.LoadingDialog;
import com.quanotra.formphoto.FormPhotoActivity;
import com.quanotra.formphoto.R;
import com.quanotra.formphoto.ui.ImageViewHelper;
import com.quanotra.formphoto.comp.TouchImageView;

import java.io.IOException;

public class ImageDisplayFragment extends Fragment implements View.OnTouchListener {

    /**
     * Set in onViewCreated. It is null before then, and the casts to FormPhotoActivity rely on it.
     */
    private FragmentActivity activity = null;

    /**
     * Set in onAttach. Toasts, prefs and the button animations all use it.
     */
    private Context context = null;
    private TouchImageView imageView = null;

    /**
     * Holds the shrunk bitmap from the last pick. It lives on the fragment rather than the view,
     * so onStart can put it back after the view is rebuilt, and previewImage treats null as
     * "nothing picked".
     */
    private Bitmap photoImage = null;

    private AppCompatImageView settingsButton = null;
    private AppCompatImageView chooseButton = null;
    private AppCompatImageView flipHorizontalButton = null;
    private AppCompatImageView flipVerticalButton = null;
    private AppCompatImageView rotateLeftButton = null;
    private AppCompatImageView rotateRightButton = null;
    private AppCompatImageView previewButton = null;

    /**
     * Built in onCreateView and passed to highlightSelected, so the helper can mark one button
     * among the seven.
     */
    private AppCompatImageView[] toolButtons = null;

    private ScaleGestureDetector scaleDetector = null;
    /**
     * Product of every pinch step since the fragment was made, kept within 0.1 to 10 by
     * ZoomListener.
     */
    private float scaleFactor = 1.0f;

    private Uri imageUri = null;

    // Shrinks the bitmap by 20% steps until both sides are at most 3500 px
    private Bitmap scaleDown(Bitmap srcBitmap) {
        int ww = srcBitmap.getWidth();
        int hh = srcBitmap.getHeight();

        // The method calls itself until both sides fit. For example, 5000 x 3000 becomes 4000 x
        // 2400 and then 3200 x 1920, where it stops. A bitmap that already fits comes back as the
        // same object.
        if (ww > 3500 || hh > 3500) {
            int dw = (int) (ww * 0.80f);
            int dh = (int) (hh * 0.80f);

            srcBitmap = Bitmap.createScaledBitmap(srcBitmap, dw, dh, true);
            return scaleDown(srcBitmap);
        } else {
            return srcBitmap;
        }
    }

    /**
     * Passes true to flip. flipVertical passes false; both change only the view, not photoImage.
     */
    private void flipHorizontal() {
        ImageViewHelper.shakeView(context, flipHorizontalButton);
        ImageViewHelper.highlightSelected(flipHorizontalButton.getId(), toolButtons);
        imageView.flip(true);
    }

    private void flipVertical() {
        ImageViewHelper.shakeView(context, flipVerticalButton);
        ImageViewHelper.highlightSelected(flipVerticalButton.getId(), toolButtons);
        imageView.flip(false);
    }

    private void chooseImage() {
        ImageViewHelper.shakeView(context, chooseButton);
        ImageViewHelper.highlightSelected(chooseButton.getId(), toolButtons);

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // A null result intent ends the callback silently. A result without a URI shows a toast
        // instead.
        CommonUtils.launchForResult((AppCompatActivity) activity, intent, (data, resultCode) -> {
            if (data == null) {
                return;
            }

            imageUri = data.getData();

            if (imageUri != null) {
                try {
                    // Decodes the full image before scaleDown, so a very large pick is held whole
                    // in memory for a moment. Decode errors are logged and shown as a toast.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(),
                            imageUri);

                    photoImage = scaleDown(bitmap);
                    imageView.setImageBitmap(photoImage);
                } catch (RuntimeException | IOException rex) {
                    CommonUtils.logWithTestReport(context, "ImgDisp", rex.getLocalizedMessage(), true);
                    Dialogs.showToast(context, rex.getLocalizedMessage());
                }
            } else {
                Dialogs.showToast(context, "No file Selected.");
            }
        });
    }

    private void openSettings() {
        ImageViewHelper.shakeView(context, settingsButton);
        // Replaces this fragment with the settings screen under the tag "ImgDisp".
        ImageViewHelper.highlightSelected(settingsButton.getId(), toolButtons);
        ((FormPhotoActivity) activity).replaceFragment(new SettingsFragment(), "ImgDisp");
    }

    private void previewImage() {
        // Without a picked image there is nothing to crop, so the method stops before the button
        // feedback.
        if (photoImage == null) {
            Dialogs.showToast(context, "No image selected.");
            return;
        }

        ImageViewHelper.shakeView(context, previewButton);
        ImageViewHelper.highlightSelected(previewButton.getId(), toolButtons);

        boolean showBorder = Prefs.getBoolean(context, "showborder", true);

        // Takes the bitmap as the view currently shows it, so flips and turns are part of the
        // crop.
        Bitmap bitmap = imageView.getDisplayedBitmap(false);

        if (bitmap != null) {
            int margin = imageView.getRectMargin();

            // The crop's origin is the rectangle's corner moved by the margin on both axes. For
            // example, rect x 10 with margin 5 starts at column 15. Its size is the rectangle's
            // width and height.
            bitmap = Bitmap.createBitmap(bitmap, imageView.getRectX() + margin, imageView.getRectY() + margin, imageView.getRectW(),
                    imageView.getRectH());

            if (showBorder) {
                // A 4 dp stroke is turned into pixels for this screen's density.
                int borderWidth = (int) CommonUtils.convertDimension(TypedValue.COMPLEX_UNIT_DIP, 4, (AppCompatActivity) context);
                Canvas canvas = new Canvas(bitmap);

                Paint paint = new Paint();
                // A stored border_color wins over the built-in default.
                paint.setColor(Prefs.getInt(context, "border_color", 0xffff0000));

                paint.setStrokeWidth(borderWidth);
                paint.setStyle(Paint.Style.STROKE);

                // The stroke is centred on the rectangle's edges, so about half its width lies
                // outside the bitmap and only the inner half shows.
                canvas.drawRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), paint);
            }

            ((FormPhotoActivity) activity).displayBitmap(bitmap, null);
        } else {
            Dialogs.showToast(context, "Bitmap is null.");
        }
    }

    private void rotateLeft() {
        ImageViewHelper.shakeView(context, rotateLeftButton);
        ImageViewHelper.highlightSelected(rotateLeftButton.getId(), toolButtons);

        // The loading dialog stays up for a fixed second. After that it is dismissed and the turn
        // is made on the thread that made the Handler.
        LoadingDialog.show(context, "Please wait, while processing...");

        new Handler().postDelayed(() -> {
            LoadingDialog.dismiss();
            // Passes true to rotate; rotateRight passes false.
            imageView.rotate(true);
        }, 1000);

    }

    private void rotateRight() {
        ImageViewHelper.shakeView(context, rotateRightButton);
        ImageViewHelper.highlightSelected(rotateRightButton.getId(), toolButtons);

        LoadingDialog.show(context, "Please wait, while processing...");

        new Handler().postDelayed(() -> {
            LoadingDialog.dismiss();
            imageView.rotate(false);
        }, 1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // onTouch relies on this detector, so touches reach it only after onAttach has run.
        scaleDetector = new ScaleGestureDetector(this.context, new ZoomListener());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.imgview_menus, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.frag_imagedisplay, container, false);

        imageView = view.findViewById(R.id.imgView);
        imageView.setOnTouchListener(this);
        imageView.setMinZoom(-1);

        chooseButton = view.findViewById(R.id.imgChooseImg);
        chooseButton.setOnClickListener(v -> chooseImage());

        previewButton = view.findViewById(R.id.imgPreview);
        previewButton.setOnClickListener(v -> previewImage());

        flipHorizontalButton = view.findViewById(R.id.imgFlipHorizontal);
        flipHorizontalButton.setOnClickListener(v -> flipHorizontal());

        flipVerticalButton = view.findViewById(R.id.imgFlipVertical);
        flipVerticalButton.setOnClickListener(v -> flipVertical());

        rotateLeftButton = view.findViewById(R.id.imgRotateLeft);
        rotateLeftButton.setOnClickListener(v -> rotateLeft());

        rotateRightButton = view.findViewById(R.id.imgRotateRight);
        rotateRightButton.setOnClickListener(v -> rotateRight());

        settingsButton = view.findViewById(R.id.imgSetting);
        settingsButton.setOnClickListener(v -> openSettings());

        // The order here has no effect on the actions; the array only serves highlightSelected.
        toolButtons = new AppCompatImageView[]{ chooseButton, previewButton, flipHorizontalButton,
                flipVerticalButton, rotateLeftButton, rotateRightButton, settingsButton };

        // Without this call onCreateOptionsMenu is never invoked, and the menu items below never
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item runs the same action as its toolbar button. "More apps" casts context to
        // the activity, while share casts activity and passes null.
        switch (item.getItemId()) {
            case R.id.mnu_moreapps:
                ((FormPhotoActivity) context).openStoreListing();
                return true;
            case R.id.mnu_preference:
                openSettings();
                return true;
            case R.id.mnu_chooseimg:
                chooseImage();
                return true;
            case R.id.mnu_fliphorizontal:
                flipHorizontal();
                return true;
            case R.id.mnu_flipvertical:
                flipVertical();
                return true;
            case R.id.mnu_preview:
                previewImage();
                return true;
            case R.id.mnu_rotateleft:
                rotateLeft();
                return true;
            case R.id.mnu_rotateright:
                rotateRight();
                return true;
            case R.id.mnu_share:
                ((FormPhotoActivity) activity).share(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated comes before onStart, so activity is set by now.
        activity.setTitle(R.string.app_name);

        // The view may have been recreated, so the kept bitmap is set again when it shows none. A
        // view that was only stopped (behind the image picker, say) keeps its flips and turns.
        if (photoImage != null && imageView.getDrawable() == null) {
            imageView.setImageBitmap(photoImage);
            // A negative stored angle calls rotate(true) and any other non-zero angle calls
            // rotate(false). Only one call is made, whatever the size of the angle.
            int angle = imageView.rotationAngle;

            if (angle != 0) {
                imageView.rotate(angle < 0);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the scale detector. Returning true consumes it, so the image view's
        // own onTouchEvent is not called.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
    }

    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor compounds across gestures. For example, 8 x 1.5 = 12 is cut back to 10.
            // The whole view is scaled about its pivot, not the bitmap inside it.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));

            imageView.setScaleX(scaleFactor);
            imageView.setScaleY(scaleFactor);

            return true;
        }
    }
}
