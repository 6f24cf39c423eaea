/*
 * Checks that a borrowing or repayment detail opened with only an ID extra is first loaded by that
 * id. A second request to the same endpoint then identifies the record by the code that the first
 * answer returned.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BorrowingOrRepaymentDetailActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void detailOpenedByIdIsShownByItsCode() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/repayment/detail", "{\"rc\":0,\"repayment\":{\"type\":1,\"code\":\"JK-9\",\"money\":100,"
                + "\"user\":{\"name\":\"赵六\"},\"account\":{\"name\":\"现金\"},\"loanTime\":0}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BorrowingOrRepaymentDetailActivity.class).putExtra("ID", 9L);
        Robolectric.buildActivity(BorrowingOrRepaymentDetailActivity.class, intent).setup();
        // The requests are asynchronous, so the test waits until both bodies have been recorded
        // before it reads them in order.
        rule.waitUntil(() -> rule.bodiesOf("/repayment/detail").size() >= 2);
        assertTrue(rule.bodiesOf("/repayment/detail").get(0).contains("\"id\":9"));
        // The second body carries "JK-9", which only appears in the first answer, so the second
        // request depends on the first response.
        assertTrue(rule.bodiesOf("/repayment/detail").get(1).contains("\"code\":\"JK-9\""));
    }
}
