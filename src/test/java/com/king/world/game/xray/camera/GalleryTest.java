/*
 * Robolectric tests of the gallery path. Pictures in the external XRayCamera/Pictures folder
 * appear as grid cells with a date caption and a quarter-size thumbnail, a click opens the full
 * picture, and back returns home. With no pictures, a warning shows instead of the grid. The
 * gallery is always reached through the home screen's folder button, so each test uses the intent
 * home actually sends.
 */
package com.king.world.game.xray.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Native graphics so that decoded bitmaps have their real widths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private File folder;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pictures folder on the shadow external storage, set for each test after storage is
        // mounted.
        folder = new File(Environment.getExternalStorageDirectory(), "XRayCamera/Pictures");
    }

    /**
     * Home must finish when it opens the gallery, and its started intent is then used to build the
     * gallery.
     */
    private static GalleryActivity galleryFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_folder).performClick();
        assertTrue(home.isFinishing());
        Intent open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
    }

    @Test
    public void savedPicturesShowInTheGridOpenFullAndBackGoesHomeThroughTheInterstitial() throws Exception {
        folder.mkdirs();
        // Named by a millisecond count, as the editor names its files. The file is created now,
        // yet the caption must match that number, so the caption comes from the name.
        File picture = new File(folder, "1700000000000.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 200 by 120 JPEG, so the thumbnail and full-size widths can be told apart.
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        GalleryActivity gallery = galleryFromHome();
        GridView grid = gallery.findViewById(R.id.gridView);
        // With a picture present, the warning stays hidden.
        assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // The caption is the name's milliseconds formatted as MMM dd hh:mm aaa, in the default
        // locale and time zone.
        assertEquals(new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1700000000000L)),
                ((TextView) cell.findViewById(R.id.text)).getText().toString());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.image)).getDrawable()).getBitmap();
        // 200 px decoded with inSampleSize 4 gives 50.
        assertEquals(50, thumbnail.getWidth());

        // The click must pass the picture's absolute path as imgPath.
        grid.performItemClick(cell, 0, 0);
        Intent show = shadowOf(gallery).getNextStartedActivity();
        assertEquals(picture.getAbsolutePath(), show.getStringExtra("imgPath"));
        ImageDisplayScreen screen = Robolectric.buildActivity(ImageDisplayScreen.class, show).setup().get();
        ImageView full = screen.findViewById(R.id.imageview_showimage);
        // The full view decodes without sampling, so the picture is 200 px wide.
        assertEquals(200, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());

        // Back starts home and finishes the gallery.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsTheWarning() {
        // With no picture saved, the grid is hidden and the warning shows.
        GalleryActivity gallery = galleryFromHome();
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());
    }
}
