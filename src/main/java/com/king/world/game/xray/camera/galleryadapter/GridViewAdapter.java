/*
 * ArrayAdapter over ImageItem. Each cell inflates the given layout once; on every bind it sets the
 * caption and decodes the file again into the image view, so nothing is cached between scrolls.
 */
package com.king.world.game.xray.camera.galleryadapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.world.game.xray.camera.R;

import java.util.ArrayList;

/** Grid cells of the saved pictures: the picture decoded small, with its caption. */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    /** Cells are thumbnails, so each picture is decoded at a quarter of its width and height. */
    private static final int SAMPLE_SIZE = 4;

    private final int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        // The id is kept because ArrayAdapter's own inflation is bypassed in getView.
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its child views and only their text and image are replaced, so the
        // layout must contain R.id.text and R.id.image.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ImageItem item = getItem(position);
        ((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = SAMPLE_SIZE;
        ((ImageView) row.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(item.getImagePath(), options));
        return row;
    }
}
