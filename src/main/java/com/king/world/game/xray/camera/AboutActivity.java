/*
 * Shows a fixed about layout. Back replaces this screen with a new home screen instead of
 * returning to an earlier one.
 */
package com.king.world.game.xray.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shows the about text. The home screen finished itself, so back starts it again. */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void onBackPressed() {
        // The intent only names MainActivity, so the application context is enough to start it.
        // finish() then takes this screen off the back stack so it does not sit under home.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
