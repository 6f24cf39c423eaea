/*
 * Holds a screen width and height plus a flag for whether they were set. All three change together
 * through one setter, and until it is called the flag is false and both sizes are zero.
 */
package com.landavel.bts_sjb.business.util;

/**
 * 硬件信息（屏幕尺寸）
 */

public class DDZHardwareInfo {
    private boolean hasScreenSize=false;
    private int screenWidth;
    private int screenHeight;

    public boolean isHasScreenSize() {
        return hasScreenSize;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setHasScreenSize(boolean hasScreenSize, int screenWidth, int screenHeight) {
        this.hasScreenSize = hasScreenSize;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
}
