// Stand-in for AdColony's banner AdColonyAdView: a plain solid box of its size with the word "Ad"
// in it.
package com.adcolony.sdk;

import android.content.Context;

import standin.AdBoxView;

public class AdColonyAdView extends AdBoxView {

    private final AdColonyAdSize size;

    AdColonyAdView(Context context, AdColonyAdSize size) {
        super(context);
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.widthDp * density), widthMeasureSpec),
                resolveSize((int) (size.heightDp * density), heightMeasureSpec));
    }
}
