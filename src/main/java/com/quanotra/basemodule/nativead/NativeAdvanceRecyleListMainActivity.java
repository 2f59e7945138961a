/*
 * Sets up an abstract activity that inflates a fixed layout and keeps its top and bottom linear
 * layouts in fields for subclasses. On a fresh start it also places a loading fragment in the
 * content frame.
 */
package com.quanotra.basemodule.nativead;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.quanotra.basemodule.IdRes;
import com.quanotra.basemodule.LayoutRes;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.fragment.LoadingFragment;

public abstract class NativeAdvanceRecyleListMainActivity extends FacebookAdsActivity {
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;

    /**
     * This function activates user interface in the activity
     *
     * @param savedInstanceState Previous state of the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.module_nativead_main);
        topLayout = findViewById(IdRes.llTop);
        bottomLayout = findViewById(IdRes.llBottom);
        // This runs only on a first launch. After recreation the fragment manager restores the
        // fragment itself, so adding it again would put a second copy in the frame.
        if (savedInstanceState == null) {
            LoadingFragment loadingFragment = new LoadingFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(IdRes.flContent, loadingFragment);
            transaction.commit();
        }
    }
}
