/*
 * Tests the customer-introducer screen under Robolectric against StandInServerRule, which answers
 * each server path with canned JSON and records the bodies the app posts. Each test opens
 * CustomerIntroducerActivity for customer 9 and then walks the screens it starts: the pick list
 * IntroducerSelectListActivity and, from there, AddIntroducerActivity. Each started intent is fed
 * by hand into the next built activity, and results go back through receiveResult. Answers are
 * registered before the action that sends their request. The asserts read the recorded request
 * bodies, the total label and the rows in ll_list.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.ReimbursementActivityTest.parceled;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.google.gson.JsonArray;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A customer's introducers and their fees (operation 023). */
@RunWith(RobolectricTestRunner.class)
public class CustomerIntroducerActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * One already-linked introducer with id 3 and fee 200, reused in the customer list and in both
     * pick-list answers.
     */
    private static final String CHEN = "{\"id\":3,\"name\":\"陈六\",\"typeName\":\"老客户\",\"work\":\"物业\",\"fee\":200,\"defaultFee\":200}";

    /**
     * Logs in, answers the customer's list with CHEN alone, and returns only once that one row is
     * built, because the rows fill in after the answer arrives.
     */
    private CustomerIntroducerActivity open() throws Exception {
        rule.logIn();
        rule.answer("/introducer/custlist", "{\"rc\":0,\"totalMoney\":200,\"introducers\":[" + CHEN + "]}");
        CustomerIntroducerActivity activity = Robolectric.buildActivity(CustomerIntroducerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerIntroducerActivity.class).putExtra("CUSTOM_ID", Long.valueOf(9))).setup().get();
        LinearLayout rows = activity.findViewById(R.id.ll_list);
        rule.waitUntil(() -> rows.getChildCount() == 1);
        return activity;
    }

    @Test
    public void aNewIntroducerIsAddedPickedAndSavedWithTheFees() throws Exception {
        CustomerIntroducerActivity activity = open();
        StandInServerRule.click(activity.findViewById(R.id.tv_button));
        // The pick list is started for a result, so this intent and its request code are kept to
        // hand the pick back at the end.
        Intent selectIntent = shadowOf(activity).getNextStartedActivityForResult().intent;

        // the pick list: 陈六 already chosen; a new introducer is added first
        rule.answer("/introducer/list", "{\"rc\":0,\"introducers\":[" + CHEN + "]}");
        ActivityController<IntroducerSelectListActivity> selectController = Robolectric.buildActivity(IntroducerSelectListActivity.class, parceled(selectIntent)).setup();
        IntroducerSelectListActivity select = selectController.get();
        ListView list = select.findViewById(R.id.alv_data);
        // With one introducer answered, the adapter holds three entries, so waiting for 3 is what
        // shows the answer has been applied.
        rule.waitUntil(() -> list.getAdapter().getCount() == 3);
        select.findViewById(R.id.ll_add).performClick();
        Intent addIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        // The list is paused and stopped while the add screen runs in front of it; restarting it
        // later is what makes it fetch /introducer/list again.
        selectController.pause().stop();
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"LK\",\"name\":\"老客户\"},{\"code\":\"SJ\",\"name\":\"设计师\"}]}");
        AddIntroducerActivity add = Robolectric.buildActivity(AddIntroducerActivity.class, addIntent).setup().get();
        // This waits only until the request is recorded, not until its answer fills the type
        // choices, so the click below is retried.
        rule.waitUntil(() -> !rule.bodiesOf("/basedata/get").isEmpty());
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_name)).setEt_content("赵七");
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_phoneno)).setEt_content("13800000007");
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_money)).setEt_content("300");
        // Clicks the type field again on each poll until a choice dialog appears, which happens
        // once the type list from /basedata/get has arrived.
        rule.waitUntil(() -> {
            StandInServerRule.click(add.findViewById(R.id.lscav_type));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Item 1 is 设计师, so its code SJ is what the edit body must carry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        rule.answer("/introducer/edit", "{\"rc\":0}");
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        JsonObject edit = JsonParser.parseString(rule.bodiesOf("/introducer/edit").get(0)).getAsJsonObject();
        assertEquals("赵七", edit.get("name").getAsString());
        assertEquals("SJ", edit.get("typeCode").getAsString());
        // No field on the form is given 1001, so this checks the salesman id the screen fills in
        // on its own after rule.logIn.
        assertEquals(1001, edit.get("salesmanId").getAsLong());

        // back in the list the new one shows up and is picked
        rule.answer("/introducer/list", "{\"rc\":0,\"introducers\":[" + CHEN
                + ",{\"id\":8,\"name\":\"赵七\",\"typeName\":\"设计师\",\"work\":\"\",\"defaultFee\":300}]}");
        // The second /introducer/list answer now holds 赵七 as id 8, and the reload that follows is
        // what brings it in.
        shadowOf(select).receiveResult(addIntent, Activity.RESULT_OK, null);
        selectController.restart().start().resume();
        // Two introducers give four entries, one more than the three seen before, so the reload
        // has been applied.
        rule.waitUntil(() -> list.getAdapter().getCount() == 4);
        // Position 2 is the row that ends up returned as introducer 8, so it picks 赵七 alongside
        // the already chosen 陈六.
        list.performItemClick(null, 2, 0);
        select.findViewById(R.id.fl_right).performClick();
        shadowOf(activity).receiveResult(selectIntent, Activity.RESULT_OK, parceled(shadowOf(select).getResultIntent()));

        // both rows with their fees; the new one's fee changed before saving
        LinearLayout rows = activity.findViewById(R.id.ll_list);
        assertEquals(2, rows.getChildCount());
        // 陈六's fee 200 plus 赵七's default fee 300 gives 500, shown with one decimal and 元.
        assertEquals("500.0元", ((TextView) activity.findViewById(R.id.tv_totalmoney)).getText().toString());
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_fee)).setText("350");
        // Editing the fee updates the total right away: 200 + 350 = 550.
        assertEquals("550.0元", ((TextView) activity.findViewById(R.id.tv_totalmoney)).getText().toString());
        rule.answer("/introducer/savetocust", "{\"rc\":0}");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        JsonObject saved = JsonParser.parseString(rule.bodiesOf("/introducer/savetocust").get(0)).getAsJsonObject();
        assertEquals(9, saved.get("custId").getAsLong());
        JsonArray introducers = saved.getAsJsonArray("introducers");
        assertEquals(3, introducers.get(0).getAsJsonObject().get("introducerId").getAsLong());
        // A delta of 0 demands the exact fee; 陈六's 200 was never edited.
        assertEquals(200, introducers.get(0).getAsJsonObject().get("fee").getAsFloat(), 0);
        assertEquals(8, introducers.get(1).getAsJsonObject().get("introducerId").getAsLong());
        assertEquals(350, introducers.get(1).getAsJsonObject().get("fee").getAsFloat(), 0);
    }

    @Test
    public void aPickedIntroducerThatIsDeletedIsNotReturnedAsPicked() throws Exception {
        CustomerIntroducerActivity activity = open();
        StandInServerRule.click(activity.findViewById(R.id.tv_button));
        Intent selectIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        rule.answer("/introducer/list", "{\"rc\":0,\"introducers\":[" + CHEN + "]}");
        rule.answer("/introducer/delete", "{\"rc\":0}");
        IntroducerSelectListActivity select = Robolectric.buildActivity(IntroducerSelectListActivity.class, parceled(selectIntent)).setup().get();
        ListView list = select.findViewById(R.id.alv_data);
        rule.waitUntil(() -> list.getAdapter().getCount() == 3);
        // Registered before the delete, so the reload that follows it returns no introducers at
        // all.
        rule.answer("/introducer/list", "{\"rc\":0,\"introducers\":[]}");
        // Position 1 is the view for 陈六, the introducer picked on the customer's screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The count drops from three to two entries once the empty list is applied.
        rule.waitUntil(() -> list.getAdapter().getCount() == 2);
        select.findViewById(R.id.fl_right).performClick();
        // Deleting an introducer also drops it from the picks, so confirming returns an empty
        // list.
        assertEquals(0, shadowOf(select).getResultIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST").size());
    }

    @Test
    public void removingRowsOneAfterAnotherTakesTheirFeesOutOfTheTotal() throws Exception {
        rule.logIn();
        // No totalMoney is answered here, so any total shown is summed from the row fees, 200 +
        // 300.
        rule.answer("/introducer/custlist", "{\"rc\":0,\"introducers\":[" + CHEN + ",{\"id\":8,\"name\":\"赵七\",\"fee\":300}]}");
        CustomerIntroducerActivity activity = Robolectric.buildActivity(CustomerIntroducerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerIntroducerActivity.class).putExtra("CUSTOM_ID", Long.valueOf(9))).setup().get();
        LinearLayout rows = activity.findViewById(R.id.ll_list);
        rule.waitUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        // Removing 陈六 leaves only 赵七's 300; the rows shift up, so index 0 is reused for the next
        // removal.
        assertEquals("300.0元", ((TextView) activity.findViewById(R.id.tv_totalmoney)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.ll_delete).performClick();
        assertEquals(0, rows.getChildCount());
        // With no rows left the total is 0, still shown with one decimal.
        assertEquals("0.0元", ((TextView) activity.findViewById(R.id.tv_totalmoney)).getText().toString());
    }
}
