/*
 * Result screen driven by two statics the editor leaves in AppConstant: finalBmp is the image
 * shown, and ImagePath is the file that share and delete act on. Both must be set before this
 * screen starts.
 */
package com.king.world.game.xray.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture the editor just saved. Share sends its file; delete removes the file and
 * returns home, as does back.
 */
public class FinalPage extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        ((ImageView) findViewById(R.id.finalPhoto)).setImageBitmap(AppConstant.finalBmp);
        findViewById(R.id.lowshare).setOnClickListener(this);
        findViewById(R.id.lowdelete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.lowshare:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream is a file Uri built from ImagePath, and the chooser lets the user
                // pick the receiving app.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppConstant.ImagePath)));
                startActivity(Intent.createChooser(share, "Share picture"));
                break;
            case R.id.lowdelete:
                // The boolean from delete() is ignored. Either way the screen goes home through
                // the same path as back.
                new File(AppConstant.ImagePath).delete();
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
