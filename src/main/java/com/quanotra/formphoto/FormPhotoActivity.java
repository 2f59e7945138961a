/*
 * Hosts the photo screens in one fragment container. A fresh start adds an image display fragment,
 * displayBitmap swaps in a preview fragment on the back stack, and each return to an empty back
 * stack requests an interstitial. The activity registers as back stack listener in onCreate and
 * unregisters in onDestroy, and it rechecks network and storage permissions on every resume.
 */
package com.quanotra.formphoto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.formphoto.settings.ImageDisplayFragment;
import com.quanotra.formphoto.settings.ImagePreviewFragment;

import rebus.permissionutils.PermissionEnum;

public class FormPhotoActivity extends AppMainActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    public void onBackStackChanged() {
        // A count of zero means only the fragment added in onCreate remains, because that one was
        // never put on the back stack. So this fires each time the user backs out of a replaced
        // fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showInterstitial(5);
        }
    }

    public void displayBitmap(Bitmap bitmap, String path) {
        // A null bitmap is ignored and the current fragment stays.
        if (bitmap != null) {
            ImagePreviewFragment frag = new ImagePreviewFragment();
            frag.setSourceBitmap(bitmap, path);
            replaceFragment(frag, "ImgDisp");
        }
    }

    public void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        // The back stack entry lets Back restore the previous fragment. That step drops the count
        // to zero, which triggers the interstitial in onBackStackChanged.
        transaction.addToBackStack(tag);
        transaction.commit();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formphoto);
        showRatingPrompt = true;
        reviewThreshold = 4;
        FrameLayout frameLayout = findViewById(R.id.frag_container);
        if (savedInstanceState == null) {
            ImageDisplayFragment imgDisp = new ImageDisplayFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This fragment is added without a back stack entry, so Back from it leaves the
            // activity rather than emptying the stack.
            transaction.add(frameLayout.getId(), imgDisp, "ImgDisp");
            transaction.commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onDestroy() {
        StartAppAdsActivity.lastActivityName = FormPhotoActivity.class.getSimpleName();
        releaseAds();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so the permission check repeats each
        // time the activity returns to the foreground.
        checkPermissions(PermissionEnum.INTERNET, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.WRITE_EXTERNAL_STORAGE);
    }
}
