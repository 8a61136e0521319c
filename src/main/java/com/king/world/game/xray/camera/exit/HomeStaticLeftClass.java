/*
 * Plain holder of three public strings, unchecked and null until set.
 */
package com.king.world.game.xray.camera.exit;

/** One entry of the left promo list. */
public class HomeStaticLeftClass {
    public String app_name;
    public String app_pakage_name;
    public String app_icon_url;
}
