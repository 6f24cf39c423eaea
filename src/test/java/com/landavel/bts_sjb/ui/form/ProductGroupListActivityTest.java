/*
 * Checks ProductGroupListActivity with the app cache's enterprise URL pointed at rule.url(). The
 * activity loads /product/getgroup into lv_group. Clicking a group finishes with RESULT_OK and
 * hands back that group's products under PRODUCES.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.Product;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductGroupListActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void pickingAGroupHandsBackItsProducts() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        rule.answer("/product/getgroup", "{\"rc\":0,\"groups\":["
                + "{\"id\":1,\"name\":\"一拖一\",\"products\":[{\"code\":\"P1\",\"name\":\"主机\",\"num\":1,\"price\":100}]},"
                + "{\"id\":2,\"name\":\"一拖二\",\"products\":[{\"code\":\"P1\",\"name\":\"主机\",\"num\":1},{\"code\":\"P2\",\"name\":\"内机\",\"num\":2,\"price\":50}]}]}");
        ProductGroupListActivity activity = Robolectric.buildActivity(ProductGroupListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_group);
        rule.waitUntil(() -> list.getAdapter().getCount() == 2);
        // The view argument may be null here. Position 1 is the second group, id 2, which holds P1
        // and P2.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Product> products = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("PRODUCES");
        assertEquals(2, products.size());
        assertEquals("P2", products.get(1).code);
        // P2's num of 2 survives the Parcelable round trip as the float 2.
        assertEquals(2f, products.get(1).num, 0f);
    }
}
