/*
 * Static helpers for a row of image icons. highlightSelected tints the view whose id matches the
 * selected id with the select color and every other view black. shakeView plays the shake
 * animation on a single view.
 */
package com.quanotra.formphoto.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanotra.formphoto.R;

public class ImageViewHelper {

    public static void highlightSelected(int selectedItemId, AppCompatImageView... imageViews) {
        for (int i = 0; i < imageViews.length; i++) {
            ImageView iv = imageViews[i];
            int clr = Color.BLACK;
            if (iv.getId() == selectedItemId) {
                // Context.getColor needs API 23, so older devices use Resources.getColor and set
                // the filter here, skipping the shared black call below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    iv.setColorFilter(iv.getResources().getColor(R.color.select));
                    continue;
                } else {
                    clr = iv.getContext().getColor(R.color.select);
                }
            }
            iv.setColorFilter(clr);
        }
    }

    public static void shakeView(Context ctx, AppCompatImageView imageView) {
        imageView.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.imgview_shake));
    }
}
