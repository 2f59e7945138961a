/*
 * onDraw runs after the ImageView paints the photo and adds the frame and caption. Their place,
 * size and colour are read from the view size and from pic_width, pic_height, txt, txtsize,
 * text_color and txton in Prefs on every draw, so a changed setting shows on the next redraw. flip
 * and rotate replace the shown bitmap with a transformed copy. The getRect methods give callers
 * the same frame geometry, and getDisplayedBitmap renders the view into a bitmap with or without
 * the frame.
 */
package com.quanotra.formphoto.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanotra.basemodule.prefs.Prefs;

/**
 * Image view for the photo editor. The photo is scaled by the ImageView itself (FIT_CENTER unless
 * the layout says otherwise). Over it the view draws a frame with the ratio of the chosen photo
 * size and the photo text. The frame is what ImageDisplayFragment crops. Touches are handled by
 * the fragment, not here.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Sum of all quarter turns in degrees, negative to the left, kept within (-360, 360).
     * setImageBitmap leaves it as it is.
     */
    public int rotationAngle = 0;

    private float minZoom = 1f;

    /**
     * Both start true, so a new view shows the frame and the text until told otherwise.
     */
    private boolean drawRect = true;
    private boolean drawTxt = true;

    // Stroke width of the frame in pixels, 2 dp.
    private final int rectMargin;

    /**
     * Reused on every draw; only txtPaint's size and colour are set again each time.
     */
    private final Paint rectPaint = new Paint();
    private final Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // For example, 2 dp at a density of 3 is 6 px; rounding keeps the integer geometry of the
        // getRect methods whole.
        rectMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));

        rectPaint.setColor(Color.RED);
        rectPaint.setStrokeWidth(rectMargin);
        rectPaint.setStyle(Paint.Style.STROKE);

        // With centred alignment, the x given to drawText is the middle of the text, which onDraw
        // sets to the frame's inner centre.
        txtPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Only kept; the fragment scales the view itself.
     */
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setDrawRect(boolean drawRect) {
        this.drawRect = drawRect;
        // invalidate makes the change show on the next frame.
        invalidate();
    }

    public void setDrawTxt(boolean drawTxt) {
        this.drawTxt = drawTxt;
        invalidate();
    }

    /**
     * Mirrors the shown bitmap, left to right when horizontal is true, else top to bottom.
     */
    public void flip(boolean horizontal) {
        Matrix matrix = new Matrix();
        // A scale of -1 on one axis mirrors the bitmap, and createBitmap moves the result back so
        // it starts at 0,0.
        matrix.preScale(horizontal ? -1f : 1f, horizontal ? 1f : -1f);
        transform(matrix);
    }

    /**
     * Turns the shown bitmap a quarter turn, counter-clockwise when left is true. rotationAngle
     * changes by 90 degrees each time, e.g. -90 after one left turn.
     */
    public void rotate(boolean left) {
        Matrix matrix = new Matrix();
        // A quarter turn swaps the bitmap's sides, e.g. 240x320 becomes 320x240, and the ImageView
        // fits the new shape.
        matrix.postRotate(left ? -90 : 90);

        if (transform(matrix)) {
            // Java's % keeps the sign of the left side: four left turns give -90, -180, -270, then
            // -360 % 360 = 0; one right turn after one left turn gives 0.
            rotationAngle = (rotationAngle + (left ? -90 : 90)) % 360;
        }
    }

    // Shows the current bitmap drawn through the matrix. Returns false when there is no bitmap.
    private boolean transform(Matrix matrix) {
        Drawable drawable = getDrawable();

        // Any other drawable, or none, leaves the view and rotationAngle unchanged.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Each call shows a new bitmap made from the current one, so flips and turns build on each
        // other in the pixels themselves.
        super.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true));
        return true;
    }

    /**
     * Left edge of the frame's outer side.
     */
    public int getRectX() {
        // With the numbers traced in getRectW: (1080 - 1068 - 12) / 2 = 0, so the frame touches
        // both sides.
        return (getWidth() - getRectW() - 2 * rectMargin) / 2;
    }

    /**
     * Top edge of the frame's outer side.
     */
    public int getRectY() {
        // Same example: (1920 - 1424 - 12) / 2 = 242.
        return (getHeight() - getRectH() - 2 * rectMargin) / 2;
    }

    /**
     * Width of the stroke; the inside starts this far from getRectX and getRectY.
     */
    public int getRectMargin() {
        return rectMargin;
    }

    /**
     * Inside width of the frame. The inside has the ratio pic_width:pic_height and is as large as
     * the view allows with the stroke around it.
     */
    public int getRectW() {
        int ww = getWidth() - 2 * rectMargin;
        int hh = getHeight() - 2 * rectMargin;
        // The defaults 240 and 320 give a 3:4 inside; the test below cross-multiplies, comparing
        // ww/hh with pw/ph without floats.
        int pw = Prefs.getInt(getContext(), "pic_width", 240);
        int ph = Prefs.getInt(getContext(), "pic_height", 320);

        // Full width when the width is the limit, else the width that goes with the full height.
        return ww * ph <= hh * pw ? ww : hh * pw / ph;
    }

    /**
     * Inside height of the frame, see getRectW.
     */
    public int getRectH() {
        int ww = getWidth() - 2 * rectMargin;
        int hh = getHeight() - 2 * rectMargin;
        int pw = Prefs.getInt(getContext(), "pic_width", 240);
        int ph = Prefs.getInt(getContext(), "pic_height", 320);

        // For a 1080x1920 view with a margin of 6: ww is 1068 and hh is 1908, and 1068*320 =
        // 341760 <= 1908*240 = 457920, so the inside is 1068 wide and 1068*320/240 = 1424 high.
        // Integer division rounds down, so the inside never exceeds the room.
        return ww * ph <= hh * pw ? ww * ph / pw : hh;
    }

    /**
     * The view as it is shown (background, image and text) drawn into a new bitmap of the view's
     * size, with the frame only when withFrame is true. Null while the view has no size or no
     * image.
     */
    public Bitmap getDisplayedBitmap(boolean withFrame) {
        if (getWidth() == 0 || getHeight() == 0 || getDrawable() == null) {
            return null;
        }

        // ARGB_8888 keeps transparency, so areas with no background stay transparent in the copy.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        // drawRect is switched for this one draw and restored afterwards, so the live view keeps
        // its own setting; draw calls onDraw before it returns.
        boolean shown = drawRect;
        drawRect = withFrame;
        draw(new Canvas(bitmap));
        drawRect = shown;

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super comes first, so the frame and the text are painted over the photo.
        super.onDraw(canvas);

        int xx = getRectX();
        int yy = getRectY();
        int ww = getRectW();
        int hh = getRectH();

        if (drawRect) {
            // The stroke is centred on the path, so the path runs half a stroke in from the outer
            // side and the stroke covers exactly the margin.
            float half = rectMargin / 2f;
            // With a margin of 6, the path is inset by 3 px and the 6 px stroke reaches from the
            // outer edge to the inner edge.
            canvas.drawRect(xx + half, yy + half, xx + 2 * rectMargin + ww - half,
                    yy + 2 * rectMargin + hh - half, rectPaint);
        }

        if (drawTxt) {
            Context context = getContext();
            // Read on every draw; the defaults apply while a key is unset.
            String txt = Prefs.getString(context, "txt", "Text On Photo");
            int size = Prefs.getInt(context, "txtsize", 6);

            // The size is in points, so 6 pt is 6/72 inch on screen at any density.
            txtPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, size,
                    getResources().getDisplayMetrics()));
            txtPaint.setColor(Prefs.getInt(context, "text_color", Color.BLACK));

            // Baseline placed so the text touches the inner bottom edge, or the inner top edge.
            float baseline = Prefs.getBoolean(context, "txton", true)
                    ? yy + rectMargin + hh - txtPaint.descent()
                    : yy + rectMargin - txtPaint.ascent();

            canvas.drawText(txt, xx + rectMargin + ww / 2f, baseline, txtPaint);
        }
    }
}
