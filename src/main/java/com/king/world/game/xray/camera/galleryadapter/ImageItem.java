/*
 * Immutable pair made once per file. The grid adapter shows the title and decodes the image from
 * the path on each bind.
 */
package com.king.world.game.xray.camera.galleryadapter;

/** One saved picture of the grid: its caption and its file. */
public class ImageItem {

    private final String title;
    private final String imagePath;

    public ImageItem(String title, String imagePath) {
        this.title = title;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }
}
