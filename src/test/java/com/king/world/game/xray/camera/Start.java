/*
 * Gives the home screen up to 10 seconds to show its right promo slot, idling the main looper
 * every 50 ms so fetched lists can reach the views, then walks the window's view tree and prints
 * one line per visible text view or identified leaf view. Unlike HomeTest it asserts nothing, so a
 * slow or missing server only shortens what is printed.
 */
package com.king.world.game.xray.camera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.world.game.xray.camera.exit.AppHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import promo.PromoServer;

/**
 * Starts the app: the launcher activity under Robolectric, with the promo server of stubs/ unless
 * one already answers, and prints what the home screen shows. Not a test; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer server = null;
        try {
            server = PromoServer.start(URI.create(AppHelper.promo_server).getPort(), new File(PromoServer.DEFAULT_FOLDER));
        } catch (IOException alreadyRunning) {
            System.out.println("Using the promo server already at " + AppHelper.promo_server);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (home.findViewById(R.id.homestatic_app_layout_2).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Home screen of " + home.getString(R.string.app_name) + ":");
        print(home.getWindow().getDecorView(), "  ");
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Recurses depth first at a single indent, and an invisible view skips its whole subtree; a
     * labelled button, being a TextView, prints its class and text, while an ImageView with an id
     * prints its class and id entry name, such as policy_img.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
