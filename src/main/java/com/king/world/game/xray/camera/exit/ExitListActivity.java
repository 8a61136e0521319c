/*
 * Two buttons and back choose between ending the app and going back to a new home screen. Nothing
 * is kept between visits.
 */
package com.king.world.game.xray.camera.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.king.world.game.xray.camera.MainActivity;
import com.king.world.game.xray.camera.R;

/**
 * Asks whether to leave. The home screen finished itself before opening this one, so yes closes
 * the app, while cancel and back start the home screen again.
 */
public class ExitListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_layout_activity);
        findViewById(R.id.app_exit_list_yes_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.app_exit_list_close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through onBackPressed, so it restarts home exactly as the back key
                // does.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The application context is enough to name the target class. finish() follows so this
        // screen does not stay under the new home screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
