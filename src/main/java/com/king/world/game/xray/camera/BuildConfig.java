package com.king.world.game.xray.camera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
