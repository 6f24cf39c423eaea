/*
 * Robolectric tests for the customer turn screens run each screen against the rule's local server.
 * setUp points the app cache's enterprise URL at that server and answers /customer/turn with rc 0.
 * open builds a screen with customer id 7 and a TYPE extra, and each test then taps the right-hand
 * toolbar button. The tests check either a refusal toast with no request recorded, or the recorded
 * request body and the result code the screen finishes with.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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
public class CustomerTurnYXActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Runs before any test builds a screen, so every request the screen sends goes to the rule's
     * URL.
     */
    @Before
    public void setUp() {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        rule.answer("/customer/turn", "{\"rc\":0}");
    }

    /**
     * The bound to CustomerTurnYXActivity lets this helper build that screen and its
     * CustomerTurnDDActivity subclass; CUSTOM_ID 7 is what reappears as custId:7 in the body.
     */
    private <T extends CustomerTurnYXActivity> T open(Class<T> type, int turnExtra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("CUSTOM_ID", 7L).putExtra("TYPE", turnExtra);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void lostOrderNeedsAReason() {
        CustomerTurnDDActivity activity = open(CustomerTurnDDActivity.class, 0);
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入丢单原因", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request is sent, so the answered path has recorded no
        // body.
        assertTrue(rule.bodiesOf("/customer/turn").isEmpty());
    }

    @Test
    public void lostOrderIsSentWithItsReason() throws Exception {
        CustomerTurnDDActivity activity = open(CustomerTurnDDActivity.class, 0);
        ((EditText) activity.findViewById(R.id.et_remark)).setText("价格太高");
        activity.findViewById(R.id.fl_right).performClick();
        // The send is asynchronous, so the body is read only once the screen starts finishing.
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/customer/turn").get(0);
        assertTrue(body.contains("\"turnType\":2") && body.contains("价格太高") && body.contains("\"custId\":7"));
        // A lost order finishes with result code 1; the public-pool turn in the next test finishes
        // with 2.
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void turningToThePublicPoolClosesTheOperationsScreenToo() throws Exception {
        // Built with TYPE -1 and no remark, the tap still sends, with turnType 4.
        CustomerTurnYXActivity activity = open(CustomerTurnYXActivity.class, -1);
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        assertTrue(rule.bodiesOf("/customer/turn").get(0).contains("\"turnType\":4"));
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
