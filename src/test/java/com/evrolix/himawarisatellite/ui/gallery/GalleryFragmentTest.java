/*
 * Hosts GalleryFragment in a bare FragmentActivity and checks that its view shows "This is gallery
 * fragment".
 */
package com.evrolix.himawarisatellite.ui.gallery;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evrolix.himawarisatellite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    @Test
    public void showsTheViewModelsText() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        GalleryFragment fragment = new GalleryFragment();
        // commitNow runs the transaction at once, so getView is already non-null below; a plain
        // commit would still be pending.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView text = fragment.getView().findViewById(R.id.text_gallery);
        assertEquals("This is gallery fragment", text.getText().toString());
    }
}
