package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerAddActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Customer 12's detail includes custNo, linkMan and custFrom. The tests expect these values
     * back in the saved body even though only some of them are edited on the form.
     */
    private static final String DETAIL = "{\"rc\":0,\"customer\":{\"custId\":12,\"custNo\":\"K12\",\"custName\":\"王五\","
            + "\"phoneNo\":\"13900000000\",\"linkMan\":\"王太太\",\"custFrom\":{\"code\":\"F1\",\"name\":\"展会\"}}}";

    @Before
    public void setUp() {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        // Empty base data and counties let the form finish setup without choices, and the two save
        // commands answer with different ids so they cannot be mixed up.
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[]}");
        rule.answer("/county/get", "{\"rc\":0}");
        rule.answer("/customer/detailnew", DETAIL);
        rule.answer("/customer/edit", "{\"rc\":0,\"custId\":12}");
        rule.answer("/customer/editintent", "{\"rc\":0,\"custId\":13}");
    }

    /**
     * Sets the form's class on the given intent, so callers only supply the extras.
     */
    private CustomerAddActivity open(Intent intent) {
        return Robolectric.buildActivity(CustomerAddActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CustomerAddActivity.class)).setup().get();
    }

    /** result: what the caller reloads on, RESULT_OK for the customer list, 1 for the operations screen. */
    private JsonObject saveAndRead(CustomerAddActivity activity, String command, int result) throws Exception {
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        assertEquals(result, shadowOf(activity).getResultCode());
        return JsonParser.parseString(rule.bodiesOf(command).get(0)).getAsJsonObject();
    }

    /**
     * Only name and phone are filled, so every other sent field comes from the loaded or default
     * customer.
     */
    private void fill(CustomerAddActivity activity, String name, String phone) {
        ((EditText) activity.findViewById(R.id.et_custName)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phoneNo)).setText(phone);
    }

    @Test
    public void customerWithoutPhoneIsRefused() {
        // With TYPE 2 and an empty phone, the save is refused by a toast and the screen stays
        // open.
        CustomerAddActivity activity = open(new Intent().putExtra("TYPE", 2));
        fill(activity, "张三", "");
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newCustomerGoesIntoThePoolItWasEnteredFrom() throws Exception {
        // TYPE −1 marks a new customer for the pool it was entered from. The save goes to
        // editintent, sends type −1, has no custId and returns RESULT_OK.
        CustomerAddActivity activity = open(new Intent().putExtra("TYPE", -1));
        fill(activity, "张三", "13800000000");
        JsonObject sent = saveAndRead(activity, "/customer/editintent", Activity.RESULT_OK);
        assertEquals(-1, sent.get("type").getAsInt());
        assertEquals("张三", sent.get("custName").getAsString());
        assertFalse(sent.has("custId"));
    }

    @Test
    public void completingDataKeepsTheCustomerAndWhatTheFormDoesNotShow() throws Exception {
        CustomerAddActivity activity = open(new Intent().putExtra("CUSTOM_ID", 12L));
        // The save must wait until the loaded name is shown, or the detail fields would not yet be
        // on the form.
        rule.waitUntil(() -> "王五".equals(((EditText) activity.findViewById(R.id.et_custName)).getText().toString()));
        JsonObject sent = saveAndRead(activity, "/customer/edit", 1);
        assertEquals(12, sent.get("custId").getAsLong());
        assertEquals("K12", sent.get("custNo").getAsString());
        assertEquals("王太太", sent.get("linkMan").getAsString());
        // custFrom is sent as its code, F1, not as the shown name 展会.
        assertEquals("F1", sent.get("custFrom").getAsString());
    }

    @Test
    public void savingBeforeTheCustomerLoadsAddsNoSecondCustomer() throws Exception {
        // The first detail load fails with rc −1, so the form is left empty even though it was
        // opened for customer 12.
        rule.answer("/customer/detailnew", "{\"rc\":-1}");
        CustomerAddActivity activity = open(new Intent().putExtra("CUSTOM_ID", 12L));
        rule.waitUntil(() -> rule.bodiesOf("/customer/detailnew").size() == 1);
        fill(activity, "王五", "13900000000");
        rule.answer("/customer/detailnew", DETAIL);
        // This first click makes the screen fetch the customer again. saveAndRead then clicks save
        // once more and reads the first /customer/edit body.
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/customer/detailnew").size() == 2);
        assertEquals(12, saveAndRead(activity, "/customer/edit", 1).get("custId").getAsLong());
        // An empty editintent list proves the failed first load did not lead to a new customer
        // being added.
        assertTrue(rule.bodiesOf("/customer/editintent").isEmpty());
    }

    @Test
    public void cloneSavesANewCustomerWithTheOriginalsData() throws Exception {
        // A clone loads customer 12 but clears the name, so the user must type a new one before
        // saving.
        CustomerAddActivity activity = open(new Intent().putExtra("CUSTOM_ID", 12L).putExtra("IS_CLONE", true));
        rule.waitUntil(() -> "展会".equals(((TextView) activity.findViewById(R.id.tv_custFrom)).getText().toString()));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_custName)).getText().toString());
        fill(activity, "王五二", "13700000000");
        JsonObject sent = saveAndRead(activity, "/customer/edit", 1);
        // The clone is saved through edit without custId, so it creates a customer while keeping
        // the original's linkMan.
        assertFalse(sent.has("custId"));
        assertEquals("王太太", sent.get("linkMan").getAsString());
        assertEquals("王五二", sent.get("custName").getAsString());
    }
}
