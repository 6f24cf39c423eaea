/*
 * Exercises the customer list and the screens it leads to: operations, salesman assignment,
 * filters, starring and the sliding detail. Answers are loaded from stubs/answers-example.json and
 * overridden in setUp and in tests. Rights come from /basedata/getrights or are set directly on
 * DDZApplication's rights object. Tests check which controls and tabs appear and the request
 * bodies sent. text, clickOk and texts are shared helpers for reading a label, confirming the
 * latest dialog and collecting every text under a view.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.ComplainGetlist;
import com.landavel.bts_sjb.ui.widget.ListLineComplain;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer management (list, filters, operations, detail). */
@RunWith(RobolectricTestRunner.class)
public class CustomerManagerActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // The example answers are loaded first, and the answers below are registered after them
        // for the same paths.
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
        // With C1, C4 and C11, the list, the detail and adding a customer are all allowed; some
        // tests replace these rights.
        rule.answer("/basedata/getrights", "{\"rc\":0,\"rights\":[\"C1\",\"C4\",\"C11\"],\"docUrls\":[\"\",\"\",\"\"]}");
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"F01\",\"name\":\"转介绍\"}]}");
        // One customer, id 88, with distance 1.2 and specialCare 0; most tests act on this row.
        rule.answer("/customer/getlist", "{\"rc\":0,\"customers\":[{\"custId\":88,\"custName\":\"王五\",\"custType\":3,"
                + "\"contractType\":2,\"addr\":\"幸福路8号\",\"salesman\":\"张三\",\"paymentInfo\":\"款未清\","
                + "\"addTime\":1765000000000,\"leftday\":\"剩余5天\",\"distance\":1.2,\"specialCare\":0}]}");
        // The location's latitude, 31.23, is expected in the list query.
        LocationClient.setLocation(new BDLocation(31.23, 121.47, 10, "上海市黄浦区南京东路", "上海市", "黄浦区", "南京东路"));
    }

    /** The customer list as the C1 key opens it, once the first page is shown. */
    private CustomerManagerActivity customers() throws InterruptedException {
        CustomerManagerActivity list = Robolectric.buildActivity(CustomerManagerActivity.class).setup().get();
        // The list view and its adapter are both filled asynchronously, so both are checked.
        rule.waitUntil(() -> list.alv_custom != null && list.customerListAdapter.getItemCount() > 0);
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void clickOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper, so work posted by the button runs before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aListedCustomerIsAssignedToAnotherSalesmanFromItsOperations() throws Exception {
        CustomerManagerActivity list = customers();
        View row = row(list.findViewById(R.id.alv_custom), 0);
        assertEquals("王五", text(row, R.id.tv_content1));
        assertEquals("已审批", text(row, R.id.tv_QYtype));
        // Distance 1.2 is shown with a km suffix.
        assertEquals("1.2km", text(row, R.id.tv_content6));
        String query = rule.bodiesOf("/customer/getlist").get(0);
        assertTrue(query, query.contains("\"latitude\":31.23"));

        row.findViewById(R.id.ll_select).performClick();
        ShadowActivity.IntentForResult operate = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CustomerOperateActivity.class.getName(), operate.intent.getComponent().getClassName());
        // Operations open for a result with request code 888.
        assertEquals(888, operate.requestCode);

        // Two operation codes give two grid cells; the cell at position 1, from the second code,
        // is the assign entry.
        rule.answer("/Customer/getopratesnew", "{\"rc\":0,\"oprates\":[\"018\",\"007\"]}");
        CustomerOperateActivity operations = Robolectric.buildActivity(CustomerOperateActivity.class, operate.intent).setup().get();
        GridView grid = operations.findViewById(R.id.gv_customeroperate);
        rule.waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals("指派", text(grid.getAdapter().getView(1, null, grid), R.id.tv_name));
        grid.performItemClick(null, 1, 1);
        Intent assign = shadowOf(operations).getNextStartedActivity();
        assertEquals(DistribSalemanActivity.class.getName(), assign.getComponent().getClassName());
        assertEquals(88L, assign.getLongExtra("CUSTOM_ID", 0));

        rule.answer("/customer/getsalesmanlist", "{\"rc\":0,\"salesmans\":[{\"id\":1001,\"name\":\"张三\",\"deptName\":\"销售一部\"},"
                + "{\"id\":1002,\"name\":\"李四\",\"deptName\":\"销售二部\"}]}");
        rule.answer("/customer/setsalesman", "{\"rc\":0}");
        DistribSalemanActivity salesmen = Robolectric.buildActivity(DistribSalemanActivity.class, assign).setup().get();
        ListView names = salesmen.findViewById(R.id.lv_saleman);
        rule.waitUntil(() -> names.getAdapter().getCount() == 2);
        // Position 1 picks the second salesman, id 1002.
        names.performItemClick(null, 1, 1);
        StandInServerRule.click(salesmen.findViewById(R.id.fl_right));
        rule.waitUntil(salesmen::isFinishing);
        String body = rule.bodiesOf("/customer/setsalesman").get(0);
        assertTrue(body, body.contains("\"salesmanId\":1002") && body.contains("\"custId\":88"));
        // The assign screen returns result code 555 with the chosen salesman's name.
        assertEquals(555, shadowOf(salesmen).getResultCode());
        assertEquals("李四", shadowOf(salesmen).getResultIntent().getStringExtra("CUSTOM_SALESMAN"));
    }

    @Test
    public void filtersAndTheCustomerTypeNarrowTheList() throws Exception {
        CustomerManagerActivity list = customers();
        StandInServerRule.click(list.findViewById(R.id.tv_screen));
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup rows = filter.findViewById(R.id.ll_content);
        // the rows from /basedata/get come first, in the order their answers arrive
        View payment = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The payment row is found by its label, because its index depends on the order the
            // answers arrive.
            if ("收款情况".equals(text(rows.getChildAt(i), R.id.tv_name))) {
                payment = rows.getChildAt(i);
            }
        }
        GridView choices = payment.findViewById(R.id.gv_portrait);
        // Choice index 1 of the payment filter is expected to send isMoneyClear 2.
        choices.getAdapter().getView(1, null, choices).findViewById(R.id.tv_name).performClick();
        StandInServerRule.click(filter.findViewById(R.id.tv_submit));
        rule.waitUntil(() -> rule.bodiesOf("/customer/getlist").size() == 2);
        assertTrue(rule.bodiesOf("/customer/getlist").get(1).contains("\"isMoneyClear\":2"));

        StandInServerRule.click(list.findViewById(R.id.tv_title));
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_custtypes);
        // Picking a customer type keeps the earlier filter, so the third query has both custType
        // and isMoneyClear.
        types.performItemClick(null, 2, 2);
        rule.waitUntil(() -> rule.bodiesOf("/customer/getlist").size() == 3);
        String typed = rule.bodiesOf("/customer/getlist").get(2);
        assertTrue(typed, typed.contains("\"custType\":[") && typed.contains("\"isMoneyClear\":2"));
    }

    @Test
    public void starringACustomerIsConfirmedThenSent() throws Exception {
        CustomerManagerActivity list = customers();
        rule.answer("/Customer/setspecialcare", "{\"rc\":0}");
        row(list.findViewById(R.id.alv_custom), 0).findViewById(R.id.tv_collect).performClick();
        // Starring asks for confirmation first; the request goes out only after OK, with
        // specialCare going from 0 to 1.
        clickOk();
        rule.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = rule.bodiesOf("/Customer/setspecialcare").get(0);
        assertTrue(body, body.contains("\"custId\":88") && body.contains("\"specialCare\":1"));
    }

    @Test
    public void theDetailNeedsRightC4AndAddingRightC11() throws Exception {
        // With only C1 there is no add button and no access to the detail.
        rule.answer("/basedata/getrights", "{\"rc\":0,\"rights\":[\"C1\"],\"docUrls\":[\"\"]}");
        CustomerManagerActivity list = customers();
        assertEquals(View.GONE, list.findViewById(R.id.fl_inputcustomer).getVisibility());
        row(list.findViewById(R.id.alv_custom), 0).findViewById(R.id.ll_left).performClick();
        assertEquals("您不具备当前项目操作权限", ShadowToast.getTextOfLatestToast());
        // The refused click starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());

        ((DDZApplication) list.getApplication()).getDdzRight().rights.add("C4");
        // Adding C4 to the live rights list is enough, so the row checks rights at click time.
        row(list.findViewById(R.id.alv_custom), 0).findViewById(R.id.ll_left).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetailSlideActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(88L, detail.getLongExtra("CUSTOM_ID", 0));
        assertEquals(2, detail.getIntExtra("CLIENTSHOWTYPE", 0));
    }

    /**
     * Walks the tree depth first and adds the text of every TextView, including subclasses such as
     * EditText, to into; other leaf views are skipped, and the same list is returned.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void theDetailShowsTheTabsTheRightsAllowOpenOnTheAskedOne() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzRight().rights =
                new ArrayList<>(Arrays.asList("C1", "C4", "C49"));
        rule.answer("/customer/detailnew", "{\"rc\":0,\"customer\":{\"custName\":\"王五\",\"phoneNo\":\"13800138000\","
                + "\"addr\":\"幸福路8号\",\"salesmans\":{\"name\":\"张三\",\"phone\":\"13900139000\"}}}");
        rule.answer("/contact/getlist", "{\"rc\":0,\"contacts\":[]}");
        // ITEM_NAME names the tab to open first.
        Intent intent = new Intent().putExtra("CLIENTSHOWTYPE", 2).putExtra("CUSTOM_ID", 88L).putExtra("ITEM_NAME", "跟进记录");
        CustomerDetailSlideActivity detail = Robolectric.buildActivity(CustomerDetailSlideActivity.class, intent).setup().get();
        ViewGroup tabs = detail.findViewById(R.id.ll_content);
        // With rights C4 and C49, exactly two tabs appear.
        assertEquals(2, tabs.getChildCount());
        assertEquals(Arrays.asList("基础信息", "跟进记录"), texts(tabs, new ArrayList<>()));
        // the asked tab is the one shown: the customer's follow-ups are fetched
        rule.waitUntil(() -> !rule.bodiesOf("/contact/getlist").isEmpty());
        assertTrue(rule.bodiesOf("/contact/getlist").get(0).contains("\"custId\":88"));

        // The first tab shows the basic info loaded from /customer/detailnew.
        tabs.getChildAt(0).performClick();
        View shown = detail.findViewById(R.id.fl_tabcontent);
        rule.waitUntil(() -> texts(shown, new ArrayList<>()).contains("王五"));
        assertTrue(texts(shown, new ArrayList<>()).contains("13800138000"));
    }

    @Test
    public void aCustomerWithNoBirthdayStillShowsTheFieldsAfterIt() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzRight().rights =
                new ArrayList<>(Arrays.asList("C1", "C4"));
        // A null date field must not stop the fields after it from being shown.
        rule.answer("/customer/detailnew", "{\"rc\":0,\"customer\":{\"custName\":\"王五\",\"birthday\":null,\"defString1\":\"老客户\"}}");
        rule.answer("/basedata/getcolinfo", "{\"rc\":0,\"columns\":[{\"type\":\"date\",\"key\":\"birthday\",\"lable\":\"生日\"},"
                + "{\"type\":\"text\",\"key\":\"defString1\",\"lable\":\"客户类别\"}]}");
        Intent intent = new Intent().putExtra("CLIENTSHOWTYPE", 2).putExtra("CUSTOM_ID", 88L);
        CustomerDetailSlideActivity detail = Robolectric.buildActivity(CustomerDetailSlideActivity.class, intent).setup().get();
        rule.waitUntil(() -> !rule.bodiesOf("/basedata/getcolinfo").isEmpty());
        List<String> fields = texts(detail.findViewById(R.id.ll_container_content), new ArrayList<>());
        assertTrue(fields.toString(), fields.contains("生日") && fields.contains("老客户"));
    }

    @Test
    public void aContractWithNoSalesmanStillShowsTheFieldsAfterIt() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzRight().rights =
                new ArrayList<>(Arrays.asList("C1", "C41"));
        // The contract has no salesman object, only a contract number and a type name.
        rule.answer("/contract/detail", "{\"rc\":0,\"contract\":{\"contractNo\":\"HT-01\",\"type\":{\"name\":\"家装合同\"}}}");
        Intent intent = new Intent().putExtra("CLIENTSHOWTYPE", 2).putExtra("CUSTOM_ID", 88L);
        CustomerDetailSlideActivity detail = Robolectric.buildActivity(CustomerDetailSlideActivity.class, intent).setup().get();
        rule.waitUntil(() -> !rule.bodiesOf("/contract/detail").isEmpty());
        assertEquals("家装合同", ((LineTitleContentATAView) detail.findViewById(R.id.avltc_contracttype)).getEt_content());
    }

    @Test
    public void aComplaintRowRefreshedWithNoImagesShowsNone() {
        // The row is refreshed twice: first with one image, then with a new complaint that has no
        // images, and the grid must drop to zero.
        ListLineComplain row = new ListLineComplain(RuntimeEnvironment.getApplication());
        ComplainGetlist.Complain complain = new ComplainGetlist.Complain();
        ComplainGetlist.Complain.Image image = new ComplainGetlist.Complain.Image();
        image.id = 5L;
        // images can be added to on a new Complain, so the list starts out empty rather than null.
        complain.images.add(image);
        row.refreshItem(complain);
        GridView grid = row.findViewById(R.id.gv_complainimage);
        assertEquals(1, grid.getAdapter().getCount());
        row.refreshItem(new ComplainGetlist.Complain());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
