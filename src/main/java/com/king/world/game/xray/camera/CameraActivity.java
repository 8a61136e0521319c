/*
 * Keeps the camera device and the preview surface in step. onResume opens the device,
 * surfaceCreated starts the preview only if a device is open, and onPause stops the preview and
 * releases the device so other apps can open it. The capture button asks for a JPEG, and the
 * callback hands the frame to the editor through AppConstant statics and finishes, so the editor
 * replaces this screen.
 */
package com.king.world.game.xray.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Camera preview on a SurfaceView. Capture decodes the JPEG into AppConstant.saveBmp and opens
 * the editor with it as background. The camera is held only while the screen is in front.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Null before onResume, after onPause, and whenever opening gave nothing, so every use checks
     * it first.
     */
    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((SurfaceView) findViewById(R.id.surfaceView)).getHolder().addCallback(this);
        findViewById(R.id.btncapture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes while no camera is open does nothing.
                if (camera != null) {
                    // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                    camera.takePicture(null, null, jpegCallback);
                }
            }
        });
    }

    /**
     * Kept in a field so the click listener always passes the same callback instance.
     */
    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The frame is kept in a static rather than in the intent, so the editor can read the
            // full-size bitmap directly.
            AppConstant.saveBmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            AppConstant.IsCamera = true;
            startActivity(new Intent(CameraActivity.this, SaveActivity.class));
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Opened again on every resume, because onPause always releases the device and clears the
        // field.
        camera = Camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview is stopped before release. The field is then cleared so later clicks and
            // surface callbacks see no camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                // The preview output must be bound to the surface before the preview starts. An
                // IOException means the surface could not be used, and it is only logged.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Log.w("CameraActivity", "Cannot preview: " + e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onBackPressed() {
        // Back goes to a new home screen; finishing also runs onPause, which releases the camera.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
