/*
 * Adds a one-time rate prompt, sharing and store links on top of the ad base class. The back key
 * and the back button both set backPressed and go through handleBackPress, which may show the rate
 * dialog instead of leaving; otherwise it runs the ad subclass's showAdOnBack and then leaves. A
 * counter kept in Prefs decides how often a review is asked.
 */
package com.quanotra.basemodule.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quanotra.basemodule.StringRes;
import com.quanotra.basemodule.prefs.Prefs;
import com.quanotra.basemodule.prefs.RatePrefs;
import com.quanotra.basemodule.util.AdvertId;
import com.quanotra.basemodule.util.CommonUtils;
import com.quanotra.basemodule.util.Dialogs;
import com.quanotra.basemodule.util.StoreLinks;

public abstract class MainActivity extends StartAppAdsActivity {

    /**
     * Number of counted evaluations needed before a review is asked; see shouldAskForReview.
     */
    protected int reviewThreshold = 2;
    private boolean ratingPromptShown;
    protected boolean showRatingPrompt;

    private boolean backPressed, paused, resumed;

    /**
     * The counter starts at 1 and resets to 1 after asking. With threshold 2: the first call reads
     * 1, stores 2 and returns false; the second reads 2, stores 1 and returns true. Given the
     * check order in handleBackPress, it advances only when the app is unrated and
     * showRatingPrompt is set, even if RatePrefs.canAsk then fails.
     */
    private boolean shouldAskForReview() {
        boolean shouldAsk = false;
        int reviewCount = Prefs.getInt(this, "REVIEW_TO_ASK", 1);
        if (reviewCount >= reviewThreshold) {
            shouldAsk = true;
        }
        Prefs.putInt(this, "REVIEW_TO_ASK", shouldAsk ? 1 : reviewCount + 1);
        return shouldAsk;
    }

    public void back(View view) {
        // A back button leaves as the back key does.
        this.backPressed = true;
        handleBackPress();
    }

    @Override
    public void finish(){
        super.finish();
        paused = false;
        resumed = false;
    }

    /**
     * After the rate dialog has shown once, back leaves only when backPressed is set by
     * onBackPressed or back. The prompt shows at most once per instance.
     */
    public void handleBackPress() {
        if (ratingPromptShown) {
            if (this.backPressed) {
                this.showAdOnBack();
                super.onBackPressed();
            }
            return;
        }
        if (!RatePrefs.isRated(this) && showRatingPrompt && shouldAskForReview() && RatePrefs.canAsk(this)) {
            // Set before showing, so the next back press skips the prompt.
            ratingPromptShown = true;
            Dialogs.showRateDialog(this);
            return;
        }
        // A direct call to handleBackPress without backPressed set stops here without leaving.
        if (this.backPressed) {
            this.showAdOnBack();
            super.onBackPressed();
        }
    }

    public String getShareMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(StringRes.msg_share_line1));
        sb.append("\n");
        sb.append(getString(StringRes.msg_share_line2));
        sb.append(" '");
        // Quotes whatever the subclass returns from getAppName.
        sb.append(this.getAppName());
        sb.append("'");
        sb.append(".\n");
        sb.append("\n");
        sb.append(getString(StringRes.msg_share_line3));
        sb.append("\n");
        sb.append("\n");
        sb.append(getString(StringRes.msg_share_line4));
        sb.append("\n");
        sb.append(StoreLinks.getAppUri(this));
        return sb.toString();
    }

    public void openStoreListing() {
        // Returns without opening anything when CommonUtils.showInternetErrorIfOffline returns
        // true; a failed start, such as no app for the URI, is shown as a toast.
        if (CommonUtils.showInternetErrorIfOffline(this)) {
            return;
        }
        try {
            Uri uri = StoreLinks.getVendorUri(this);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            Dialogs.showToast(this, ex.getMessage());
        }
    }

    protected void shareApp() {
        String message = getShareMessage();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The full message doubles as the chooser title.
        startActivity(Intent.createChooser(intent, message));
    }

    @Override
    public void onBackPressed() {
        this.backPressed = true;
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches or creates the AdvertId instance; AdMobAdsActivity later reads the advertising
        // id through the same getInstance in configureAdMob.
        AdvertId.getInstance(this);
    }

    @Override
    public void onDestroy() {
        paused = false;
        resumed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!paused) {
            super.onPause();
            return;
        }
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (adsEnabled && false) {
            showInterstitial(resumeAdAfterCount);
        }
    }

    public void removeAds(View view) {
        try {
            Uri uri = StoreLinks.getStoreAppUri(this);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
            Dialogs.showToast(this, ex.getMessage());
        }
    }

    public void share(View view) {
        shareApp();
    }

}
