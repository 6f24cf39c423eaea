/*
 * Drives the acceptance detail fragment inside a bare FragmentActivity and checks the request
 * bodies the rule records for it. setUp points the app cache at the rule's URL and registers
 * replies for the detail, audit-flow and edit paths. open attaches the fragment with the given
 * arguments and returns once the detail request has been seen. One test submits a pending
 * acceptance with a remark and one document; the other opens in customer-detail mode and expects
 * no submission.
 */
package com.landavel.bts_sjb.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcceptanceAddDetailFragmentTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        // The fragment builds its request URLs from this cache, so the URL and account must be set
        // before the fragment is attached, or its requests would not reach the rule.
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        // The one datum group with image id 51 becomes the single ll_datum row and the
        // "datumIds":[51] in the edit body.
        rule.answer("/acceptance/detailnew", "{\"rc\":0,\"items\":[],\"datas\":[{\"typeName\":\"竣工图\",\"images\":[{\"id\":51,\"url\":\"u\",\"ext\":\"pdf\"}]}],\"remark\":\"\"}");
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/acceptance/edit", "{\"rc\":0}");
    }

    private AcceptanceAddDetailFragment open(Bundle bundle) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AcceptanceAddDetailFragment fragment = new AcceptanceAddDetailFragment();
        fragment.setArguments(bundle);
        // commitNow runs the transaction synchronously, so getView is already non-null when open
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The detail reply is handled asynchronously, so callers that read views must still wait
        // for their own condition.
        rule.waitUntil(() -> !rule.bodiesOf("/acceptance/detailnew").isEmpty());
        return fragment;
    }

    @Test
    public void pendingAcceptanceIsSubmittedWithRemarkAndDocuments() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putLong("CUSTOM_ID", 12);
        bundle.putInt("INSPECTION_ID", 3);
        bundle.putInt("ACCEPTANCE_STATUS", 0);
        final AcceptanceAddDetailFragment fragment = open(bundle);
        final EditText et_remark = (EditText) fragment.getView().findViewById(R.id.et_remark);
        final LinearLayout ll_datum = (LinearLayout) fragment.getView().findViewById(R.id.ll_datum);
        // One child means the single typeName group from the detail reply has been drawn;
        // submitting earlier could leave datumIds empty.
        rule.waitUntil(() -> ll_datum.getChildCount() == 1);
        et_remark.setText("已按图施工");
        fragment.doSubmit();
        rule.waitUntil(() -> !rule.bodiesOf("/acceptance/edit").isEmpty());
        // The audit-flow lookup is made as part of doSubmit and must carry functionId 561 before
        // the edit is sent.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":561"));
        String body = rule.bodiesOf("/acceptance/edit").get(0);
        assertTrue(body, body.contains("\"custId\":12") && body.contains("\"planDetailId\":3")
                && body.contains("已按图施工") && body.contains("\"datumIds\":[51]"));
    }

    @Test
    public void acceptanceShownInCustomerDetailIsNotSubmitted() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putLong("ID", 40);
        bundle.putInt("ISCLIENTDETAILSHOW", 2);
        AcceptanceAddDetailFragment fragment = open(bundle);
        // With ISCLIENTDETAILSHOW set to 2, doSubmit must not start the audit flow, and the detail
        // request is keyed by the ID argument (40), not by CUSTOM_ID.
        fragment.doSubmit();
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
        assertTrue(rule.bodiesOf("/acceptance/detailnew").get(0).contains("\"id\":40"));
    }
}
