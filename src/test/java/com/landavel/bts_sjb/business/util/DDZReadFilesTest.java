package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DDZReadFilesTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /** A downloaded document or drawing is opened, and its thread ends once the toast is over. */
    @Test
    public void downloadThreadsEndAfterTheToast() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps the roots it read, with an earlier test's storage folder in them.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        PackageInfo wps = new PackageInfo();
        wps.packageName = "cn.wps.moffice_eng";
        shadowOf(screen.getPackageManager()).installPackage(wps);
        for (String type : new String[] {"docx", "dwg"}) {
            new DDZReadFiles().showAttachment(screen, type, rule.url() + "/files/plan." + type, "plan." + type);
            rule.waitUntil(() -> shadowOf(screen).getNextStartedActivity() != null);
            assertTrue(DDZReadFiles.doLoading);
            // The clock moves on, a second at a time, until the thread's looper is past the toast.
            rule.waitUntil(() -> {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                return !DDZReadFiles.doLoading;
            });
        }
    }
}
