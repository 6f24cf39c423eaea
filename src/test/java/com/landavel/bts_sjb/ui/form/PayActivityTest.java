/*
 * Checks that paying for a VIP item, when the reply says paid is false, keeps the pay screen open,
 * shows the order number as unpaid and leaves the cached left-day count as it was. The intent
 * carries the item code, type and amount, and the pay button must send /account/payorder with
 * itemId 5.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Paying for VIP goods; an unpaid order leaves the service days as they were. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void unpaidOrderStaysOpenAndChangesNoServiceDays() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        // A negative count of -3 makes any change by the pay screen visible in the final
        // assertion.
        cache.setLeftDay(-3);
        rule.answer("/account/payorder", "{\"rc\":0,\"orderNo\":\"A1\",\"paid\":false}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("ITEM_CODE", 5L).putExtra("TYPE", 1).putExtra("EXTRA_DATA", 99.0f);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        StandInServerRule.click(activity.findViewById(R.id.btn_pay));
        TextView status = activity.findViewById(R.id.tv_status);
        // The status text stays empty until the reply is handled, so waiting for any text keeps
        // the assertions from running too early.
        rule.waitUntil(() -> status.getText().length() > 0);
        assertEquals("订单A1未支付", status.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(-3, cache.getLeftDay());
        assertTrue(rule.bodiesOf("/account/payorder").get(0).contains("\"itemId\":5"));
    }
}
