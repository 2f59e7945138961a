/*
 * Fragment that only shows the loading screen layout, inflated without attaching to the container
 * because the fragment manager adds the returned view itself.
 */
package com.quanotra.basemodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanotra.basemodule.LayoutRes;

public class LoadingFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.module_nativead_loading_screen, container, false);
    }
}
