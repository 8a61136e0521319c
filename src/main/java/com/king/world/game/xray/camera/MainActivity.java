/*
 * Runs the home screen: a banner ad, four action buttons, a privacy link and two promotional slots
 * filled from remote JSON lists. The slots load in sequence. onCreate starts the left fetch on a
 * background task, which posts message 0 to data_handler. Handling message 0 shows a random left
 * entry and then starts the right fetch, which posts message 1 for the right slot. The tasks, the
 * handler and the slot click listeners share the two lists and the chosen entries' name, package
 * and icon fields. Tapping a slot asks for confirmation before opening the store page, and back
 * leads to an exit list screen.
 */
package com.king.world.game.xray.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.world.game.xray.camera.exit.AppClass;
import com.king.world.game.xray.camera.exit.AppHelper;
import com.king.world.game.xray.camera.exit.ExitListActivity;
import com.king.world.game.xray.camera.exit.HomeStaticLeftClass;
import com.king.world.game.xray.camera.exit.HomeStaticRightClass;
import com.king.world.game.xray.camera.exit.Policy_web_activity;
import com.king.world.game.xray.camera.exit.PrivacyPolicy_activity;
import com.king.world.game.xray.camera.exit.RestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    Dialog dialog;

    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

    public static Activity home_activity;
    /**
     * Loaded in onCreate and applied by setupBottomView, so it must be set before that call.
     */
    public static Typeface font_type;

    /**
     * Shared loader. It is initialised in onCreate before any fetch can reach displayImage.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    Dialog ad_conform_dialog;
    String ad_header, ad_message, app_pakage_name;
    TextView txt_ad_header, txt_ad_message, txt_ads_header, txt_ads_footer, txt_home_static_left, txt_home_static_right;
    Button btn_ad_yes, btn_ad_no;
    RelativeLayout rel_home_static_main, rel_home_static_left, rel_home_static_right;
    ImageView img_home_static_left, img_home_static_right;
    HomeStaticLeftClass home_static_left_data;
    HomeStaticRightClass home_static_right_data;
    /**
     * Filled on a background thread by GetHomeStaticLeftTask and read on the main thread only
     * after that task posts message 0.
     */
    ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
    /**
     * Filled by GetHomeStaticRightTask and read by data_handler only after message 1 arrives.
     */
    ArrayList<HomeStaticRightClass> array_home_static_right = new ArrayList<HomeStaticRightClass>();
    GetHomeStaticLeftTask get_home_static_left_task;
    GetHomeStaticRightTask get_home_static_right_task;
    /**
     * Created on the main thread while the activity is constructed, so its messages run on the UI
     * thread where views may be touched. Message 0 means the left list is ready and 1 means the
     * right list is ready; any other code falls through the switch and does nothing.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message message) {
            // A home screen that is closing shows nothing more and starts no further fetch.
            if (isFinishing()) {
                return;
            }
            switch (message.what) {
                case 0:
                    // An empty list hides the left slot. This happens after a failed parse or a
                    // feed that held only this app.
                    if (array_home_static_left.size() > 0) {
                        rel_home_static_main.setVisibility(View.VISIBLE);
                        int min = 0;
                        int max = array_home_static_left.size() - 1;
                        Random random = new Random();
                        // With min at 0 this is nextInt(size), an index from 0 to size-1; three
                        // entries give 0, 1 or 2.
                        int random_no = random.nextInt((max - min) + 1) + min;
                        Log.e("Left Random No ::", String.valueOf(random_no));

                        static_left_app_name = array_home_static_left.get(random_no).app_name.trim();
                        static_left_app_pakage = array_home_static_left.get(random_no).app_pakage_name.trim();
                        // optString gives an empty string for a missing key, so these trims work
                        // on empty text rather than null.
                        static_left_app_icon_url = array_home_static_left.get(random_no).app_icon_url.trim();

                        txt_home_static_left.setText(static_left_app_name);
                        // An entry with no icon URL keeps the slot hidden, even though its name
                        // text was already set.
                        if (static_left_app_icon_url.length() > 0) {
                            rel_home_static_left.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(static_left_app_icon_url, img_home_static_left, options);
                        } else {
                            rel_home_static_left.setVisibility(View.GONE);
                        }
                    } else {
                        rel_home_static_left.setVisibility(View.GONE);
                    }
                    // The right fetch waits for this message. If the left task ends in its catch,
                    // no message 0 is sent and the right list is never requested.
                    if (AppClass.isOnline(MainActivity.this)) {
                        get_home_static_right_task = new GetHomeStaticRightTask();
                        get_home_static_right_task.execute();
                    }
                    break;

                case 1:
                    // Message 1 follows only a parsed data array, so an empty list here means the
                    // array was empty or held only this app's package.
                    if (array_home_static_right.size() > 0) {
                        rel_home_static_main.setVisibility(View.VISIBLE);
                        int min = 0;
                        int max = array_home_static_right.size() - 1;
                        Random random = new Random();
                        int random_no = random.nextInt((max - min) + 1) + min;
                        Log.e("Right Random No ::", String.valueOf(random_no));

                        static_right_app_name = array_home_static_right.get(random_no).app_name.trim();
                        static_right_app_pakage = array_home_static_right.get(random_no).app_pakage_name.trim();
                        static_right_app_icon_url = array_home_static_right.get(random_no).app_icon_url.trim();

                        txt_home_static_right.setText(static_right_app_name);
                        if (static_right_app_icon_url.length() > 0) {
                            rel_home_static_right.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(static_right_app_icon_url, img_home_static_right, options);
                        } else {
                            rel_home_static_right.setVisibility(View.GONE);
                        }
                    } else {
                        rel_home_static_right.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Set by data_handler from the chosen entries and read by the slot click listeners. The slots
     * start hidden and become visible only after these fields are set.
     */
    String static_left_app_name, static_left_app_pakage, static_left_app_icon_url, static_right_app_name, static_right_app_pakage, static_right_app_icon_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            // Follows setContentView because LoadAd looks up the banner view in this layout.
            LoadAd();

            home_activity = new MainActivity();

            font_type = Typeface.createFromAsset(getAssets(), AppHelper.app_font_path);

            // Initialises the global loader with defaults; this must happen before data_handler
            // calls displayImage.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // Uses the loading picture for loading, empty URLs and failures alike. Icons are
            // cached in memory and on disk, decoded as RGB_565 at two bytes per pixel.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.exit_sample_loading)
                    .showImageForEmptyUri(R.drawable.exit_sample_loading)
                    .showImageOnFail(R.drawable.exit_sample_loading)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // Binds and hides the slot views before any fetch starts, so the handler finds them
            // already set.
            setupBottomView();
            // When offline, no fetch runs and both slots stay hidden for as long as this screen
            // lives.
            if (AppClass.isOnline(MainActivity.this)) {
                get_home_static_left_task = new GetHomeStaticLeftTask();
                get_home_static_left_task.execute();
            }

            ImageView policy_img = (ImageView) findViewById(R.id.policy_img);
            policy_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getApplicationContext(), PrivacyPolicy_activity.class);
                    startActivity(i);

                }
            });

            // All four buttons share the onClick method below, which dispatches on the view id.
            findViewById(R.id.button_about).setOnClickListener(this);

            findViewById(R.id.button_rate).setOnClickListener(this);

            findViewById(R.id.button_folder).setOnClickListener(this);

            findViewById(R.id.taptostart).setOnClickListener(this);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Gallery and About replace this screen by finishing it; Rate leaves it open.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_rate:
                AppClass.RateApp(MainActivity.this);
                break;
            case R.id.button_folder:
                startActivity(GalleryActivity.class);
                finish();
                break;
            case R.id.button_about:
                startActivity(AboutActivity.class);
                finish();
                break;
            case R.id.taptostart:
                showCameraGalleryDialog();
                break;
        }
    }

    /**
     * Offers camera or gallery as the next step. Either choice dismisses the dialog and finishes
     * the home screen.
     */
    private void showCameraGalleryDialog() {
        dialog = new Dialog(MainActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.camera_gallery_dialog);
        dialog.findViewById(R.id.cameraBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(CameraActivity.class);
                finish();
            }
        });
        dialog.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Written before SaveActivity starts, so it already holds false when that screen
                // runs.
                AppConstant.IsCamera = false;
                startActivity(SaveActivity.class);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Builds an explicit intent from a class; the buttons and the dialog use it.
     */
    private void startActivity(Class<?> activityClass) {
        Intent intent = new Intent(MainActivity.this, activityClass);
        startActivity(intent);
    }

    private void setupBottomView() {
        rel_home_static_main = (RelativeLayout) findViewById(R.id.static_ad_layout);

        rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
        img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
        txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);

        rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
        img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
        txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);

        txt_ads_header = (TextView) findViewById(R.id.homestatic_lbl_header);
        txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);

        txt_ads_header.setTypeface(font_type);
        txt_ads_footer.setTypeface(font_type);

        txt_home_static_left.setTypeface(font_type);
        txt_home_static_right.setTypeface(font_type);


        // The main layout and both slot layouts start hidden; data_handler reveals them once an
        // entry is chosen.
        rel_home_static_main.setVisibility(View.GONE);
        rel_home_static_left.setVisibility(View.GONE);
        rel_home_static_right.setVisibility(View.GONE);

        Animation anim_image_left = new ScaleAnimation(

                1.0f, 0.9f, // Start and end values for the X axis scaling
                1.0f, 0.9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        // The duration, interpolator and repeat settings come after startAnimation but run in the
        // same main-thread pass, before the first frame. They still take effect: a 600 ms shrink
        // to 90% and back, repeating without end.
        img_home_static_left.startAnimation(anim_image_left);
        anim_image_left.setDuration(600);
        anim_image_left.setInterpolator(new LinearInterpolator());
        anim_image_left.setRepeatCount(Animation.INFINITE);
        anim_image_left.setRepeatMode(Animation.REVERSE);

        Animation anim_image_right = new ScaleAnimation(

                1.0f, 0.9f, // Start and end values for the X axis scaling
                1.0f, 0.9f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        // The right icon gets the same pulse from its own Animation object.
        img_home_static_right.startAnimation(anim_image_right);
        anim_image_right.setDuration(600);
        anim_image_right.setInterpolator(new LinearInterpolator());
        anim_image_right.setRepeatCount(Animation.INFINITE);
        anim_image_right.setRepeatMode(Animation.REVERSE);

        // This listener can only be reached once the slot is visible, and by then the static_left
        // fields hold the chosen entry.
        rel_home_static_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String app_name = static_left_app_name.trim();
                String app_pakage = static_left_app_pakage.trim();
                GotoAppStoreDialog(app_name, app_pakage);
            }
        });
        rel_home_static_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String app_name = static_right_app_name.trim();
                String app_pakage = static_right_app_pakage.trim();
                GotoAppStoreDialog(app_name, app_pakage);
            }
        });
        // The footer label opens the policy page, which slides in from the right.
        txt_ads_footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(MainActivity.this, Policy_web_activity.class);
                startActivity(browserIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Builds a new confirmation dialog on each tap, with the app named in its header and message.
     * Yes opens the app's store page, and No only dismisses.
     */
    public void GotoAppStoreDialog(final String app_name, final String pakage_name) {
        ad_conform_dialog = new Dialog(MainActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

        btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);

        txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);

        // This local Typeface hides the static font_type, so the dialog uses the roboto_font_path
        // asset rather than the app font.
        Typeface font_type = Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path);

        btn_ad_yes.setTypeface(font_type);
        btn_ad_no.setTypeface(font_type);
        txt_ad_header.setTypeface(font_type);
        txt_ad_message.setTypeface(font_type);

        ad_header = app_name;
        ad_message = "Are you sure you want to open " + app_name + " in Play Store?";

        txt_ad_header.setText(ad_header);
        txt_ad_message.setText(ad_message);

        btn_ad_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // A market: URI needs an installed store app to handle it. When none is
                    // present, startActivity throws ActivityNotFoundException and the web URL
                    // below is opened instead.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + pakage_name)));
                    ad_conform_dialog.dismiss();
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + pakage_name)));
                    ad_conform_dialog.dismiss();
                }
            }
        });

        btn_ad_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad_conform_dialog.dismiss();
            }
        });

        ad_conform_dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so that no slot update runs for a destroyed screen. A message sent
        // later by a task that is still running is stopped by the isFinishing check.
        data_handler.removeCallbacksAndMessages(null);
        if (get_home_static_left_task != null) {
            // cancel(true) also interrupts the background thread, which can end a blocking request
            // early.
            get_home_static_left_task.cancel(true);
        }
        if (get_home_static_right_task != null) {
            get_home_static_right_task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit list and finishes this screen instead of doing the default back.
        Intent i = new Intent(getApplicationContext(), ExitListActivity.class);
        startActivity(i);
        finish();
    }

    private void LoadAd() {

        admob_banner_view_bottom = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

    }

    /**
     * Fetches the left slot list and reports through data_handler rather than onPostExecute, which
     * is left empty.
     */
    public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground; the package name is used to drop this
            // app from the list.
            app_pakage_name = MainActivity.this.getApplicationContext().getPackageName().trim();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // Cleared first because each run refills the shared list from scratch.
                array_home_static_left.clear();
                RestClient client = new RestClient(AppHelper.home_static_left_url);
                client.execute(RestClient.GET);

                String responseString = client.getResponse();
                JSONObject jsonResultObj = null;
                try {
                    jsonResultObj = new JSONObject(responseString);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }
                if (jsonResultObj == null) {
                    // Message 0 with an empty list keeps the left slot hidden and still fetches
                    // the right list.
                    data_handler.sendMessage(data_handler.obtainMessage(0));
                    return null;
                }

                // optJSONArray returns null when "data" is missing or is not an array.
                JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
                if (jsonResultArr == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(0));
                    return null;
                }

                for (int i = 0; i < jsonResultArr.length(); i++) {
                    // An entry that is not an object gives null here. The next optString then
                    // throws, the outer catch ends the run, and no message 0 is sent.
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);
                    home_static_left_data = new HomeStaticLeftClass();

                    String app_name = jsonObj.optString("app_name");
                    String pakage_name = jsonObj.optString("package_name");
                    String icon_url = jsonObj.optString("app_icon");

                    // Entries naming this app's own package are skipped, so the app never shows
                    // itself in a slot.
                    if (!app_pakage_name.equals(pakage_name)) {
                        home_static_left_data.app_name = app_name;
                        home_static_left_data.app_pakage_name = pakage_name;
                        home_static_left_data.app_icon_url = icon_url;

                        array_home_static_left.add(home_static_left_data);
                    }

                }
                // Sent only after the loop finishes, so the handler reads the complete list.
                data_handler.sendMessage(data_handler.obtainMessage(0));
                return null;
            } catch (Exception e1) {
                // An exception that reaches here ends the task without a message, so neither the
                // left slot nor the right fetch follows.
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * The same fetch for the right slot. data_handler starts it after message 0, and it reports
     * with message 1.
     */
    public class GetHomeStaticRightTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            app_pakage_name = MainActivity.this.getApplicationContext().getPackageName().trim();
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // Cleared first so that a repeated run does not keep old entries.
                array_home_static_right.clear();
                RestClient client = new RestClient(AppHelper.home_static_right_url);
                client.execute(RestClient.GET);

                String responseString = client.getResponse();
                JSONObject jsonResultObj = null;
                try {
                    jsonResultObj = new JSONObject(responseString);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }
                // Message 99 matches no case in data_handler, so without a response or "data"
                // array no message 1 is sent and the right slot stays hidden.
                if (jsonResultObj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
                if (jsonResultArr == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                for (int i = 0; i < jsonResultArr.length(); i++) {
                    JSONObject jsonObj = jsonResultArr.optJSONObject(i);
                    home_static_right_data = new HomeStaticRightClass();

                    String app_name = jsonObj.optString("app_name");
                    String pakage_name = jsonObj.optString("package_name");
                    String icon_url = jsonObj.optString("app_icon");

                    // Filters out this app's own package, as the left task does.
                    if (!app_pakage_name.equals(pakage_name)) {
                        home_static_right_data.app_name = app_name;
                        home_static_right_data.app_pakage_name = pakage_name;
                        home_static_right_data.app_icon_url = icon_url;

                        array_home_static_right.add(home_static_right_data);
                    }

                }
                // Message 1 lets data_handler pick and show the right entry.
                data_handler.sendMessage(data_handler.obtainMessage(1));
                return null;
            } catch (Exception e1) {
                // An exception here sends no message, so the right slot stays hidden.
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
