/*
 * Plain holder of three public strings, unchecked and null until set.
 */
package com.king.world.game.xray.camera.exit;

/** One entry of the right promo list. */
public class HomeStaticRightClass {
    public String app_name;
    public String app_pakage_name;
    public String app_icon_url;
}
