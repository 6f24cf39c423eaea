/*
 * Checks whether an app with a given package name is installed; the three map package names are
 * the ones NavigationUtil offers.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断手机上是否装有某个应用（地图、WPS 等）
 */
public class MapUtil {
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
