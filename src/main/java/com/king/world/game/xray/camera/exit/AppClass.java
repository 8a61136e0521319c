/*
 * Static helpers that need only a Context or an Activity. One asks the system for a connected
 * network; the other opens this app's store listing.
 */
package com.king.world.game.xray.camera.exit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class AppClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the check reads that as
        // offline instead of throwing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens this app's own store page, in the web store when no store app takes it. */
    public static void RateApp(Activity activity) {
        // Taken from the running activity, so the link always names the package that is actually
        // installed.
        String pakage_name = activity.getPackageName();
        try {
            // The store app is tried first. ActivityNotFoundException means no app handles that
            // scheme, so the web store page is opened in its place.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakage_name)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pakage_name)));
        }
    }
}
