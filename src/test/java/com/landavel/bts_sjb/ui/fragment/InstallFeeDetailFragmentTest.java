/*
 * Opens the install-fee detail fragment as if from the not-audited reminder, with only an ID and
 * FROM set to FROM_NOTAUDIT. The test waits for the code line to fill, then checks the label text,
 * that the status line is hidden on this path, and that the request identifies the record by id
 * alone.
 */
package com.landavel.bts_sjb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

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
public class InstallFeeDetailFragmentTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void settlementOpenedFromTheReminderIsFetchedByIdWithoutStatusLine() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/installfee/detail", "{\"rc\":0,\"installFee\":{\"code\":\"AZ-01\",\"custName\":\"李四\",\"money\":880}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        // A long ID together with FROM_NOTAUDIT is the entry path under test; the request must
        // carry "id":42.
        bundle.putLong("ID", 42);
        bundle.putString("FROM", "FROM_NOTAUDIT");
        InstallFeeDetailFragment fragment = new InstallFeeDetailFragment();
        fragment.setArguments(bundle);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final TextView tv_code = (TextView) fragment.getView().findViewById(R.id.tv_code);
        // tv_code is empty until the reply arrives, so a non-empty text marks the end of the load.
        rule.waitUntil(() -> tv_code.getText().length() > 0);
        assertEquals("编号：AZ-01", tv_code.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_status).getVisibility());
        String body = rule.bodiesOf("/installfee/detail").get(0);
        // A "code" key in the body would mean the fragment looked the record up by code instead of
        // by id.
        assertTrue(body, body.contains("\"id\":42") && !body.contains("\"code\""));
    }
}
