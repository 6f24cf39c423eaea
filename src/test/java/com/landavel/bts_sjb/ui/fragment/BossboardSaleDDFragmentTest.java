/*
 * Loads the lost-customer reasons board from the rule's /report/dropinfo reply and checks how it
 * is drawn and what a tap starts. The fragment draws one line per entry in drops. Each line's dot
 * takes the pie-chart colour for its index. Tapping a line starts an activity whose ITEM_NAME
 * bundle names the customer list fragment, the reason's code and its name as the title.
 */
package com.landavel.bts_sjb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.business.util.DDZColors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BossboardSaleDDFragmentTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void aReasonOpensItsLostCustomers() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/report/dropinfo", "{\"rc\":0,\"count\":5,\"drops\":[{\"code\":\"D2\",\"name\":\"价格高\",\"count\":3,\"percent\":60},"
                + "{\"code\":\"D5\",\"name\":\"选了别家\",\"count\":2,\"percent\":40}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BossboardSaleDDFragment fragment = new BossboardSaleDDFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final LinearLayout lines = (LinearLayout) fragment.getView().findViewById(R.id.ll_lines);
        // The lines exist only after the asynchronous reply has been handled, and the count of 2
        // matches the two drops in the reply.
        rule.waitUntil(() -> lines.getChildCount() == 2);
        // each reason's dot keeps its own slice colour
        GradientDrawable dot = (GradientDrawable) lines.getChildAt(0).findViewById(R.id.id_icon).getBackground();
        // The first line uses palette index 0; the dot's background is a GradientDrawable whose
        // ColorStateList default colour is compared.
        assertEquals(DDZColors.getPieChartColor(0), dot.getColor().getDefaultColor());

        // The second line is the D5 entry, so the started bundle must carry D5 and its name rather
        // than the first line's values.
        lines.getChildAt(1).performClick();
        Bundle bundle = shadowOf(host).getNextStartedActivity().getBundleExtra("ITEM_NAME");
        assertEquals("customerManagerBossDDFragment", bundle.getString("FRAGMENT_NAME"));
        assertEquals("D5", bundle.getString("ITEM_CODE"));
        assertEquals("选了别家", bundle.getString("FRAGMENT_TITLE"));
    }
}
