/*
 * Launches FormPhotoActivity and checks that, once posted work has run, the editor fragment tagged
 * ImgDisp is in place with its choose-image button and image view visible.
 */
package com.quanotra.formphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanotra.formphoto.settings.ImageDisplayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FormPhotoActivityTest {

    @Test
    public void launcherActivityStartsWithTheEditor() {
        FormPhotoActivity activity = Robolectric.buildActivity(FormPhotoActivity.class).setup().get();
        // Fragment transactions committed during setup take effect only after the main looper
        // idles.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ImgDisp") instanceof ImageDisplayFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgChooseImg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgView).getVisibility());
    }
}
