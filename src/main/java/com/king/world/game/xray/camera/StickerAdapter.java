/*
 * Feeds the editor's sticker Gallery. The count and the items come straight from
 * AppConstant.stickerSrc, and the item id is simply the position, so a clicked position maps
 * directly to one sticker.
 */
package com.king.world.game.xray.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** The sticker strip: one image a sticker of AppConstant.stickerSrc. */
public class StickerAdapter extends BaseAdapter {

    private final Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstant.stickerSrc.length;
    }

    @Override
    public Object getItem(int position) {
        return AppConstant.stickerSrc[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView; otherwise a new view is made.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 64 dp converted to pixels, so at density 2.0 each cell is 128 px square and keeps the
        // same physical size on every screen.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is set on every bind, because a reused cell still shows the sticker of its old
        // position.
        imageView.setImageResource(AppConstant.stickerSrc[position]);
        return imageView;
    }
}
