package com.king.world.game.xray.camera.exit;

/** The home screen's privacy icon opens the same policy page as the promo footer. */
public class PrivacyPolicy_activity extends Policy_web_activity {
}
