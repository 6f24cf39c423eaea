/*
 * Tests the contact picker. The enterprise URL is pointed at the rule so that
 * /dept/getpersonneltree reaches it without a login. The first test passes one person as already
 * chosen, picks one more and checks that both come back in the result. The second checks that a
 * department whose children are null does not stop the other people from being listed.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.PortraitInfo;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void chosenPeopleComeBackWithThoseAlreadyChosen() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        // One department holding two people; only the two people (itemType 1) become rows, so the
        // adapter count is 2.
        rule.answer("/dept/getpersonneltree", "{\"rc\":0,\"children\":[{\"name\":\"销售部\",\"itemType\":0,\"children\":["
                + "{\"id\":1,\"name\":\"王五\",\"itemType\":1},{\"id\":2,\"name\":\"李四\",\"itemType\":1}]}]}");
        PortraitInfo already = new PortraitInfo();
        // Id 1 is passed as already chosen, so it must come back in the result without being
        // tapped.
        already.id = 1;
        already.name = "王五";
        ArrayList<PortraitInfo> chosen = new ArrayList<>();
        chosen.add(already);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactsActivity.class)
                .putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", chosen).putExtra("TYPE", "开启权限过滤");
        SelectContactsActivity activity = Robolectric.buildActivity(SelectContactsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_contact);
        rule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(rule.bodiesOf("/dept/getpersonneltree").get(0).contains("\"filterRight\":1"));
        // sorted by initial: 李四 (L) before 王五 (W)
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_person).performClick();
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result keeps the chosen person first and appends the new one, 2 in all.
        ArrayList<PortraitInfo> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("PARCELABLE");
        assertEquals(2, result.size());
        assertEquals(1, result.get(0).id);
        assertEquals("李四", result.get(1).name);
    }

    @Test
    public void aDepartmentWithoutChildrenLeavesTheOthersListed() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        // A department with null children sits beside one person, and the list must still show
        // that one row.
        rule.answer("/dept/getpersonneltree", "{\"rc\":0,\"children\":[{\"name\":\"新部门\",\"itemType\":0,\"children\":null},"
                + "{\"id\":2,\"name\":\"李四\",\"itemType\":1}]}");
        // No extras, so nothing is chosen in advance and no TYPE is set.
        SelectContactsActivity activity = Robolectric.buildActivity(SelectContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_contact);
        rule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }
}
