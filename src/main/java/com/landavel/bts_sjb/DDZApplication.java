/*
 * Keeps the app-wide objects for the process. At start it sets up the xUtils, Baidu map and JPush
 * libraries, then loads the login cache from a private SharedPreferences file. It also creates the
 * right, help-address and hardware holders and records the screen width and height in pixels.
 * Screens reach these objects through the getters, which return null if called before onCreate
 * runs. The cache is written back only when saveDDZCache is called, to the same file it was read
 * from.
 */
package com.landavel.bts_sjb;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;
import com.landavel.bts_sjb.business.util.DDZHelpUrlRight;
import com.landavel.bts_sjb.business.util.DDZRight;

import org.xutils.x;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用全局：登录缓存（保存到 SharedPreferences）、权限、帮助地址、屏幕尺寸和后台线程池
 */
public class DDZApplication extends Application {
    private static final String CACHE_FILE = "DDZCache";

    private DDZCache ddzCache;
    private DDZRight ddzRight;
    private DDZHelpUrlRight ddzHelpUrlRight;
    private DDZHardwareInfo ddzHardwareInfo;
    private ExecutorService poolExecutor;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        SDKInitializer.initialize(getApplicationContext());
        JPushInterface.init(this);
        // Reading here and saving in saveDDZCache both use CACHE_FILE, so renaming it would lose a
        // cache stored under the old name.
        ddzCache = DDZCache.read(getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE));
        ddzRight = new DDZRight();
        ddzHelpUrlRight = new DDZHelpUrlRight();
        ddzHardwareInfo = new DDZHardwareInfo();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ddzHardwareInfo.setHasScreenSize(true, dm.widthPixels, dm.heightPixels);
    }

    public DDZCache getDdzCache() {
        return ddzCache;
    }

    public void saveDDZCache() {
        ddzCache.save(getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE));
    }

    public DDZRight getDdzRight() {
        return ddzRight;
    }

    public DDZHelpUrlRight getDdzHelpUrlRight() {
        return ddzHelpUrlRight;
    }

    public DDZHardwareInfo getDdzHardwareInfo() {
        return ddzHardwareInfo;
    }

    // 图片、视频下载等后台任务的线程池
    public synchronized ExecutorService getPoolExecutor() {
        // synchronized makes concurrent first calls build a single pool. The pool has four
        // threads, and further tasks wait in its queue.
        if (poolExecutor == null) {
            poolExecutor = Executors.newFixedThreadPool(4);
        }
        return poolExecutor;
    }

    // 以登录返回的别名绑定推送
    public void jpushSetTag(String alias) {
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, null);
    }
}
