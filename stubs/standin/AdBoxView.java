// Stand-in part shared by the banner stand-ins (AdMob's AdView, Audience Network's AdView and
// AdColony's AdColonyAdView): the plain solid box with the word "Ad" in it that each draws until
// it is destroyed, and the destroy that all three SDKs name alike.
package standin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set when the ad is destroyed: the box is no longer drawn.
     */
    protected boolean destroyed;

    public AdBoxView(Context context) {
        super(context);
    }

    /**
     * Destroys the ad: pending loads are dropped and the box is no longer drawn.
     */
    public void destroy() {
        destroyed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (destroyed) {
            return;
        }
        paint.setColor(Color.LTGRAY);
        // A fixed grey box fills the view, where the real SDKs draw the ad they loaded.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
