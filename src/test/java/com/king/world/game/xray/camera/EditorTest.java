/*
 * Robolectric tests that drive the editor end to end with real native graphics, so actual bitmaps,
 * pixels and JPEG files are produced and read back. Helpers build an editor on a solid-colour
 * picked picture, select stickers, save and decode the result, and build multi-finger touch
 * events. The tests cover the camera handoff, the inverted background, sticker selection, opacity
 * and gestures, what saving writes and leaves out, failure and back handling, and the result page.
 * State passes through AppConstant statics, so each test sets IsCamera before it builds an editor.
 */
package com.king.world.game.xray.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Native graphics mode is used because the tests read real pixel colours and sizes from decoded
 * bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Solid fill of the picked picture, which the editor is expected to invert.
     */
    private static final int PICKED = Color.rgb(200, 40, 10);
    /**
     * Each channel is 255 minus the matching channel of PICKED: 255-200=55, 255-40=215,
     * 255-10=245.
     */
    private static final int INVERTED = Color.rgb(55, 215, 245);
    /**
     * Colour expected at the middle of the first sticker once it is drawn into the saved picture.
     */
    private static final int FIRST_STICKER = Color.rgb(230, 25, 75);

    /**
     * A new folder for each test, holding the picked PNG and the result page's file; it is removed
     * afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void mountStorage() {
        // Mounted is the default for every test. A single test can switch it off after this has
        // run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns an editor that already has its background. It writes a 400 by 300 PNG filled with
     * PICKED, starts the editor in gallery mode, and answers the picker request the editor opened
     * with that file's Uri.
     */
    private SaveActivity editorWithPickedPicture() throws Exception {
        File picture = temp.newFile("picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICKED);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // False selects the gallery path, where the editor asks for a picture instead of using
        // saveBmp. A value left over from another test would change that path.
        AppConstant.IsCamera = false;
        SaveActivity editor = Robolectric.buildActivity(SaveActivity.class).setup().get();
        // The editor started the picker for a result during setup; the test takes that request
        // here and answers it.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers RESULT_OK with the file Uri as data, as a real picker would.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return editor;
    }

    private static void assertColor(int expected, int actual) {
        // Each colour channel may differ by less than 12, so lossy JPEG encoding and rounding do
        // not break a match. Alpha is not compared.
        assertTrue(String.format("%08x is not near %08x", actual, expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 12
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private static void pickSticker(SaveActivity editor, int position) {
        Gallery gallery = editor.findViewById(R.id.commonGallery);
        // button_sticker toggles the strip, so it is clicked only while the strip is hidden;
        // otherwise a second pick would close it.
        if (gallery.getVisibility() != View.VISIBLE) {
            editor.findViewById(R.id.button_sticker).performClick();
        }
        // Passes position as the id, matching StickerAdapter, where the id is the position.
        gallery.performItemClick(null, position, position);
        // Runs anything the editor posted to the main looper, so sticker state is settled before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms a save, checks that the file name is digits plus .jpg and that the result page was
     * started, and returns the written picture decoded.
     */
    private static Bitmap saveAndDecode(SaveActivity editor) {
        editor.findViewById(R.id.button_save).performClick();
        // The latest dialog is the one the save click just opened, and btyes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
        File saved = new File(AppConstant.ImagePath);
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        assertEquals(FinalPage.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    /** removesquare clears a mark by setting a null bitmap. */
    private static boolean marked(SaveActivity editor, int id) {
        ImageView view = editor.findViewById(id);
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /**
     * Builds one finger event from x,y pairs, one pointer per pair with ids 0, 1 and so on. For
     * example, touch(ACTION_MOVE, 0, 0, 0, 200) puts pointer 0 at (0,0) and pointer 1 at (0,200).
     */
    private static MotionEvent touch(int action, float... xy) {
        // Integer division, so an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cameraCaptureOpensTheEditorOnTheFrame() {
        // The home start button opens a dialog whose camera button starts CameraActivity. The
        // started intent is reused so the camera screen is built exactly as home launched it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.taptostart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraBtn).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, open).setup();
        CameraActivity camera = controller.get();

        // Robolectric never creates the surface by itself, so every registered callback is called
        // here as the system would.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // A running preview shows that onResume opened the camera before surfaceCreated used it.
        assertTrue(shadowOf(camera.camera).isPreviewing());
        // Kept aside because onPause sets the field to null.
        android.hardware.Camera device = camera.camera;

        // Cleared first so that the next check proves the capture itself set the flag.
        AppConstant.IsCamera = false;
        // The assertions right after the click expect the JPEG callback to have run by the time
        // performClick returns.
        camera.findViewById(R.id.btncapture).performClick();
        assertTrue(AppConstant.IsCamera);
        Intent edit = shadowOf(camera).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(camera.isFinishing());
        // Pausing must release the very device that was open.
        controller.pause();
        assertTrue(shadowOf(device).isReleased());

        // Built from the captured intent with IsCamera still true, so the editor skips the picker
        // and uses the frame.
        SaveActivity editor = Robolectric.buildActivity(SaveActivity.class, edit).setup().get();
        assertEquals(View.GONE, editor.findViewById(R.id.gpuimage).getVisibility());
        // The same object, not a copy: the editor's background wraps saveBmp itself.
        assertSame(AppConstant.saveBmp, ((BitmapDrawable) editor.findViewById(R.id.main).getBackground()).getBitmap());

        // A second camera screen checks back, which must start home.
        CameraActivity again = Robolectric.buildActivity(CameraActivity.class).setup().get();
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedPictureBecomesTheInvertedBackgroundAndTheTempFileGoes() throws Exception {
        SaveActivity editor = editorWithPickedPicture();

        assertEquals(View.GONE, editor.findViewById(R.id.gpuimage).getVisibility());
        Bitmap background = ((BitmapDrawable) editor.findViewById(R.id.main).getBackground()).getBitmap();
        // Pixel (10,10) of a picture filled with PICKED must read INVERTED.
        assertColor(INVERTED, background.getPixel(10, 10));
        // The folder holding TempPath must be empty afterwards, so the temporary filtered file has
        // been deleted and nothing else was left there.
        File tempFolder = new File(AppConstant.TempPath).getParentFile();
        assertEquals(0, tempFolder.listFiles().length);
    }

    @Test
    public void cancelledPickReturnsHome() {
        AppConstant.IsCamera = false;
        SaveActivity editor = Robolectric.buildActivity(SaveActivity.class).setup().get();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A cancel with null data must send the user home and close the editor, not leave an empty
        // one open.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickersShowSelectFadeHideAndMove() throws Exception {
        SaveActivity editor = editorWithPickedPicture();
        Gallery gallery = editor.findViewById(R.id.commonGallery);
        editor.findViewById(R.id.button_sticker).performClick();
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Twelve cells, one for each id in AppConstant.stickerSrc.
        assertEquals(12, gallery.getAdapter().getCount());

        // Position 3 is the fourth sticker, so the layout, square mark and cross numbered 4
        // appear, along with the opacity bar.
        pickSticker(editor, 3);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutsticker4).getVisibility());
        assertTrue(marked(editor, R.id.stickersquare4));
        assertTrue(marked(editor, R.id.stickercross4));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarView).getVisibility());
        ((SeekBar) editor.findViewById(R.id.opacity_seekbar)).setProgress(100);
        assertEquals(100, ((ImageView) editor.findViewById(R.id.sticker4)).getImageAlpha());

        // Picking another sticker moves the selection, so the mark on sticker 4 is cleared.
        pickSticker(editor, 0);
        assertFalse(marked(editor, R.id.stickersquare4));
        // Touching a sticker's square selects it again and deselects the other one. The bar then
        // acts on sticker 4 only: 50 for it, while sticker 1 keeps 255.
        editor.findViewById(R.id.stickersquare4).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(marked(editor, R.id.stickersquare4));
        assertFalse(marked(editor, R.id.stickersquare1));
        ((SeekBar) editor.findViewById(R.id.opacity_seekbar)).setProgress(50);
        assertEquals(50, ((ImageView) editor.findViewById(R.id.sticker4)).getImageAlpha());
        assertEquals(255, ((ImageView) editor.findViewById(R.id.sticker1)).getImageAlpha());

        View layout = editor.findViewById(R.id.layoutsticker1);
        // One finger moving from (100,100) to (130,110) translates the layout by (30,10).
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 110));
        assertEquals(30f, layout.getTranslationX(), 0.01f);
        assertEquals(10f, layout.getTranslationY(), 0.01f);
        // A second finger, pointer index 1, lands at (100,0): 100 px from the first finger at
        // (0,0) and level with it.
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        // Moving it to (0,200) doubles the gap from 100 to 200, giving scale 2. The line between
        // the fingers turns from along x to along y, giving 90 degrees.
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
        assertEquals(2f, layout.getScaleX(), 0.01f);
        assertEquals(90f, layout.getRotation(), 0.01f);

        // The cross hides the sticker's layout; the sticker button then closes the strip it had
        // opened.
        editor.findViewById(R.id.stickercross4).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.layoutsticker4).getVisibility());
        editor.findViewById(R.id.button_sticker).performClick();
        assertEquals(View.GONE, gallery.getVisibility());
    }

    @Test
    public void saveWritesTheBackgroundWithItsVisibleStickersButNoMarks() throws Exception {
        SaveActivity editor = editorWithPickedPicture();
        pickSticker(editor, 0);
        View main = editor.findViewById(R.id.main);
        View sticker = editor.findViewById(R.id.sticker1);
        View layout = editor.findViewById(R.id.layoutsticker1);

        // Saved while sticker 1 is still selected.
        Bitmap saved = saveAndDecode(editor);
        // The picture has the main view's size, so view coordinates serve as pixel coordinates
        // below.
        assertEquals(main.getWidth(), saved.getWidth());
        assertEquals(main.getHeight(), saved.getHeight());
        // Saving clears the selection mark.
        assertFalse(marked(editor, R.id.stickersquare1));
        // The layout's offset plus the sticker's offset inside it gives where the sticker lands in
        // the picture.
        int left = layout.getLeft() + sticker.getLeft();
        int top = layout.getTop() + sticker.getTop();
        // The middle of the sticker carries its colour. The pixel just inside its corner shows
        // background, so no frame was drawn there, and (5,5) is plain background.
        assertColor(FIRST_STICKER, saved.getPixel(left + sticker.getWidth() / 2, top + sticker.getHeight() / 2));
        assertColor(INVERTED, saved.getPixel(left + 1, top + 1));
        assertColor(INVERTED, saved.getPixel(5, 5));
    }

    @Test
    public void aHiddenStickerIsLeftOutOfTheSavedPicture() throws Exception {
        SaveActivity editor = editorWithPickedPicture();
        pickSticker(editor, 0);
        // The cross hides sticker 1 before saving.
        editor.findViewById(R.id.stickercross1).performClick();

        Bitmap saved = saveAndDecode(editor);
        // The middle of the picture then shows only the inverted background.
        assertColor(INVERTED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void aFailedWriteStaysInTheEditorAndSaysSo() throws Exception {
        // A plain file is placed where the pictures folder belongs, so the folder cannot be made
        // and the write fails. Both mkdirs and createNewFile must succeed for the setup to count.
        File pictures = new File(Environment.getExternalStorageDirectory(), "XRayCamera/Pictures");
        assertTrue(pictures.getParentFile().mkdirs() && pictures.createNewFile());
        SaveActivity editor = editorWithPickedPicture();
        editor.findViewById(R.id.button_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btyes).performClick();

        // The confirm dialog closes and a toast reports the failure.
        assertFalse(dialog.isShowing());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        // The picker is still the last screen started: no result page opened.
        assertEquals(Intent.ACTION_PICK, shadowOf(editor).getNextStartedActivity().getAction());
        // The editor stays open with its picture.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void withoutExternalStorageTheGalleryListsWhatTheEditorSaved() throws Exception {
        // Storage is reported removed before the editor saves. The save must still succeed, and
        // the gallery must then find the same file, so both use the same location.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        saveAndDecode(editorWithPickedPicture());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Exactly one cell: the picture just saved.
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void backAsksAndNoReturnsHome() throws Exception {
        SaveActivity editor = editorWithPickedPicture();
        // Back first asks for confirmation. Answering no leaves the editor, starts home and
        // finishes.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btno).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void resultPageShowsSharesAndDeletesThePicture() throws Exception {
        // A digits-only name, like the files the editor saves.
        File file = temp.newFile("1700000000000.jpg");
        AppConstant.ImagePath = file.getPath();
        // A blank 10 by 10 bitmap; only its identity is checked.
        AppConstant.finalBmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        FinalPage result = Robolectric.buildActivity(FinalPage.class).setup().get();
        assertSame(AppConstant.finalBmp, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.finalPhoto)).getDrawable()).getBitmap());

        result.findViewById(R.id.lowshare).performClick();
        // The started activity is the chooser, and the send intent travels in its EXTRA_INTENT.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        result.findViewById(R.id.lowdelete).performClick();
        // Delete removes the file and then goes home the same way back does.
        assertTrue(!file.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
