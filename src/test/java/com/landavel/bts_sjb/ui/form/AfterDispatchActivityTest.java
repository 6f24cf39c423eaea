/*
 * Exercises the dispatch screens: the waiting list, the dispatch form opened from a row, the
 * master picker that form opens for a result, and the rework popup on the dispatched tab. Results
 * between screens are passed by hand. The test reads the intent a screen started, builds that
 * activity itself and feeds the result intent back through receiveResult. Setup logs in through
 * the rule and answers the repair type list. Each test registers its own list and detail replies
 * before opening any screen, then asserts on toasts and on the recorded JSON bodies.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.AfterReceiptActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** After-sales dispatch. */
@RunWith(RobolectricTestRunner.class)
public class AfterDispatchActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        rule.answer("/repair/gettypelist", "{\"rc\":0,\"types\":[{\"id\":3,\"name\":\"维修\"}]}");
    }

    /**
     * Skips the list's header views and passes no recycled view, so the adapter inflates and binds
     * a new row for the data position on every call.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /**
     * The caller must already have answered the dispatch list with exactly one row of id 52, and
     * the detail with a customer name equal to the one waited for here. The form is returned only
     * after that name shows, which means the detail has been applied.
     */
    private AfterDispatchSelectActivity openDispatchOfFirstRow(AfterDispatchActivity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.iv_insert_sign).performClick();
        Intent dispatch = shadowOf(activity).getNextStartedActivity();
        // The row's insert icon passes the repair id from the list row, not the row's position.
        assertEquals(52L, dispatch.getLongExtra("AFTER_CUSTOMER_REPAIRID", 0));
        AfterDispatchSelectActivity select = Robolectric.buildActivity(AfterDispatchSelectActivity.class, dispatch).setup().get();
        TextView name = (TextView) select.findViewById(R.id.tv_username);
        rule.waitUntil(() -> "钱八".equals(name.getText().toString()));
        return select;
    }

    @Test
    public void dispatchingAWaitingRepairToAPickedMasterPostsTheDispatch() throws Exception {
        rule.answer("/repair/getdispatchlist", "{\"rc\":0,\"repairs\":[{\"id\":52,\"custName\":\"钱八\",\"addr\":\"中山路5号\","
                + "\"urgency\":1,\"addUserName\":\"张三\",\"addTime\":1709600000000,\"status\":0,\"reqTime\":1709700000000}]}");
        rule.answer("/repair/detailnew", "{\"rc\":0,\"repair\":{\"custName\":\"钱八\",\"phoneNo\":\"13700003333\",\"addr\":\"中山路5号\","
                + "\"type\":3,\"content\":\"热水器漏水\",\"repairUsers\":[]}}");
        rule.answer("/basedata/getroleman", "{\"rc\":0,\"employs\":[{\"id\":301,\"name\":\"周师傅\",\"deptName\":\"售后部\"},"
                + "{\"id\":302,\"name\":\"吴师傅\",\"deptName\":\"售后部\"}]}");
        rule.answer("/repair/dispatch", "{\"rc\":0}");
        AfterDispatchActivity activity = Robolectric.buildActivity(AfterDispatchActivity.class).setup().get();
        AfterDispatchSelectActivity select = openDispatchOfFirstRow(activity);

        // 选择师傅
        GridView portraits = (GridView) select.findViewById(R.id.gv_portrait);
        // The first portrait cell opens the master picker for a result.
        portraits.performItemClick(null, 0, 0);
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        AfterSelectMasterActivity masters = Robolectric.buildActivity(AfterSelectMasterActivity.class, pick).setup().get();
        ListView list = (ListView) masters.findViewById(R.id.lv_data);
        // The list holds the two answered employees, so position 1 picks the second, id 302, which
        // the dispatch body later carries.
        rule.waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        list.performItemClick(null, 1, 1);
        masters.findViewById(R.id.fl_right).performClick();
        // The picker's result intent is delivered back to the form by hand, standing in for the
        // framework's return.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, shadowOf(masters).getResultIntent());
        assertEquals(2, portraits.getAdapter().getCount());

        ((EditText) select.findViewById(R.id.et_remark)).setText("带上密封圈");
        select.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(select::isFinishing);
        assertEquals("派工成功", ShadowToast.getTextOfLatestToast());
        String body = rule.bodiesOf("/repair/dispatch").get(0);
        // repairId and reqTime are taken unchanged from the list row, the remark comes from the
        // edit field, and type 0 is sent with them.
        assertTrue(body, body.contains("\"repairId\":52") && body.contains("\"toUserIds\":[302]")
                && body.contains("\"remark\":\"带上密封圈\"") && body.contains("\"reqTime\":1709700000000") && body.contains("\"type\":0"));
    }

    @Test
    public void aDispatchWithoutMasterIsRefused() throws Exception {
        // A minimal row, plus a detail with no assigned users, so the form opens with no master
        // picked.
        rule.answer("/repair/getdispatchlist", "{\"rc\":0,\"repairs\":[{\"id\":52,\"custName\":\"钱八\",\"status\":0}]}");
        rule.answer("/repair/detailnew", "{\"rc\":0,\"repair\":{\"custName\":\"钱八\",\"content\":\"\",\"repairUsers\":[]}}");
        AfterDispatchSelectActivity select = openDispatchOfFirstRow(
                Robolectric.buildActivity(AfterDispatchActivity.class).setup().get());
        select.findViewById(R.id.fl_right).performClick();
        assertEquals("请选择师傅", ShadowToast.getTextOfLatestToast());
        // The refusal posts nothing.
        assertTrue(rule.bodiesOf("/repair/dispatch").isEmpty());
    }

    @Test
    public void aDispatchIsRefusedWhileTheRepairIsNotLoaded() throws Exception {
        // Opened directly with a repair id, and with no list or detail reply registered in this
        // test.
        AfterDispatchSelectActivity select = Robolectric.buildActivity(AfterDispatchSelectActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AfterDispatchSelectActivity.class).putExtra("AFTER_CUSTOMER_REPAIRID", 52L)).setup().get();
        // Waiting for the detail request means the form has at least asked for the repair before
        // submit is pressed.
        rule.waitUntil(() -> rule.bodiesOf("/repair/detailnew").size() == 1);
        select.findViewById(R.id.fl_right).performClick();
        // A repair that never loaded is refused with the same toast as a missing master.
        assertEquals("请选择师傅", ShadowToast.getTextOfLatestToast());
        rule.waitUntil(() -> true);
        assertTrue(rule.bodiesOf("/repair/dispatch").isEmpty());
    }

    @Test
    public void aFinishedRepairIsSentBackForReworkOnlyWithAReason() throws Exception {
        // A row with status 1 and finishFalg false, which the assertions below expect to be
        // labelled finished and offered for rework.
        rule.answer("/repair/getdispatchlist", "{\"rc\":0,\"repairs\":[{\"id\":60,\"custName\":\"郑九\",\"repairer\":\"周师傅\","
                + "\"status\":1,\"finishFalg\":false,\"checkTime\":-1,\"reqTime\":-1,\"dealTime\":1709800000000}]}");
        rule.answer("/repair/redodispatch", "{\"rc\":0}");
        AfterDispatchActivity activity = Robolectric.buildActivity(AfterDispatchActivity.class).setup().get();
        // Switches from the list's opening tab to the dispatched tab.
        StandInServerRule.click(activity.findViewById(R.id.tv_dispatched));
        // Idling the main looper lets the fragment switch complete, so afterDispatchFragment has a
        // view to search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.afterDispatchFragment.getView().findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows(list) == 1);
        View shown = row(list, 0);
        assertEquals("已完成", ((TextView) shown.findViewById(R.id.tv_status_name)).getText().toString());
        // The rework icon opens a popup holding a remark field and a confirm button.
        shown.findViewById(R.id.iv_insert_sign_redo).performClick();
        View overlay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming with an empty remark is refused locally.
        overlay.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入返工原因", ShadowToast.getTextOfLatestToast());

        ((EditText) overlay.findViewById(R.id.et_remark)).setText("仍有异响");
        overlay.findViewById(R.id.tv_confirm).performClick();
        rule.waitUntil(() -> "返工成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one post was recorded, so the refused confirm sent nothing.
        assertEquals(1, rule.bodiesOf("/repair/redodispatch").size());
        String body = rule.bodiesOf("/repair/redodispatch").get(0);
        assertTrue(body, body.contains("\"repairId\":60") && body.contains("\"remark\":\"仍有异响\""));
    }
}
