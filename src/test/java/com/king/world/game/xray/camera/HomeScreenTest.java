/*
 * Builds the launcher activity under Robolectric without starting a promo server and checks its
 * first screen: the banner text that the AdView in the stubs writes in loadAd, the policy icon,
 * the About, Rate and Folder labels, the tap-to-start label with a click listener on it, and the
 * promo row still GONE.
 */
package com.king.world.game.xray.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeOpensWithItsControlsAndHiddenPromoSlots() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        AdView banner = home.findViewById(R.id.banner_ad);
        assertEquals("Ad banner (stand-in)", banner.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.policy_img).getVisibility());
        assertEquals("About", ((TextView) home.findViewById(R.id.button_about)).getText().toString());
        assertEquals("Rate", ((TextView) home.findViewById(R.id.button_rate)).getText().toString());
        assertEquals("Folder", ((TextView) home.findViewById(R.id.button_folder)).getText().toString());
        assertEquals("Tap to start", ((TextView) home.findViewById(R.id.taptostart)).getText().toString());
        // No server is started and nothing is waited for, so no list has reached the row yet.
        assertEquals(View.GONE, home.findViewById(R.id.static_ad_layout).getVisibility());
        assertTrue(home.findViewById(R.id.taptostart).hasOnClickListeners());
    }
}
