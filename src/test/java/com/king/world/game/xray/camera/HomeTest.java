/*
 * Drives the home screen and the screens it opens under Robolectric, reading the intents that
 * clicks start instead of running them. Promo tests start a local HttpServer on the port named in
 * AppHelper.promo_server, serving either the stubs' default folder or a temporary one, then build
 * MainActivity and poll with waitUntil until the slots fill. The single server field is shared by
 * homeWithPromoServer and stopServer, which shuts it after each test so the next can bind the same
 * port. Native graphics mode gives decoded icons real pixels, which the icon test reads.
 */
package com.king.world.game.xray.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.game.xray.camera.exit.AppHelper;
import com.king.world.game.xray.camera.exit.ExitListActivity;
import com.king.world.game.xray.camera.exit.Policy_web_activity;
import com.king.world.game.xray.camera.exit.PrivacyPolicy_activity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Gives each test its own empty folder, deleted afterwards, for lists that must differ from
     * the default ones.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Starts the server before building the activity, so it is already listening when the activity
     * is set up; the port comes from the app's own promo address, so the app's requests reach this
     * server whatever folder it serves.
     */
    private MainActivity homeWithPromoServer(File folder) throws Exception {
        server = PromoServer.start(URI.create(AppHelper.promo_server).getPort(), folder);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls every 20 ms and idles the main looper between checks, so results posted back from
     * background work get to run; the condition is checked before any idle, so one already true
     * returns at once, and after 15 seconds the loop fails the test with "timed out".
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Takes the next intent the activity started and removes it from the shadow's record; gives
     * null when nothing more was started, so two calls after one click return the intent and then
     * null.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void promoSlotsShowAnEntryOfEachListWithItsIconButNeverThisApp() throws Exception {
        final MainActivity home = homeWithPromoServer(new File(PromoServer.DEFAULT_FOLDER));
        final ImageView leftIcon = home.findViewById(R.id.homestatic_img_icon_1);
        // The icon can arrive after its slot shows, so the wait also needs a bitmap 48 pixels wide
        // on the left icon before any of its pixels are read.
        waitUntil(() -> home.findViewById(R.id.homestatic_app_layout_2).getVisibility() == View.VISIBLE
                && leftIcon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) leftIcon.getDrawable()).getBitmap().getWidth() == 48);

        assertEquals(View.VISIBLE, home.findViewById(R.id.static_ad_layout).getVisibility());
        assertEquals("Green Puzzle", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_1)).getText().toString());
        assertEquals("Orange Racer", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_2)).getText().toString());
        Bitmap icon = ((BitmapDrawable) leftIcon.getDrawable()).getBitmap();
        // (24, 24) is the middle of the 48-pixel icon; a mostly green pixel, with green above 140
        // and red below 20, shows the served picture was decoded rather than left as an empty
        // bitmap.
        int pixel = icon.getPixel(24, 24);
        assertTrue(Color.green(pixel) > 140 && Color.red(pixel) < 20);
    }

    /** Serves leftList beside the stock right list: the right slot shows, the left stays hidden. */
    private void assertOnlyTheRightSlotShowsBeside(String leftList) throws Exception {
        // A fresh folder per call keeps the default files untouched; the right list is copied as
        // is, so only the left list differs from the default run.
        File folder = temp.newFolder();
        Files.write(new File(folder, "home_static_left.json").toPath(), leftList.getBytes());
        Files.copy(new File(PromoServer.DEFAULT_FOLDER, "home_static_right.json").toPath(), new File(folder, "home_static_right.json").toPath());
        final MainActivity home = homeWithPromoServer(folder);
        waitUntil(() -> home.findViewById(R.id.homestatic_app_layout_2).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
    }

    @Test
    public void aLeftListThatIsNotJsonHidesItsSlotButTheRightStillShows() throws Exception {
        // An HTML body where JSON is expected must hide only the left slot and not stop the right
        // one from showing.
        assertOnlyTheRightSlotShowsBeside("<html>down</html>");
    }

    @Test
    public void aListNamingOnlyThisAppLeavesItsSlotHidden() throws Exception {
        // The only entry has this app's package, so once the app leaves itself out the list is
        // empty.
        assertOnlyTheRightSlotShowsBeside(
                "{\"data\":[{\"app_name\":\"Me\",\"package_name\":\"com.king.world.game.xray.camera\",\"app_icon\":\"x\"}]}");
    }

    @Test
    public void tappingASlotAsksBeforeOpeningTheStore() throws Exception {
        final MainActivity home = homeWithPromoServer(new File(PromoServer.DEFAULT_FOLDER));
        waitUntil(() -> home.findViewById(R.id.homestatic_app_layout_1).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.homestatic_app_layout_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Green Puzzle", ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(home));

        home.findViewById(R.id.homestatic_app_layout_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        Intent store = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.green.puzzle", store.getDataString());
    }

    @Test
    public void footerAndPrivacyIconOpenThePolicyPage() {
        // Neither click needs the promo server: the test checks only which activity each intent
        // names, then builds the one the icon opens to read the URL its WebView loaded.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.homestatic_lbl_footer).performClick();
        Intent footer = nextStarted(home);
        assertEquals(Policy_web_activity.class.getName(), footer.getComponent().getClassName());
        home.findViewById(R.id.policy_img).performClick();
        Intent icon = nextStarted(home);
        assertEquals(PrivacyPolicy_activity.class.getName(), icon.getComponent().getClassName());

        Activity policy = Robolectric.buildActivity(PrivacyPolicy_activity.class, icon).setup().get();
        WebView webView = policy.findViewById(R.id.webView);
        assertEquals(AppHelper.privacy_policy_url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_rate).performClick();
        assertEquals("market://details?id=com.king.world.game.xray.camera", nextStarted(home).getDataString());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        String web = "http://play.google.com/store/apps/details?id=com.king.world.game.xray.camera";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address gets a resolving activity; with checkActivities on, starting the
        // market address, which nothing resolves, throws ActivityNotFoundException, so the intent
        // recorded must be the web one the app starts after that failure.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(home.getApplication()).checkActivities(true);

        home.findViewById(R.id.button_rate).performClick();
        assertEquals(web, nextStarted(home).getDataString());
    }

    @Test
    public void aboutShowsItsTextAndBackReturnsHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_about).performClick();
        Intent intent = nextStarted(home);
        // Opening About also finishes home, so going back from About has to start MainActivity
        // anew, as checked below.
        assertTrue(home.isFinishing());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.txtabout)).getText().toString().contains("x-ray"));
        about.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    @Test
    public void tapToStartOffersCameraAndGallery() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.taptostart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.cameraBtn));
        assertNotNull(dialog.findViewById(R.id.galleryBtn));
    }

    @Test
    public void backOnHomeAsksToExit() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        Intent intent = nextStarted(home);
        assertEquals(ExitListActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // The exit screen is built from the intent home started, so it runs as that launch would.
        ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class, intent).setup().get();
        exit.findViewById(R.id.app_exit_list_close_layout).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(exit).getComponent().getClassName());

        exit = Robolectric.buildActivity(ExitListActivity.class, intent).setup().get();
        exit.findViewById(R.id.app_exit_list_yes_layout).performClick();
        assertTrue(exit.isFinishing());
        // Yes finishes with no further screen, so the app closes instead of returning home.
        assertNull(nextStarted(exit));
    }
}
