/*
 * Stand-in for GPUImage's GL view: it loads a picture, paints it through the filter's colour
 * matrix on the CPU, shows the result and saves it as a JPEG.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUImageView extends ImageView {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("GPUImageView", "Cannot read " + uri + ": " + e);
            image = null;
        }
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void requestRender() {
        setImageBitmap(image == null ? null : render());
    }

    /** Writes the filtered picture as a JPEG to path, then hands its Uri to the listener. */
    public void saveToPictures(String path, OnPictureSavedListener listener) {
        if (image != null) {
            try (OutputStream out = new FileOutputStream(path)) {
                render().compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.w("GPUImageView", "Cannot write " + path + ": " + e);
            }
        }
        // Called at once with a file Uri, even when nothing was written; the library saves in the
        // background and passes the Uri from a media scan.
        listener.onPictureSaved(Uri.fromFile(new File(path)));
    }

    private Bitmap render() {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
