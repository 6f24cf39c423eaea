/*
 * Drives the invoice product picker from start to finish. It points the app cache at the rule's
 * server, registers a two-product answer for /wholesaler/billproducts, and launches the picker
 * with one product already chosen in the PRODUCES extra. After the list fills, it picks a second
 * product, taps the right-hand title button and reads back the RESULT_OK intent. The assertions
 * check that pre-chosen items keep their edited quantity and come before new picks.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.InvoiceProduct;
import com.landavel.bts_sjb.business.util.DDZCache;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InvoiceProductListActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void chosenProductsComeBackKeepingEditedQuantities() throws Exception {
        // The enterprise URL and account id are set before the activity is built, because the
        // product list is requested during setup and only waited on afterwards.
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/wholesaler/billproducts", "{\"rc\":0,\"products\":["
                + "{\"code\":\"A1\",\"name\":\"地暖\",\"price\":10,\"maxNum\":5},"
                + "{\"code\":\"B2\",\"name\":\"温控器\",\"price\":3,\"maxNum\":8}]}");
        // A1 is pre-chosen with num 2, below the server's maxNum 5, so getting back 2 shows the
        // edited quantity is kept.
        InvoiceProduct already = new InvoiceProduct();
        already.code = "A1";
        already.num = 2f;
        already.maxNum = 5f;
        ArrayList<InvoiceProduct> produces = new ArrayList<>();
        produces.add(already);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceProductListActivity.class)
                .putExtra("PRODUCES", produces);
        Activity activity = Robolectric.buildActivity(InvoiceProductListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.alv_data);
        // A count of at least 3 covers the header row plus both products; the list fills
        // asynchronously, so a click before this would reach an empty adapter.
        rule.waitUntil(() -> list.getAdapter().getCount() >= 3);

        // 第 0 行是列表头，第 2 行是温控器
        list.performItemClick(null, 2, 0);
        activity.findViewById(R.id.fl_right).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<InvoiceProduct> result = (ArrayList<InvoiceProduct>) shadow.getResultIntent().getSerializableExtra("PRODUCES");
        assertEquals(2, result.size());
        assertEquals("A1", result.get(0).code);
        assertEquals(2f, result.get(0).num, 0);
        assertEquals("B2", result.get(1).code);
        // B2 was not pre-chosen, so it comes back with num 8, the same as its maxNum in the server
        // answer.
        assertEquals(8f, result.get(1).num, 0);
    }
}
