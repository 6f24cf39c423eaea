/*
 * One Robolectric test takes a customer's invoice application list through loading, adding and
 * deleting. The list screen loads from /invoiceapply/list. Its add button starts the manage screen
 * for a result, whose post and returned result make the list load again. A row's delete button
 * asks for confirmation, deletes and reloads. Counting the recorded list bodies tells each reload
 * apart.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Invoice applications (operation 016). */
@RunWith(RobolectricTestRunner.class)
public class ApplyInvoiceListActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void applicationsAreListedAddedAndAnOpenOneDeleted() throws Exception {
        rule.logIn();
        // The header amounts come from contractMoney 36000 and applyMoney 20000. The row with
        // status 1 shows as done, without a delete button, while the status 0 row with id 6 is the
        // one deleted later.
        rule.answer("/invoiceapply/list", "{\"rc\":0,\"contractMoney\":36000,\"applyMoney\":20000,\"invoiceapplys\":["
                + "{\"invoiceId\":5,\"invoiceType\":1,\"invoiceTitle\":\"王五\",\"money\":20000,\"status\":1},"
                + "{\"invoiceId\":6,\"invoiceType\":2,\"invoiceTitle\":\"王五\",\"money\":6000,\"status\":0}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyInvoiceListActivity.class)
                .putExtra("CUSTOM_ID", 9L).putExtra("CUSTOM_NAME", "王五");
        ApplyInvoiceListActivity list = Robolectric.buildActivity(ApplyInvoiceListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.lv_invoice);
        rule.waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("36000", ((TextView) list.findViewById(R.id.tv_totalmoney)).getText().toString());
        assertEquals("20000", ((TextView) list.findViewById(R.id.tv_uncollectedmoney)).getText().toString());
        View done = rows.getAdapter().getView(0, null, rows);
        assertEquals("开票完成", ((TextView) done.findViewById(R.id.tv_status)).getText().toString());
        // For a finished application the delete area is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, done.findViewById(R.id.ll_delete).getVisibility());

        // 新增: the manage screen for this customer, then the list reloads
        list.findViewById(R.id.fl_right).performClick();
        // The same intent is kept so it can be handed back in receiveResult as the request the
        // list started.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        rule.answer("/invoiceapply/edit", "{\"rc\":0}");
        ApplyInvoiceManageActivity add = Robolectric.buildActivity(ApplyInvoiceManageActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_money)).setText("10000");
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        // custId 9 and the title both come from the extras the list was opened with, passed on to
        // the manage screen.
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/invoiceapply/edit").get(0)).getAsJsonObject();
        assertEquals(9, sent.get("custId").getAsLong());
        assertEquals("王五", sent.get("invoiceTitle").getAsString());
        // Delivering the manage screen's result makes the list post again, so a second list body
        // is the sign it reloaded.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        rule.waitUntil(() -> rule.bodiesOf("/invoiceapply/list").size() == 2);

        // the open application is deleted after the confirmation
        rule.answer("/invoiceapply/delete", "{\"rc\":0}");
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_delete).performClick();
        // Confirming the dialog deletes application 6 and reloads, which gives the third list
        // body.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/invoiceapply/list").size() == 3);
        assertTrue(rule.bodiesOf("/invoiceapply/delete").get(0).contains("\"invoiceId\":6"));
    }
}
