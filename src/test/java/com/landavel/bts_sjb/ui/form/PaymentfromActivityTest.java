/*
 * Drives PaymentfromActivity under Robolectric against replies scripted on the rule. setUp logs
 * in, scripts the list, department tree and basedata replies, builds the activity and waits until
 * both rows and the single basedata request have arrived. Each test then acts on that shared list
 * through row(), which scrolls a position into view before reading its child view. Tests check the
 * next started Intent, the JSON bodies the rule recorded per path, or the latest dialog and toast.
 * Each reply is scripted with rule.answer before the action that sends the matching request.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.landavel.bts_sjb.business.util.DDZConsts;

/** Payment requests (home key W9). */
@RunWith(RobolectricTestRunner.class)
public class PaymentfromActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The activity under test, built again in setUp for every test; rows is its alv_data
     * AdapterView, which all three tests read.
     */
    private PaymentfromActivity list;
    private AdapterView<?> rows;

    @Before
    public void setUp() throws Exception {
        // logIn runs before the activity is built, so its state is already in place when setup()
        // starts the first loads.
        rule.logIn();
        // Two requests: id 51 has every field filled and status 2, while id 52 has only code,
        // money 99 and status 20. The tests read them at adapter positions 1 and 2.
        rule.answer("/paymentfrom/list", "{\"rc\":0,\"introducers\":["
                + "{\"id\":51,\"code\":\"FK-51\",\"reimbursementCode\":\"BX-41\",\"orgCode\":\"销售一组\",\"payMentMethod\":\"银行转账\","
                + "\"payeeName\":\"张三\",\"remark\":\"出差上海\",\"money\":320.5,\"pdate\":1700000000000,\"status\":2},"
                + "{\"id\":52,\"code\":\"FK-52\",\"money\":99,\"status\":20}]}");
        // The tree has one sub-department, id 31, under department 3. The filter test expects that
        // id as orgCode in the next list request.
        rule.answer("/dept/gettree", "{\"rc\":0,\"depts\":[{\"id\":3,\"name\":\"销售部\",\"subDepts\":[{\"id\":31,\"name\":\"销售一组\"}]}]}");
        // One payment method with code 525-1. The filter test expects it under type once it is
        // picked.
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"525-1\",\"name\":\"银行转账\"}]}");
        // the home key W9
        list = Robolectric.buildActivity(PaymentfromActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentfromActivity.class)).setup().get();
        rows = (AdapterView<?>) list.findViewById(R.id.alv_data);
        // The adapter reports more entries than the two requests, so the wait is for a count above
        // 3. It also waits for exactly one basedata request, so the filter data is loaded before
        // any test opens the popup.
        rule.waitUntil(() -> rows.getCount() > 3 && rule.bodiesOf("/basedata/get").size() == 1);
    }

    /** The list's row at position, scrolled into view. */
    private View row(int position) {
        ((android.widget.ListView) rows).setSelection(position);
        // Idling the main looper lets the ListView lay out after setSelection. Without it,
        // getChildAt below could return a stale or missing child.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getChildAt indexes only visible children, so the adapter position is shifted by the
        // first visible one. For example, position 2 with first visible 1 gives child 1.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    @Test
    public void requestIsListedAndOpensItsDetail() throws Exception {
        View first = row(1);
        assertEquals("320.5", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        // Row 1 is request 51 with status 2, and its rl_ope block is hidden. The delete test
        // instead uses row 2, whose status is 20.
        assertEquals(View.GONE, first.findViewById(R.id.rl_ope).getVisibility());
        rows.performItemClick(first, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        // FROM_DETAIL must carry the LOOK function id. 0 is only the default here, so a missing
        // extra fails the check.
        assertEquals(DDZConsts.REMINDER_FUNCTIONID_PAYMENTFROM_LOOK, detail.getIntExtra("FROM_DETAIL", 0));

        // The detail reply is scripted just before DetailFragmentActivity is built, because that
        // activity sends the request on setup. Here payMentMethod and orgCode are nested objects,
        // not the plain strings the list reply used.
        rule.answer("/paymentfrom/getdetail", "{\"rc\":0,\"records\":{\"status\":2,\"opinion\":\"同意\",\"code\":\"FK-51\","
                + "\"reimbursementCode\":\"BX-41\",\"money\":320.5,\"pdate\":1700000000000,\"remark\":\"出差上海\","
                + "\"payMentMethod\":{\"mentMethod\":\"525-1\",\"mentMethodName\":\"银行转账\"},"
                + "\"orgCode\":{\"code\":31,\"codeName\":\"销售一组\"},\"payeeName\":\"张三\"}}");
        DetailFragmentActivity activity = Robolectric.buildActivity(DetailFragmentActivity.class, detail).setup().get();
        TextView remark = (TextView) activity.findViewById(R.id.tv_remark);
        rule.waitUntil(() -> "出差上海".equals(remark.getText().toString()));
        // The detail request names id 51, the row that was clicked.
        assertTrue(rule.bodiesOf("/paymentfrom/getdetail").get(0).contains("\"id\":51"));
        assertEquals("FK-51", ((LineTitleContentATAView) activity.findViewById(R.id.avltc_code)).getEt_content());
        // The fields show the names taken from the nested objects, not the codes 31 or 525-1.
        assertEquals("销售一组", ((LineTitleContentATAView) activity.findViewById(R.id.avltc_orgCode)).getEt_content());
        assertEquals("银行转账", ((LineTitleContentATAView) activity.findViewById(R.id.avltc_payMentMethod)).getEt_content());
    }

    @Test
    public void departmentAndMethodFiltersArriveFromTheServerAndNarrowTheList() throws Exception {
        StandInServerRule.click(list.findViewById(R.id.tv_screen));
        // The filter opens in a popup window, so its views are found in the application's latest
        // popup content, not in the activity.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Waits until the sub-department from the tree reply is drawn. shown() is borrowed from
        // DailyListShowActivityTest.
        rule.waitUntil(() -> DailyListShowActivityTest.shown(filter, "销售一组") != null);
        DailyListShowActivityTest.shown(filter, "销售一组").performClick();
        DailyListShowActivityTest.shown(filter, "银行转账").performClick();
        // The list requests are counted before submit, so the body at index loads is the one that
        // submit sent.
        int loads = rule.bodiesOf("/paymentfrom/list").size();
        filter.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/paymentfrom/list").size() > loads);
        String body = rule.bodiesOf("/paymentfrom/list").get(loads);
        // The department goes out by its id 31 as orgCode, and the method by its basedata code as
        // type.
        assertTrue(body, body.contains("\"orgCode\":31") && body.contains("\"type\":\"525-1\""));
    }

    @Test
    public void rejectedRequestIsDeletedAfterConfirming() throws Exception {
        rule.answer("/paymentfrom/paydel", "{\"rc\":0}");
        int loads = rule.bodiesOf("/paymentfrom/list").size();
        // Row 2 is request 52, which offers ll_delete. The positive button of the confirm dialog
        // then sends paydel.
        row(2).findViewById(R.id.ll_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful delete reloads the list, and that reload is what the wait watches. The
        // paydel body and the toast are checked only after it.
        rule.waitUntil(() -> rule.bodiesOf("/paymentfrom/list").size() > loads);
        assertTrue(rule.bodiesOf("/paymentfrom/paydel").get(0).contains("\"id\":52"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
