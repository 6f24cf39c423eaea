/*
 * Callback pair a caller passes to PermissionsManager to hear permission results.
 */
package com.landavel.bts_sjb.ui.runtimepermissions;

/**
 * 权限申请的回调：PermissionsManager 只在清单中的权限都已授予时回调 onGranted；
 * 向用户申请后不再回调，onDenied 也不会被调用
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
