/*
 * Holds fixed asset font paths and builds the promo and policy addresses from promo_server. All of
 * them are static fields computed once when the class loads, so changing the property afterwards
 * has no effect.
 */
package com.king.world.game.xray.camera.exit;

/**
 * Asset paths and the promo server's addresses. The server's address is the setting promo.server
 * (a Java system property), by default the promo server of stubs/ on this machine.
 */
public class AppHelper {

    public static final String promo_server = System.getProperty("promo.server", "http://localhost:8089");

    public static String app_font_path = "fonts/app_font.ttf";
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";

    /**
     * Each address is the server base followed by a fixed file name.
     */
    public static String home_static_left_url = promo_server + "/home_static_left.json";
    public static String home_static_right_url = promo_server + "/home_static_right.json";
    public static String privacy_policy_url = promo_server + "/privacy_policy.html";
}
