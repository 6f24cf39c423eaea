/*
 * Lets the user drive to a point with one of the installed map apps: selectNavigationMap finds
 * which of the three packages MapUtil reports, lists them in a dialog, and navigate builds the
 * chosen app's route URI. Coordinates arrive as bd09ll, and the other two apps get them converted
 * by bd09ToGcj02 first.
 */
package com.landavel.bts_sjb.business.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航到目的地：在已安装的百度、高德、腾讯地图中选择一个打开（坐标为百度 bd09ll）
 */
public class NavigationUtil {
    private final Context context;

    public NavigationUtil(Context context) {
        this.context = context;
    }

    public void selectNavigationMap(final double latitude, final double longitude, final String address) {
        // packages and names are filled in step, so the dialog's item index which picks the
        // matching package.
        final List<String> packages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (MapUtil.isAvilible(context, MapUtil.PN_BAIDU_MAP)) {
            packages.add(MapUtil.PN_BAIDU_MAP);
            names.add("百度地图");
        }
        if (MapUtil.isAvilible(context, MapUtil.PN_GAODE_MAP)) {
            packages.add(MapUtil.PN_GAODE_MAP);
            names.add("高德地图");
        }
        if (MapUtil.isAvilible(context, MapUtil.PN_TENCENT_MAP)) {
            packages.add(MapUtil.PN_TENCENT_MAP);
            names.add("腾讯地图");
        }
        // With no map app installed, only a toast is shown and no dialog opens.
        if (packages.isEmpty()) {
            ToastUtils.makeText(context, "请先安装百度地图、高德地图或腾讯地图");
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("选择导航地图")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null address becomes an empty string, so Uri.encode in navigate always
                        // gets text.
                        navigate(packages.get(which), latitude, longitude, address == null ? "" : address);
                    }
                })
                .show();
    }

    private void navigate(String packageName, double latitude, double longitude, String address) {
        String uri;
        String name = Uri.encode(address);
        if (MapUtil.PN_BAIDU_MAP.equals(packageName)) {
            // The PN_BAIDU_MAP URI passes the coordinates unchanged and declares them bd09ll; the
            // encoded name keeps spaces or separators in the address from breaking the query.
            uri = "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + name
                    + "&coord_type=bd09ll&mode=driving";
        } else {
            // 高德、腾讯使用国测局坐标
            double[] gcj = bd09ToGcj02(latitude, longitude);
            if (MapUtil.PN_GAODE_MAP.equals(packageName)) {
                uri = "androidamap://route?sourceApplication=bts_sjb&dlat=" + gcj[0] + "&dlon=" + gcj[1]
                        + "&dname=" + name + "&dev=0&t=0";
            } else {
                uri = "qqmap://map/routeplan?type=drive&to=" + name + "&tocoord=" + gcj[0] + "," + gcj[1];
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits the intent to the chosen app, and NEW_TASK lets startActivity work
        // when the context is not an Activity.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 百度 bd09 转国测局 gcj02，返回 {纬度, 经度}
    private static double[] bd09ToGcj02(double latitude, double longitude) {
        // Works in polar form: shift the point by fixed offsets, take its radius z and angle
        // theta, nudge each by a small sine or cosine term, then turn them back into latitude and
        // longitude.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
