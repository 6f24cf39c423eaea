/*
 * Covers the list, detail and add/edit screens of the request feature with canned replies,
 * asserting on rendered rows and on the JSON bodies the screens posted. Setup sets the cache's
 * enterprise URL and account id and answers the type lookup with one type, which the list's filter
 * popup and the form both read. The first test walks one list instance through loading, filtering,
 * opening and deleting, so its later waits compare row counts against a count taken partway
 * through.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** General-purpose approval requests (W41): the own list, type filter, delete, detail, and the add/edit form. */
@RunWith(RobolectricTestRunner.class)
public class AddCommonAuditActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/basedata/getnew", "{\"rc\":0,\"datas\":[{\"code\":\"541-2\",\"name\":\"用车\"}]}");
    }

    @Test
    public void ownRequestsAreFilteredByTypeDeletedAndOpenedWithTheRejectionReason() throws Exception {
        rule.answer("/commflow/list", "{\"rc\":0,\"commflows\":[{\"id\":9,\"content\":\"周五用车\",\"type\":{\"name\":\"用车\"},"
                + "\"status\":-1},{\"id\":10,\"content\":\"采购电脑\",\"status\":2}]}");
        // the home key W41
        CommonAuditActivity list = Robolectric.buildActivity(CommonAuditActivity.class).setup().get();
        // Child 0 is not a data row here, so the two answered requests are children 1 and 2.
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.alv_data);
        // The wait also needs the third child's operation area to exist, which means the rows have
        // been bound and not just counted.
        rule.waitUntil(() -> rows.getChildCount() > 2 && rows.getChildAt(2).findViewById(R.id.rl_ope) != null);
        assertEquals("被驳回", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        // Operations show for the rejected row (status -1) and are hidden for the row with status
        // 2.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.rl_ope).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.rl_ope).getVisibility());
        // An empty typeCode in the first list request means the opening load is unfiltered.
        assertTrue(rule.bodiesOf("/commflow/list").get(0).contains("\"typeCode\":\"\""));

        // the type filter is there once the types have come
        View title = list.findViewById(R.id.rl_title);
        // The click sits inside the condition so it is retried on every poll: the filter popup
        // only opens once the type lookup has replied, and an earlier click opens nothing.
        rule.waitUntil(() -> {
            title.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // The list reply is swapped before a type is picked, so the filtered reload returns just
        // the rejected request.
        rule.answer("/commflow/list", "{\"rc\":0,\"commflows\":[{\"id\":9,\"content\":\"周五用车\",\"type\":{\"name\":\"用车\"},"
                + "\"status\":-1}]}");
        // Total count including the non-data row, taken before filtering. Filtering must leave one
        // fewer, and the empty reload after the delete two fewer.
        int shown = rows.getCount();
        ((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_custtypes)).performItemClick(null, 1, 1);
        rule.waitUntil(() -> rows.getCount() == shown - 1);
        // Position 1 in the type list is the single answered type; its code goes into the second
        // list request and its name replaces the title.
        assertTrue(rule.bodiesOf("/commflow/list").get(1).contains("\"typeCode\":\"541-2\""));
        assertEquals("用车", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        // Clicking the first data row starts the detail screen. Its reply is registered before the
        // detail activity is built, because building it is what sends the request.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        rule.answer("/commflow/detail", "{\"rc\":0,\"commflow\":{\"status\":-1,\"opinion\":\"时间冲突\",\"content\":\"周五用车\","
                + "\"type\":{\"name\":\"用车\"},\"customer\":[{\"id\":5,\"name\":\"王五\",\"addr\":\"幸福路8号\"}]}}");
        CommonAuditDetailActivity detail = Robolectric.buildActivity(CommonAuditDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView status = (TextView) detail.findViewById(R.id.tv_status);
        rule.waitUntil(() -> status.getText().length() > 0);
        // The status line joins the rejected label and the opinion with a full-width colon.
        assertEquals("被驳回：时间冲突", status.getText().toString());
        assertTrue(rule.bodiesOf("/commflow/detail").get(0).contains("\"id\":9"));
        // One customer in the reply gives exactly one customer row.
        assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.lv_cust)).getAdapter().getCount());

        // Both replies are set before the click: the delete succeeds, and the list reload that
        // follows comes back empty.
        rule.answer("/commflow/delete", "{\"rc\":0}");
        rule.answer("/commflow/list", "{\"rc\":0,\"commflows\":[]}");
        rows.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With shown counting one non-data row plus the two requests, the empty reload leaves
        // shown - 2, only the non-data row.
        rule.waitUntil(() -> rows.getCount() == shown - 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/commflow/delete").get(0).contains("\"id\":9"));
    }

    @Test
    public void requestWithoutContentIsRefused() throws Exception {
        // Status 20 with an empty content loads an editable request that has a type but nothing to
        // submit.
        rule.answer("/commflow/detail", "{\"rc\":0,\"commflow\":{\"status\":20,\"type\":{\"name\":\"用车\",\"code\":\"541-2\"},\"content\":\"\"}}");
        AddCommonAuditActivity activity = Robolectric.buildActivity(AddCommonAuditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCommonAuditActivity.class).putExtra("ID", 9L)).setup().get();
        final TextView tv_type = (TextView) activity.findViewById(R.id.tv_type);
        // A filled type label shows the detail has been applied, so the refusal that follows is
        // about the content and not about an unloaded form.
        rule.waitUntil(() -> tv_type.getText().length() > 0);
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入审批内容", ShadowToast.getTextOfLatestToast());
        // No flow lookup was recorded, so the content check runs before any request.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
    }

    @Test
    public void editedRequestGoesThroughTheOnlyFlowWithItsFiles() throws Exception {
        rule.answer("/commflow/detail", "{\"rc\":0,\"commflow\":{\"status\":20,\"type\":{\"name\":\"用车\",\"code\":\"541-2\"},"
                + "\"content\":\"周五用车\",\"files\":[{\"id\":31,\"url\":\"http://files.example/a.jpg\"}]}}");
        // A single flow is answered, and the test never drives a choice step, so the form submits
        // with that flow directly.
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":4,\"name\":\"通用\"}]}");
        rule.answer("/commflow/edit", "{\"rc\":0}");
        final AddCommonAuditActivity activity = Robolectric.buildActivity(AddCommonAuditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCommonAuditActivity.class).putExtra("ID", 9L)).setup().get();
        final EditText et_content = (EditText) activity.findViewById(R.id.et_content);
        // Waiting for the content to appear means the detail, including its file list, has been
        // loaded.
        rule.waitUntil(() -> et_content.getText().length() > 0);
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // The flow lookup for this form uses functionId 1001.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":1001"));
        String body = rule.bodiesOf("/commflow/edit").get(0);
        // flowId 4 is the only answered flow, id 9 comes from the intent, type is the loaded type
        // code, and fileIds carries the loaded file's id 31, so the existing attachment is kept.
        assertTrue(body, body.contains("\"flowId\":4") && body.contains("\"id\":9")
                && body.contains("\"type\":\"541-2\"") && body.contains("\"fileIds\":[31]"));
    }
}
