/*
 * Opens InspectionRejectActivity with DEPART_ID 7 and CUSTOM_TYPE 2 and checks that the request to
 * /inspection/getdetail names inspection 7, so the DEPART_ID extra is what the screen sends as the
 * inspection id. The enterprise URL and account id are set in the cache first, because the screen
 * sends its request during setup.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InspectionRejectActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void reminderOpensTheInspectionItNames() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionRejectActivity.class)
                .putExtra("DEPART_ID", 7L).putExtra("CUSTOM_TYPE", 2);
        // No answer is stubbed for /inspection/getdetail; only the outgoing request is checked.
        Robolectric.buildActivity(InspectionRejectActivity.class, intent).setup();
        rule.waitUntil(() -> !rule.bodiesOf("/inspection/getdetail").isEmpty());
        assertTrue(rule.bodiesOf("/inspection/getdetail").get(0).contains("\"inspectionId\":7"));
    }
}
