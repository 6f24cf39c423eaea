/*
 * Drives the dealer payment list and its add and edit screen through a rule that answers server
 * paths and records request bodies. setUp logs in, answers the list with a status 0 and a status 1
 * payment, loads more answers from a file, opens the list from the dealer main screen and waits
 * for both items. The tests add a payment by picking a date, method and amount, edit a payment and
 * check that its image is resent by id, and delete the pending one. recycler and row come from
 * CustomerSolutionPriceAdd2ActivityTest.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.recycler;
import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The dealer's payments, from the dealer main screen. */
@RunWith(RobolectricTestRunner.class)
public class PayListForDealerActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private PayListForDealerActivity payments;
    /**
     * The rsv_list view, which recycler and row look inside to reach the adapter and its item
     * views.
     */
    private View list;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        rule.answer("/wholesaler/paylist", "{\"rc\":0,\"payments\":["
                + "{\"id\":41,\"status\":0,\"money\":500,\"payTime\":0,\"remark\":\"首付\",\"paymentMethod\":{\"name\":\"转账\"}},"
                + "{\"id\":42,\"status\":1,\"money\":800,\"payTime\":0,\"remark\":\"\",\"paymentMethod\":{\"name\":\"现金\"}}]}");
        // The extra answers are read from stubs/answers-example.json, relative to the directory
        // the tests run in.
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        MainForDealerActivity main = Robolectric.buildActivity(MainForDealerActivity.class).setup().get();
        StandInServerRule.click(main.findViewById(R.id.tv_dealer_pay));
        payments = Robolectric.buildActivity(PayListForDealerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = payments.findViewById(R.id.rsv_list);
        // Exactly two items, one for each payment, so row 0 is payment 41 and row 1 is payment 42.
        rule.waitUntil(() -> recycler(list).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aNewPaymentIsSentWithItsMethodDateAndAmount() throws Exception {
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"M2\",\"name\":\"转账\"}]}");
        rule.answer("/wholesaler/payedit", "{\"rc\":0}");
        // fl_right on the list opens the add screen, which first asks /basedata/get for payment
        // methods.
        payments.findViewById(R.id.fl_right).performClick();
        PayManageForDealerActivity add = Robolectric.buildActivity(PayManageForDealerActivity.class,
                shadowOf(payments).getNextStartedActivity()).setup().get();
        rule.waitUntil(() -> rule.bodiesOf("/basedata/get").size() == 1);
        // The method request must carry type 525.
        assertTrue(rule.bodiesOf("/basedata/get").get(0).contains("\"type\":525"));

        StandInServerRule.click(add.findViewById(R.id.lscav_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StandInServerRule.click(add.findViewById(R.id.lscav_paytype));
        // Item 0 is the only method answered, code M2, so the body must name M2.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ((LineEditCommonATAView) add.findViewById(R.id.lecav_money)).setEt_content("300");
        StandInServerRule.click(add.findViewById(R.id.tv_submit));
        rule.waitUntil(add::isFinishing);
        String body = rule.bodiesOf("/wholesaler/payedit").get(0);
        // The new payment is sent with paymentId 0 where the edit test sends 41, and a payTime
        // other than 0 shows that the confirmed date was included.
        assertTrue(body, body.contains("\"paymentId\":0") && body.contains("\"money\":300.0")
                && body.contains("\"paymentMethod\":\"M2\"") && !body.contains("\"payTime\":0"));
    }

    @Test
    public void anEditedPaymentKeepsTheImagesItAlreadyHas() throws Exception {
        // The detail answer includes one image with id 7, which the edit must send back.
        rule.answer("/wholesaler/paydetail", "{\"rc\":0,\"payment\":{\"id\":41,\"payTime\":1765700000000,\"money\":500,"
                + "\"remark\":\"首付\",\"paymentMethod\":{\"code\":\"M2\",\"name\":\"转账\"},\"images\":[{\"id\":7,\"url\":\"http://img.example/7.jpg\"}]}}");
        rule.answer("/wholesaler/payedit", "{\"rc\":0}");
        row(list, 0).findViewById(R.id.ll_edit).performClick();
        PayManageForDealerActivity edit = Robolectric.buildActivity(PayManageForDealerActivity.class,
                shadowOf(payments).getNextStartedActivity()).setup().get();
        // Waiting for the amount field to show 500 makes sure the detail answer has filled the
        // form before it is submitted.
        rule.waitUntil(() -> "500".equals(((LineEditCommonATAView) edit.findViewById(R.id.lecav_money)).getEt_ContentForStr()));
        StandInServerRule.click(edit.findViewById(R.id.tv_submit));
        rule.waitUntil(edit::isFinishing);
        String body = rule.bodiesOf("/wholesaler/payedit").get(0);
        // Existing images go back as a photoIds list of their ids, here [7].
        assertTrue(body, body.contains("\"paymentId\":41") && body.contains("\"photoIds\":[7]"));
    }

    @Test
    public void onlyAPendingPaymentCanBeDeleted() throws Exception {
        rule.answer("/wholesaler/paydelete", "{\"rc\":0}");
        // The status 1 payment hides its delete control as INVISIBLE, which keeps its space, while
        // the status 0 payment shows it.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ll_delete).getVisibility());
        View pending = row(list, 0);
        assertEquals(View.VISIBLE, pending.findViewById(R.id.ll_delete).getVisibility());

        pending.findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second list request after the confirmation shows that the screen reloads once the
        // delete succeeds.
        rule.waitUntil(() -> rule.bodiesOf("/wholesaler/paylist").size() == 2);
        assertTrue(rule.bodiesOf("/wholesaler/paydelete").get(0).contains("\"paymentId\":41"));
    }
}
