/*
 * One Robolectric test: tapping the receive button on the receive screen posts the repair id to
 * /repair/receive and closes the screen.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AfterServiceReceiveActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void takingTheOrderTellsTheServerAndGoesBackToTheList() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        // Instead of logging in, the test points the app's cache at the rule's URL and gives it an
        // account id, which is enough for this screen to post.
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/repair/receive", "{\"rc\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterServiceReceiveActivity.class)
                .putExtra("AFTER_CUSTOMER_REPAIRID", 33L);
        final AfterServiceReceiveActivity activity = Robolectric.buildActivity(AfterServiceReceiveActivity.class, intent).setup().get();
        StandInServerRule.click(activity.findViewById(R.id.tv_receive));
        // The activity finishing is the sign of success; the body must carry the id 33 given in
        // the AFTER_CUSTOMER_REPAIRID extra.
        rule.waitUntil(activity::isFinishing);
        assertTrue(rule.bodiesOf("/repair/receive").get(0).contains("\"repairId\":33"));
    }
}
