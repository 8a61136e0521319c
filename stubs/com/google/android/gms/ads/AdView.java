/*
 * Stand-in for the Google Mobile Ads banner view: no ad network, so a loaded banner is a plain
 * grey strip that says where the ad would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, unlike the real banner, a ViewGroup.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void loadAd(AdRequest request) {
        setText("Ad banner (stand-in)");
    }
}
