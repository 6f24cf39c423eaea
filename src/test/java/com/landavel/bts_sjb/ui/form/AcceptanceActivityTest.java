/*
 * Drives the acceptance screens end to end against canned server answers from StandInServerRule:
 * the list, the detail and the document library, each built from the intent the previous screen
 * started. Every test logs in and shares the setUp answer for the detail request, which holds one
 * document group with one file. Each test then checks what is shown and the JSON bodies the
 * screens sent.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Construction acceptance, from the P4 key to submitting a finished project's acceptance. */
@RunWith(RobolectricTestRunner.class)
public class AcceptanceActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        // One datum group holding file 51, so a fresh detail shows exactly one row in ll_datum,
        // and 51 comes first in a submit.
        rule.answer("/acceptance/detailnew", "{\"rc\":0,\"items\":[],\"datas\":[{\"typeName\":\"竣工图\","
                + "\"images\":[{\"id\":51,\"url\":\"http://files/51.pdf\",\"ext\":\"pdf\"}]}],\"remark\":\"\"}");
    }

    /** Waits for the list's first row and opens it. */
    private Intent openFirstRow(AcceptanceActivity acceptance) throws Exception {
        // Rows come from an asynchronous request, so the list is polled until the adapter reports
        // at least three entries; position 1 is then clicked as the first customer.
        rule.waitUntil(() -> {
            ListView rows = (ListView) acceptance.findViewById(R.id.alv_customers);
            return rows != null && rows.getAdapter().getCount() >= 3;
        });
        ListView rows = (ListView) acceptance.findViewById(R.id.alv_customers);
        rows.performItemClick(null, 1, 0);
        Intent detail = shadowOf(acceptance).getNextStartedActivity();
        assertEquals(AcceptanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void finishedProjectIsSubmittedWithADocumentFromTheLibrary() throws Exception {
        // One to-do customer whose planDetailId of 3 should reach both the detail request and the
        // submit.
        rule.answer("/acceptance/todolist", "{\"rc\":0,\"customers\":[{\"custId\":18,\"custName\":\"王先生\",\"custType\":5,"
                + "\"addr\":\"幸福路1号\",\"addTime\":0,\"status\":0,\"planDetailId\":3,\"prjType\":0}]}");
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[]}");
        rule.answer("/document/getlist", "{\"rc\":0,\"files\":[{\"id\":62,\"name\":\"验收规范\",\"url\":\"http://files/62.doc\",\"ext\":\"doc\"}]}");
        // The first flow's id, 8, is expected as flowId in the submitted body.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":8}]}");
        rule.answer("/acceptance/edit", "{\"rc\":0}");

        // 首页 P4 键：完工待验收
        AcceptanceActivity acceptance = Robolectric.buildActivity(AcceptanceActivity.class).setup().get();
        Intent detailIntent = openFirstRow(acceptance);
        // The first tab asks for its list with type 0.
        assertTrue(rule.bodiesOf("/acceptance/todolist").get(0).contains("\"type\":0"));

        AcceptanceDetailActivity detail = Robolectric.buildActivity(AcceptanceDetailActivity.class, detailIntent).setup().get();
        final LinearLayout datums = (LinearLayout) detail.findViewById(R.id.ll_datum);
        // One child, from the single datum group in the setUp answer.
        rule.waitUntil(() -> datums.getChildCount() == 1);
        assertTrue(rule.bodiesOf("/acceptance/detailnew").get(0).contains("\"planDetailId\":3"));

        // 从资料库添加资料
        detail.findViewById(R.id.tv_add_datum).performClick();
        // The add button opens the library for a result; that request's intent is reused below to
        // deliver the library's answer back to the detail.
        ShadowActivity.IntentForResult datumRequest = shadowOf(detail).getNextStartedActivityForResult();
        AcceptanceDatumActivity library = Robolectric.buildActivity(AcceptanceDatumActivity.class, datumRequest.intent).setup().get();
        final ListView files = (ListView) library.findViewById(R.id.alv_datums);
        rule.waitUntil(() -> files.getAdapter().getCount() >= 3);
        // Position 1 selects the library's only file (id 62), and fl_right confirms it and sets
        // the result.
        files.performItemClick(null, 1, 0);
        library.findViewById(R.id.fl_right).performClick();
        shadowOf(detail).receiveResult(datumRequest.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        // The library file is appended after the existing group, giving two rows.
        assertEquals(2, datums.getChildCount());

        ((EditText) detail.findViewById(R.id.et_remark)).setText("已按图施工");
        detail.findViewById(R.id.fl_right).performClick();
        // The detail finishes itself once the edit request succeeds, so finishing marks that the
        // body was sent.
        rule.waitUntil(detail::isFinishing);
        String body = rule.bodiesOf("/acceptance/edit").get(0);
        // Datum ids keep their order: 51 from the detail answer first, then 62 from the library.
        assertTrue(body, body.contains("\"custId\":18") && body.contains("\"planDetailId\":3") && body.contains("\"flowId\":8")
                && body.contains("\"datumIds\":[51,62]") && body.contains("已按图施工"));
    }

    @Test
    public void anAcceptedProjectOpensWithoutSubmitting() throws Exception {
        // status 1 marks the record as accepted; its own id, 40, differs from custId 18.
        rule.answer("/acceptance/getlist", "{\"rc\":0,\"customers\":[{\"id\":40,\"custId\":18,\"custName\":\"王先生\",\"custType\":5,"
                + "\"addr\":\"幸福路1号\",\"addTime\":0,\"status\":1,\"prjType\":0}]}");
        AcceptanceActivity acceptance = Robolectric.buildActivity(AcceptanceActivity.class).setup().get();
        ((FragmentTabHost) acceptance.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        Intent detailIntent = openFirstRow(acceptance);

        AcceptanceDetailActivity detail = Robolectric.buildActivity(AcceptanceDetailActivity.class, detailIntent).setup().get();
        rule.waitUntil(() -> !rule.bodiesOf("/acceptance/detailnew").isEmpty());
        // An accepted record's detail is requested by the record id, 40.
        assertTrue(rule.bodiesOf("/acceptance/detailnew").get(0).contains("\"id\":40"));
        // There is no submit label and no add button, so the accepted detail is read only.
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.tv_add_datum).getVisibility());
    }

    @Test
    public void theAcceptedListShowsTheServersErrorMessage() throws Exception {
        rule.answer("/acceptance/todolist", "{\"rc\":0,\"customers\":[]}");
        // Only the third tab's request fails; its rc is expected to surface as the server's error
        // text in a toast.
        rule.answer("/acceptance/getlist", "{\"rc\":1001}");
        AcceptanceActivity acceptance = Robolectric.buildActivity(AcceptanceActivity.class).setup().get();
        ((FragmentTabHost) acceptance.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        rule.waitUntil(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
