/*
 * Checks how the upgrade screen compares the platform's version number with the installed version
 * code. openWithPlatformVersion answers version/get with a given number and waits until the
 * new-version line is filled. A higher number offers the download, and a number of 0 shows that
 * nothing is newer.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZDownAndInstall;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeRecordActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The reply carries verNum and a file URL; the screen's text appears only after that reply,
     * hence the wait.
     */
    private UpgradeRecordActivity openWithPlatformVersion(long verNum) throws Exception {
        rule.answer("/version/get", "{\"rc\":0,\"verNum\":" + verNum + ",\"oosFileUrl\":\"http://files/app.apk\"}");
        UpgradeRecordActivity activity = Robolectric.buildActivity(UpgradeRecordActivity.class).setup().get();
        TextView newVersion = activity.findViewById(R.id.tv_new_version);
        rule.waitUntil(() -> newVersion.getText().length() > 0);
        return activity;
    }

    @Test
    public void newerPlatformVersionOffersTheDownload() throws Exception {
        int current = new DDZDownAndInstall(RuntimeEnvironment.getApplication()).getVersionCode();
        // One above the installed code, read through DDZDownAndInstall, is the smallest number
        // that must count as newer.
        UpgradeRecordActivity activity = openWithPlatformVersion(current + 1);
        assertEquals("发现新版本：" + (current + 1), ((TextView) activity.findViewById(R.id.tv_new_version)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_upgrade).getVisibility());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // A platform number of 0 is expected to read as already up to date, with the upgrade
        // button gone.
        UpgradeRecordActivity activity = openWithPlatformVersion(0);
        assertEquals("已是最新版本", ((TextView) activity.findViewById(R.id.tv_new_version)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_upgrade).getVisibility());
    }
}
