/*
 * Checks that the public course screen builds one tab per type from /course/gettypes, loads the
 * first type's courses right away, and reloads with the tapped tab's type id. The getlist answer
 * is replaced between loads so the second request returns a PDF course. The recorded bodies show
 * typeId 11 and then 12. No request reaches /knowledge/getlist, which keeps this screen apart from
 * the company knowledge base.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Public courses (K2) come from the public-course site, one type tab at a time. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgePublicActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void coursesOfTheChosenTypeComeFromThePublicSite() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        // Type ids 11 and 12 are the values later looked for in the getlist bodies, in tab order.
        rule.answer("/course/gettypes", "{\"rc\":0,\"types\":[{\"id\":11,\"name\":\"暖通\"},{\"id\":12,\"name\":\"净水\"}]}");
        rule.answer("/course/getlist", "{\"rc\":0,\"courses\":[]}");
        KnowledgePublicActivity activity = Robolectric.buildActivity(KnowledgePublicActivity.class).setup().get();
        final LinearLayout types = (LinearLayout) activity.findViewById(R.id.ll_type);
        // Both conditions are needed: the first getlist request must be recorded before a tab is
        // clicked, or the body count and order checked below would be off.
        rule.waitUntil(() -> types.getChildCount() == 2 && rule.bodiesOf("/course/getlist").size() == 1);

        rule.answer("/course/getlist", "{\"rc\":0,\"courses\":[{\"id\":51,\"title\":\"净水器安装\",\"file\":{\"ext\":\"pdf\",\"url\":\"/sdcard/c51.pdf\"}}]}");
        // Child 1 is the second tab, type id 12.
        types.getChildAt(1).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/course/getlist").size() == 2);
        List<String> bodies = rule.bodiesOf("/course/getlist");
        assertTrue(bodies.get(0), bodies.get(0).contains("\"typeId\":11"));
        assertTrue(bodies.get(1), bodies.get(1).contains("\"typeId\":12"));
        assertEquals(0, rule.bodiesOf("/knowledge/getlist").size());

        // A PDF course goes to the file opener, not the picture viewer
        row(activity.findViewById(R.id.rsv_list), 0).findViewById(R.id.rl_content).performClick();
        assertEquals("请先下载WPS Office再查看", ShadowToast.getTextOfLatestToast());
    }
}
