/*
 * Builds the common shell for ad activities: a layout with top and bottom ad containers around a
 * content frame, into which setContentView and findViewById are redirected. Static mode flags and
 * lastActivityName, shared across the process, let subclasses decide whether to use their own
 * network or defer to this class, and when to release ads. The ad hooks here are empty for
 * subclasses to override, and finish calls releaseAds. A process lifecycle observer, added in
 * onCreate and removed in onDestroy, keeps inBackground current.
 */
package com.quanotra.basemodule.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.quanotra.basemodule.IdRes;
import com.quanotra.basemodule.LayoutRes;
import com.quanotra.basemodule.forceclose.CrashHandler;
import com.quanotra.basemodule.util.CommonUtils;

public abstract class StartAppAdsActivity extends LocationActivity implements NavController.OnDestinationChangedListener, LifecycleObserver {

    /**
     * Static, so shared by every activity in the process, and -1 by default; AdColonyAdsActivity
     * defers to this class when a mode is 2, and FacebookAdsActivity's banner also runs the base
     * when its mode is 2 or 3.
     */
    public static int bannerAdMode = -1, fullScreenAdMode = -1, facebookBannerMode = -1, facebookFullScreenMode = -1, adMobBannerMode = -1, adMobFullScreenMode = -1, nativeAdMode = -1, rewardedAdMode = -1;
    /**
     * Static; the releaseAds overrides free ads only when this value ends with that activity's
     * activityName.
     */
    public static String lastActivityName;
    /**
     * fullScreenLoading makes AdColonyAdsActivity skip its loading dialog.
     */
    public boolean adsEnabled, shouldLoadAds, fullScreenLoading;
    public String activityName = "";
    public int adPlacement = 1;
    /**
     * NONE leaves both ad containers hidden; onCreate reads it, so a subclass must set it before
     * calling super.onCreate.
     */
    public AdPosition adLocation = AdPosition.NONE;
    protected int resumeAdAfterCount = 1;
    /**
     * Read in onCreate, so set it before super.onCreate; 35 selects the navigation layout and
     * leaves contentFrame null, so findViewById falls back to the window and setContentView adds
     * nothing.
     */
    protected int layoutResId = -1;
    protected ActionBarDrawerToggle actionBarDrawerToggle;
    protected AppBarConfiguration appBarConfiguration;
    protected FrameLayout contentFrame, topContainer, bottomContainer;
    /**
     * hasResumed turns true on the first onResume and stays true; subclasses test it before
     * calling super.onResume to act only once.
     */
    protected boolean inBackground, hasResumed;
    private Fragment currentFragment;

    /**
     * Empties the group, detaches the view from any current parent, since a view can have only one
     * parent, then adds it and posts a redraw and relayout to the UI thread. Returns null without
     * changes when the view or the group is null.
     */
    private View addViewToGroup(final ViewGroup group, final View ad, final AdPosition adPos, final boolean animate) {
        if (ad == null) {
            CommonUtils.recordLog(this, false, "AddingOnTop", "Adding on top view is null.");
            return null;
        }
        if (group == null) {
            return null;
        }
        group.removeAllViews();
        if (ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        group.addView(ad);
        runOnUiThread(()-> {
            group.postInvalidate();
            group.requestLayout();
        });
        return ad;
    }

    /**
     * Searches the whole window, bypassing the findViewById override that looks only in the
     * content frame.
     */
    public View findViewInActivity(int viewId) {
        return super.findViewById(viewId);
    }

    protected View addBottomView(View ad, boolean animate) {
        return addViewToGroup(bottomContainer, ad, AdPosition.ON_BOTTOM, animate);
    }

    public void addViewAt(View ad, AdPosition adPos, boolean animate) {
        if (adPos == AdPosition.ON_TOP) {
            addTopView(ad, animate);
        } else if (adPos == AdPosition.ON_BOTTOM) {
            addBottomView(ad, animate);
        }
    }

    protected View addTopView(View ad, boolean animate) {
        return addViewToGroup(topContainer, ad, AdPosition.ON_TOP, animate);
    }

    public void inflateLayout(int layoutResID) {
        try {
            // Inflates with contentFrame for layout parameters but does not attach; loadLayout
            // attaches it. A bad id is recorded, not thrown.
            View layout = getLayoutInflater().inflate(layoutResID, contentFrame, false);
            this.loadLayout(layout);
        } catch (Exception ex) {
            CommonUtils.recordLog(this, true, "Error: adding on middle", "Layout not find with layoutId, please check.");
        }
    }

    public void releaseAds() {

    }

    public void loadBanner() {
        if (CommonUtils.isPrimaryAdEnabled()) {
        }
    }

    public void loadInterstitial() {
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void showInterstitial(int showAfterCount) {
        if (CommonUtils.isSecondaryAdEnabled()) {

        }
    }

    public abstract String getAppName();

    public abstract String getBannerAdUnitId();

    public abstract String getInterstitialAdUnitId();

    public void showAdOnBack() {
        if (CommonUtils.isSecondaryAdEnabled()) {
        }
    }

    /**
     * Once contentFrame exists, ids outside it, such as the ad containers, are not found here; use
     * findViewInActivity for those.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        if (contentFrame == null) {
            return super.findViewById(id);
        }
        return contentFrame.findViewById(id);
    }

    public void loadLayout(View view) {
        if (contentFrame == null) {
            return;
        }
        if (currentFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(currentFragment);
            transaction.commit();
        }
        // Replaces all content, so each call discards the previous layout.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
        contentFrame.postInvalidate();
    }

    @Override
    public void finish() {
        super.finish();
        this.releaseAds();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is needed because this class's own setContentView routes into the
        // content frame.
        super.setContentView(layoutResId == 35 ? LayoutRes.module_main_nav_activity : LayoutRes.module_content_main);
        topContainer = super.findViewById(IdRes.llTop);
        bottomContainer = super.findViewById(IdRes.llBottom);
        if (layoutResId != 35) {
            contentFrame = super.findViewById(IdRes.flContent);
        }
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (Exception ex) {
        }
        // Replaces the process-wide default handler on each create.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        if (adLocation == AdPosition.ON_BOTTOM) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else if (adLocation == AdPosition.ON_TOP) {
            topContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer added in onCreate goes with the activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // Driven by ProcessLifecycleOwner, so this tracks the whole app leaving the foreground,
        // not only this activity.
        inBackground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        inBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CommonUtils.isSecondaryAdEnabled()) {
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasResumed) {
            hasResumed = true;
        }
        if (hasResumed) {
            if (CommonUtils.isAllAdsEnabled()) {
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, IdRes.flContent);
        return NavigationUI.navigateUp(navController, appBarConfiguration);
    }

    @Override
    public void setContentView(int layoutResID) {
        inflateLayout(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        loadLayout(view);
    }

}
