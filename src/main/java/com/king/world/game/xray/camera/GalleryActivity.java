/*
 * Shows the images saved in one app folder as a captioned grid, and sends the back key through an
 * interstitial ad to the home screen. onCreate picks the folder: external storage when it is
 * mounted, app-private storage otherwise. onCreate must run before onResume, because getData reads
 * that folder. Each resume rebuilds the item list from the folder's files and then either fills
 * the grid or shows a warning text. Tapping a cell opens a viewer with the file's path. Pressing
 * back shows the interstitial if it has loaded; closing the ad and having no ad both end in
 * BackScreen.
 */
package com.king.world.game.xray.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.world.game.xray.camera.galleryadapter.GridViewAdapter;
import com.king.world.game.xray.camera.galleryadapter.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GalleryActivity extends Activity {

    private GridView gridView;
    private GridViewAdapter customGridAdapter;
    /**
     * Rebuilt from scratch by getData on every resume. The adapter and the click listener made in
     * the same resume both read it, so grid positions match the order listFiles returned.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    TextView textTitle;
    boolean isPresent;
    /**
     * Folder of saved images, set in onCreate; it stays null if the storage lookup there threw.
     */
    File destination;
    /**
     * Formats the caption as abbreviated month, day, 12-hour time and an am/pm marker.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

    InterstitialAd admob_interstitial;

    /**
     * Keeps only files whose name before the last dot is a number. If the folder is missing, files
     * stays null, the loop throws, and the outer catch leaves the list empty.
     */
    private void getData() {
            try {
                imageItems = new ArrayList<ImageItem>();
                File[] files = null;
                if (destination.exists()) {
                    files = destination.listFiles();
                }

                for (int i = 0; i < files.length; i++) {
                    // Takes the name up to its last dot, so "1234.jpg" gives "1234". With no dot,
                    // lastIndexOf is -1 and Math.max turns it into 0, so the result is empty and
                    // then fails to parse.
                    String fileName = files[i].getName().substring(0, Math.max(0, files[i].getName().lastIndexOf(".")));

                    // That number is parsed as milliseconds since the epoch and shown as the
                    // caption. A file with any other name, such as ".nomedia", is skipped.
                    String dateText;
                    try {
                        dateText = sdf.format(new Date(Long.parseLong(fileName)));
                    } catch (NumberFormatException e) {
                        continue;
                    }

                    imageItems.add(new ImageItem(dateText, files[i].getAbsolutePath()));
                }
            } catch (Exception e) {
                e.toString();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layoutgrid);
            LoadAd();
            try {
                // Only a mounted external store is used; read-only or absent storage falls back to
                // the private directory.
                isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (isPresent) {
                    // The path is storage root, then account_name, then folder_name; mkdirs
                    // creates any missing parents as well.
                    destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.account_name) + "/" + getString(R.string.folder_name));
                    if (!destination.exists()) {
                        destination.mkdirs();
                    }
                } else {
                    // getDir returns a private directory named from the two strings joined by an
                    // underscore, and creates it if needed.
                    destination = getDir(getString(R.string.account_name) + "_" + getString(R.string.folder_name), MODE_PRIVATE);
                }
            } catch (Exception e) {
                e.toString();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    private void LoadAd() {

        admob_banner_view_bottom = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        // The interstitial is preloaded here so that it can be ready by the time back is pressed.
        admob_interstitial = new InterstitialAd(GalleryActivity.this);
        admob_interstitial.setAdUnitId(getString(R.string.admob_inter));
        admob_interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad carries on the back navigation that OpenAd started.
                BackScreen();
            }
        });

        AdRequest interstialRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstialRequest);

    }

    /**
     * Shows the ad only when it has loaded; otherwise it returns home at once instead of waiting.
     */
    private void OpenAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Starts a fresh home screen and finishes this one, because back here does not use the default
     * stack pop.
     */
    private void BackScreen() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so super is not called.
        OpenAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Reloads on each resume so that images saved by other screens appear on return.
            getData();
            gridView = (GridView) findViewById(R.id.gridView);
            TextView textWarn = (TextView) findViewById(R.id.textWarn);
            if (imageItems.size() > 0) {
                textWarn.setVisibility(View.GONE);
                customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
                gridView.setAdapter(customGridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(GalleryActivity.this, ImageDisplayScreen.class);
                        // The viewer receives the absolute file path under the extra key imgPath.
                        intent.putExtra("imgPath", imageItems.get(position).getImagePath());
                        startActivity(intent);

                    }
                });
            } else {
                // With no images the grid is hidden and the warning is shown instead.
                gridView.setVisibility(View.GONE);
                textWarn.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.toString();
        }
    }
}
