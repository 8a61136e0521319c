/*
 * Process-wide static slots through which one screen leaves a picture, a file path or a flag for
 * the next screen to read after startActivity, instead of passing them in the intent. Readers
 * always see whatever was written last, so a screen must set a value before starting the screen
 * that reads it.
 */
package com.king.world.game.xray.camera;

import android.graphics.Bitmap;

/** State handed between the camera, editor and result screens. */
public class AppConstant {

    /** True when the editor's background is the camera frame in saveBmp. */
    public static boolean IsCamera;
    /**
     * CameraActivity decodes its frame into this field, and the editor uses it as its background
     * when IsCamera is true.
     */
    public static Bitmap saveBmp;
    /** The flattened picture last saved by the editor. */
    public static Bitmap finalBmp;
    /** Where the filtered gallery picture is written before it becomes the background. */
    public static String TempPath;
    /** The file of the picture last saved by the editor. */
    public static String ImagePath;

    /**
     * Drawable ids in strip order. StickerAdapter takes its count and items from this array, so
     * position 3 is sticker_4.
     */
    public static int[] stickerSrc = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4,
            R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8,
            R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12 };
}
