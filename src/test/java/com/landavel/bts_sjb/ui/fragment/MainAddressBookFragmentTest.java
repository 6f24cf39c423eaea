/*
 * Drives the address-book tab of MainActivity through the whole path from department to colleague
 * to dialling, plus search. openTab logs in, loads the answers file, replaces the /dept/getlist
 * reply so the one employee is already a favourite, selects the second tab and waits for both
 * departments. Robolectric only records started activities, so each following screen is built by
 * hand from the intent the previous one started, and each request body is read back from the rule.
 */
package com.landavel.bts_sjb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.ui.adapter.Employee;
import com.landavel.bts_sjb.ui.form.AddressBookActivity;
import com.landavel.bts_sjb.ui.form.EmployeeDetailActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The company address book. */
@RunWith(RobolectricTestRunner.class)
public class MainAddressBookFragmentTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Employee id 7 is the empId sent on collection, and the phone is the number dialled;
     * isCollection stays false here and is flipped to true only in the /dept/getlist reply.
     */
    private static final String LI_SI = "{\"id\":7,\"code\":\"E007\",\"name\":\"李四\",\"phone\":\"13800000007\","
            + "\"postName\":\"安装工\",\"deptName\":\"售后部\",\"isCollection\":false}";

    /** The address-book tab of the main screen, after its first load. */
    private View openTab() throws Exception {
        // The rule must be logged in before MainActivity is built.
        rule.logIn();
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        // With isCollection true the employee is listed under favourites, and the two departments
        // give positions 0 and 1, with id 12 at position 1.
        rule.answer("/dept/getlist", "{\"rc\":0,\"employs\":[" + LI_SI.replace("false", "true") + "],"
                + "\"depts\":[{\"id\":11,\"name\":\"销售部\"},{\"id\":12,\"name\":\"售后部\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        // Clicking child 1 of ll_main_tabs selects the address-book tab; idling the main looper
        // lets its fragment transaction and views be created before getFragments is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        ListView departs = tab.findViewById(R.id.ldbv_all).findViewById(R.id.lv_departs);
        // The department list fills only after the reply is handled; a count of 2 matches the two
        // depts in the reply.
        rule.waitUntil(() -> departs.getAdapter().getCount() == 2);
        return tab;
    }

    private static ListView employees(View parent, int listId) {
        // Each list widget wraps an lv_employees ListView, so the favourites list, the search
        // results and the department screen all reach their rows the same way.
        return parent.findViewById(listId).findViewById(R.id.lv_employees);
    }

    @Test
    public void departmentThenColleagueThenFavourite() throws Exception {
        View tab = openTab();
        // The favourites list reads the employee straight from the /dept/getlist reply.
        assertEquals("李四", ((Employee) employees(tab, R.id.lebv_collected).getAdapter().getItem(0)).name);

        // 点部门：打开该部门的通讯录
        MainActivity main = (MainActivity) tab.getContext();
        ListView departs = tab.findViewById(R.id.ldbv_all).findViewById(R.id.lv_departs);
        // Position 1 is the second department, which has id 12, so DEPART_ID must be 12.
        departs.performItemClick(null, 1, 1);
        Intent deptIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressBookActivity.class.getName(), deptIntent.getComponent().getClassName());
        assertEquals(12L, deptIntent.getLongExtra("DEPART_ID", 0));

        rule.answer("/dept/getsublist", "{\"rc\":0,\"employs\":[" + LI_SI + "],\"subDepts\":[{\"id\":21,\"name\":\"安装组\"}]}");
        // The department screen is built from the recorded intent, so it receives the same
        // DEPART_ID and must send "deptId":12 in its sublist request.
        AddressBookActivity dept = Robolectric.buildActivity(AddressBookActivity.class, deptIntent).setup().get();
        ListView people = employees(dept.getWindow().getDecorView(), R.id.lebv_collected);
        rule.waitUntil(() -> people.getAdapter().getCount() == 1);
        assertTrue(rule.bodiesOf("/dept/getsublist").get(0).contains("\"deptId\":12"));

        // 点同事：详情，收藏后再点是取消收藏
        people.performItemClick(null, 0, 0);
        // Tapping the only colleague row starts EmployeeDetailActivity, which is then built from
        // that intent.
        Intent detailIntent = shadowOf(dept).getNextStartedActivity();
        assertEquals(EmployeeDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        EmployeeDetailActivity detail = Robolectric.buildActivity(EmployeeDetailActivity.class, detailIntent).setup().get();
        // The department label joins deptName and postName with one space.
        assertEquals("售后部 安装工", ((TextView) detail.findViewById(R.id.tv_dept)).getText().toString());
        rule.answer("/employee/collection", "{\"rc\":0}");
        rule.answer("/employee/uncollection", "{\"rc\":0}");
        // The first tap favourites the employee: the star changes to the selected drawable only
        // after the collection reply. The second tap is expected to call uncollection because the
        // employee is now a favourite.
        StandInServerRule.click(detail.findViewById(R.id.ll_collection));
        android.widget.ImageView star = detail.findViewById(R.id.iv_collection);
        rule.waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_common_collect_selected);
        assertTrue(rule.bodiesOf("/employee/collection").get(0).contains("\"empId\":7"));
        StandInServerRule.click(detail.findViewById(R.id.ll_collection));
        rule.waitUntil(() -> rule.bodiesOf("/employee/uncollection").size() == 1);

        // 打电话：没有短号时直接拨手机
        StandInServerRule.click(detail.findViewById(R.id.ll_telephone));
        // The employee data carries only a mobile phone, so the dial intent must use it as a tel:
        // URI.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000007", dial.getDataString());
    }

    @Test
    public void searchShowsMatchesAndAnEmptyResultKeepsTheBook() throws Exception {
        View tab = openTab();
        EditText key = tab.findViewById(R.id.sav_search).findViewById(R.id.et_search);
        View query = tab.findViewById(R.id.sav_search).findViewById(R.id.tv_search_query);

        // An empty employs array must give a toast and leave the normal address book visible, and
        // the key must still be sent as typed.
        rule.answer("/dept/search", "{\"rc\":0,\"employs\":[]}");
        key.setText("王");
        query.performClick();
        rule.waitUntil(() -> "搜索结果为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_addressbook).getVisibility());
        assertTrue(rule.bodiesOf("/dept/search").get(0).contains("\"key\":\"王\""));

        // A non-empty result hides ll_addressbook and shows lebv_searched with one row per
        // returned employee.
        rule.answer("/dept/search", "{\"rc\":0,\"employs\":[" + LI_SI + "]}");
        key.setText("李");
        query.performClick();
        rule.waitUntil(() -> tab.findViewById(R.id.lebv_searched).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_addressbook).getVisibility());
        assertEquals(1, employees(tab, R.id.lebv_searched).getAdapter().getCount());
    }
}
