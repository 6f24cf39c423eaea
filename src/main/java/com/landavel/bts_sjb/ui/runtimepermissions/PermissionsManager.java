/*
 * Asks at runtime for the manifest-declared permissions that are not yet granted. One lazily
 * created instance serves the app. Each call reads the declared list from the package manager and
 * filters out granted entries. It then either calls back immediately or launches the system
 * request with request code 1.
 */
package com.landavel.bts_sjb.ui.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限（Android 6.0 起）：向用户申请清单中还没有授予的权限
 */
public class PermissionsManager {
    /**
     * The system delivers the user's answer to the activity's onRequestPermissionsResult with this
     * code.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    // 全部已授予时立即回调 onGranted；否则向用户申请未授予的权限
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : getManifestPermissions(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An app that declares no permissions also ends up here, so onGranted is called.
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
        } else {
            // The action is not kept on this path, so nothing reports the user's answer back to
            // it.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; that and a failed
            // lookup both yield an empty array.
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }
}
