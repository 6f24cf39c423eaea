/*
 * Checks NavigationUtil.selectNavigationMap. It offers only map apps that are installed, so with
 * none no chooser appears. With the package MapUtil.PN_GAODE_MAP installed, picking the first item
 * starts that app with a route URI whose destination is converted from the Baidu coordinates
 * passed in.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void gaodeGetsTheBaiduPointInItsOwnCoordinates() {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = MapUtil.PN_GAODE_MAP;
        // Registering a PackageInfo with the shadow package manager is what makes the app count as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(gaode);

        new NavigationUtil(activity).selectNavigationMap(39.915119, 116.403963, "天安门");
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapUtil.PN_GAODE_MAP, intent.getPackage());
        Uri uri = intent.getData();
        // The point moves about 0.0063 in each axis, e.g. 39.915119 to about 39.90878 and
        // 116.403963 to about 116.39759, hence the 1e-4 tolerance.
        assertEquals(39.90878, Double.parseDouble(uri.getQueryParameter("dlat")), 1e-4);
        assertEquals(116.39759, Double.parseDouble(uri.getQueryParameter("dlon")), 1e-4);
        assertEquals("天安门", uri.getQueryParameter("dname"));
    }

    @Test
    public void noMapAppMeansNoChooser() {
        new NavigationUtil(activity).selectNavigationMap(39.9, 116.4, "天安门");
        // getLatestDialog is null because this test's fresh Robolectric environment has shown no
        // dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
