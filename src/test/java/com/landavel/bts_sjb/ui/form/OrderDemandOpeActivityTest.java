/*
 * Exercises the order screen's submit checks and its turning of a reported project into an order.
 * setUp points the application cache at the rule's URL with an encrypted account id, so the
 * screen's requests reach the rule. The first test submits an empty form and expects a refusal
 * before any flow lookup. The second fills the address, date and product through activity results
 * and a dialog, then checks that the flow lookup and the edit request carry the project id,
 * address id and entered quantity.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.business.util.DDZCache;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order screen, new or from a reported project. */
@RunWith(RobolectricTestRunner.class)
public class OrderDemandOpeActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        // The cache is filled directly here rather than through rule.logIn(), and the enterprise
        // URL is what makes requests go to the rule.
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
    }

    @Test
    public void orderWithoutAddressIsRefused() {
        OrderDemandOpeActivity activity = Robolectric.buildActivity(OrderDemandOpeActivity.class).setup().get();
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // No recorded /audit/getfunctionflows body means the missing address stopped submission
        // before any request was sent.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
    }

    /** a signed project report, by its 转订货单 operation, turns into an order (on the order screen). */
    @Test
    public void reportedProjectTurnsIntoAnOrderWithTheEnteredQuantities() throws Exception {
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[]}");
        rule.answer("/orderdemand/edit", "{\"rc\":0}");
        // ID 21 with FROM 1 opens the screen for a reported project, and the edit body below must
        // carry projectId 21.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDemandOpeActivity.class)
                .putExtra("ID", 21L).putExtra("FROM", 1);
        final OrderDemandOpeActivity activity = Robolectric.buildActivity(OrderDemandOpeActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The address field starts a picker for a result, and the test answers it directly with
        // address id 5 instead of building the picker screen.
        StandInServerRule.click(activity.findViewById(R.id.tv_address));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ID", 5L).putExtra("NAME", "张三").putExtra("PHONE", "138").putExtra("ADDRESS", "幸福路1号"));

        StandInServerRule.click(activity.findViewById(R.id.tv_need_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive button lets the date choice that was posted
        // from the dialog take effect before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        // The product comes back in the PRODUCES parcelable list, so the screen adds one row to
        // ll_products whose quantity field starts empty.
        Product product = new Product();
        product.code = "P1";
        product.name = "地暖管";
        product.price = 10;
        ArrayList<Product> produces = new ArrayList<>();
        produces.add(product);
        StandInServerRule.click(activity.findViewById(R.id.tv_add_product));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("PRODUCES", produces));

        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_products);
        // A submit with the quantity still empty is refused by a toast that names the product.
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请填写地暖管的数量", ShadowToast.getTextOfLatestToast());

        ((EditText) rows.getChildAt(0).findViewById(R.id.et_num)).setText("3");
        // Once the quantity is 3 the submit goes through, and the screen finishing marks the end
        // of the edit request that is waited on.
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // The flow lookup must carry functionId 902.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":902"));
        String body = rule.bodiesOf("/orderdemand/edit").get(0);
        // The typed 3 is sent as the number 3.0 next to the product code, and the address id 5
        // from the result is sent too.
        assertTrue(body, body.contains("\"projectId\":21") && body.contains("\"decorationeType\":1")
                && body.contains("\"addressId\":5") && body.contains("\"code\":\"P1\",\"num\":3.0"));
    }
}
