/*
 * Checks that GetApprovalProcessUtil.GetProcess posts the document code and the cached encrypted
 * user id to /audit/getprocedure at the cached enterprise URL. It then passes the reply's
 * processes list to OnGetProcess. The cache fields are set before the call because the request is
 * built from them.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.AuditProcedureGet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GetApprovalProcessUtilTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private ArrayList<AuditProcedureGet.Process> steps;

    @Test
    public void theDocumentsApprovalStepsComeBack() throws Exception {
        DDZApplication app = (DDZApplication) RuntimeEnvironment.getApplication();
        // Only these two cache fields are set; no login flag is needed for this request.
        app.getDdzCache().setEnterpriseUrl(rule.url());
        app.getDdzCache().setAccountEncryId("enc-1");
        // Two empty objects are enough for counting the steps passed back.
        rule.answer("/audit/getprocedure", "{\"rc\":0,\"processes\":[{},{}]}");

        GetApprovalProcessUtil.GetProcess("HT-0001", app, new GetApprovalProcessUtil.OnGetProcess() {
            @Override
            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                steps = processes;
            }
        });
        // steps stays null until the callback runs.
        rule.waitUntil(() -> steps != null);

        assertEquals(2, steps.size());
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/audit/getprocedure").get(0)).getAsJsonObject();
        assertEquals("HT-0001", sent.get("code").getAsString());
        assertEquals("enc-1", sent.get("userId").getAsString());
    }
}
