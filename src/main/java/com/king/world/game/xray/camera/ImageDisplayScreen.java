/*
 * Full-size viewer for one file, whose absolute path the gallery grid puts in the "imgPath" extra
 * when a cell is clicked.
 */
package com.king.world.game.xray.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows one saved picture, the file named by the "imgPath" extra. */
public class ImageDisplayScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display_screen);
        ImageView imageView = (ImageView) findViewById(R.id.imageview_showimage);
        // Decoded without sampling, unlike the grid thumbnails. An unreadable path makes
        // decodeFile return null, and the view then shows nothing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imgPath")));
    }
}
