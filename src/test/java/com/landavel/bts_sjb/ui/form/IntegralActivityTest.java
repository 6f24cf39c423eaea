/*
 * Covers the points screens: the record list from /score/getlist, the new-record form
 * AddIntegralActivity with its rule and rule-detail pickers, the record detail with its approval
 * trail, and the ranking with its group filter. setUp logs in, stubs the list, rule and detail
 * answers, and builds the list. Each picker is built from the intent the form starts, and its
 * result code and intent are handed back by hand with receiveResult, so a pick is complete before
 * the form is read. In every list the rows holding data start at child 1, so position 1 is the
 * first stubbed entry.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points / score records. */
@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Built in setUp and shared by openNewRecord and the tests.
     */
    private IntegralActivity list;

    @Before
    public void setUp() throws Exception {
        rule.logIn();
        rule.answer("/score/getlist", "{\"rc\":0,\"scores\":[{\"id\":71,\"ruleName\":\"客户拜访\",\"ruleDetailName\":\"新客户\","
                + "\"score\":5,\"getDate\":1700000000000,\"status\":2}]}");
        rule.answer("/score/getrulelist", "{\"rc\":0,\"rules\":[{\"id\":8,\"name\":\"客户拜访\"},{\"id\":9,\"name\":\"培训分享\"}]}");
        rule.answer("/score/getruledetaillist", "{\"rc\":0,\"ruleDetails\":[{\"id\":81,\"name\":\"新客户\",\"minScore\":2,\"maxScore\":8},"
                + "{\"id\":82,\"name\":\"老客户回访\",\"minScore\":1,\"maxScore\":1}]}");
        // the home key W6
        list = Robolectric.buildActivity(IntegralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralActivity.class)).setup().get();
    }

    private AddIntegralActivity openNewRecord() {
        list.findViewById(R.id.fl_right).performClick();
        // The form is built from the intent the list starts when its right-hand button is tapped.
        return Robolectric.buildActivity(AddIntegralActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Picks the rule at position in the rule list that the form's rule row opens. */
    private void pickRule(AddIntegralActivity activity, int position) throws Exception {
        StandInServerRule.click(activity.findViewById(R.id.rl_rule));
        Intent rules = shadowOf(activity).getNextStartedActivity();
        IntegralRuleActivity picker = Robolectric.buildActivity(IntegralRuleActivity.class, rules).setup().get();
        AdapterView<?> rows = (AdapterView<?>) picker.findViewById(R.id.alv_data);
        // With two stubbed rules, more than two children means the leading row and both rules are
        // in place.
        rule.waitUntil(() -> rows.getChildCount() > 2);
        rows.performItemClick(rows.getChildAt(position), position, 0);
        // The picker's result is set by the item click and only reaches the form through this
        // call.
        shadowOf(activity).receiveResult(rules, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the detail at position under the chosen rule. */
    private Intent pickDetail(AddIntegralActivity activity, int position) throws Exception {
        StandInServerRule.click(activity.findViewById(R.id.rl_rule_detail));
        Intent details = shadowOf(activity).getNextStartedActivity();
        IntegralRuleDetailActivity picker = Robolectric.buildActivity(IntegralRuleDetailActivity.class, details).setup().get();
        AdapterView<?> rows = (AdapterView<?>) picker.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows.getChildCount() > 2);
        // A detail row is chosen by clicking its ll_parent view rather than with performItemClick
        // on the list.
        rows.getChildAt(position).findViewById(R.id.ll_parent).performClick();
        shadowOf(activity).receiveResult(details, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picker's intent is returned so the caller can check what the form passed to it, such
        // as the rule id.
        return details;
    }

    @Test
    public void pointsAreAppliedForUnderARuleDetail() throws Exception {
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows.getChildCount() > 1 && rows.getChildAt(1).findViewById(R.id.tv_score) != null);
        // A score of 5 in the reply shows as 5.0, so the list formats scores as decimals.
        assertEquals("积分：5.0", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_score)).getText().toString());

        AddIntegralActivity activity = openNewRecord();
        pickRule(activity, 1);
        assertEquals("客户拜访", ((TextView) activity.findViewById(R.id.tv_rule_name)).getText().toString());
        Intent details = pickDetail(activity, 1);
        // Position 1 picks the first rule, id 8, which the form passes to the detail picker as ID
        // and which that picker sends as ruleId.
        assertEquals(8L, details.getLongExtra("ID", 0));
        assertTrue(rule.bodiesOf("/score/getruledetaillist").get(0).contains("\"ruleId\":8"));
        ((EditText) activity.findViewById(R.id.et_score)).setText("5");
        ((EditText) activity.findViewById(R.id.et_reason)).setText("拜访新客户三家");
        StandInServerRule.click(activity.findViewById(R.id.rl_data));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2023, Calendar.NOVEMBER, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the date callback has run before submit reads the date.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":5,\"name\":\"积分审批\"}]}");
        rule.answer("/score/edit", "{\"rc\":0}");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        // Submit first fetches approval flows with functionId 987, then sends /score/edit with the
        // first flow's id 5 and the picked rule 8 and detail 81.
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":987"));
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time fields, so the expected getDate is the picked day at local
        // midnight, the same value the form sends.
        day.clear();
        day.set(2023, Calendar.NOVEMBER, 20);
        String body = rule.bodiesOf("/score/edit").get(0);
        assertTrue(body, body.contains("\"flowId\":5") && body.contains("\"ruleId\":8") && body.contains("\"ruleDetailId\":81")
                && body.contains("\"score\":5.0") && body.contains("\"getDate\":" + day.getTimeInMillis())
                && body.contains("\"remark\":\"拜访新客户三家\""));
    }

    @Test
    public void aRecordShowsItsStatusTheDetailsRangeAndTheApprovalTrail() throws Exception {
        rule.answer("/score/detail", "{\"rc\":0,\"score\":{\"status\":-1,\"opinion\":\"积分过高\",\"code\":\"JF-7\",\"userName\":\"张三\","
                + "\"rule\":{\"name\":\"客户拜访\"},\"ruleDetail\":{\"name\":\"新客户\",\"minScore\":2,\"maxScore\":8},\"score\":9}}");
        rule.answer("/audit/getprocedure", "{\"rc\":0,\"processes\":[{\"userName\":\"李总\",\"status\":-1,\"opinion\":\"积分过高\"}]}");
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows.getChildCount() > 1 && rows.getChildAt(1).findViewById(R.id.tv_score) != null);
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        IntegralDetailActivity detail = Robolectric.buildActivity(IntegralDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View trail = detail.findViewById(R.id.apv_process);
        rule.waitUntil(() -> trail.getVisibility() == View.VISIBLE);
        assertTrue(rule.bodiesOf("/score/detail").get(0).contains("\"id\":71"));
        // Status -1 shows as rejected followed by the opinion, and the detail name carries its
        // range as decimals, so min 2 and max 8 become 2.0-8.0.
        assertEquals("被驳回 积分过高", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("新客户(2.0-8.0)", ((TextView) detail.findViewById(R.id.tv_rule_detail_name)).getText().toString());
        // The trail is requested by the code from the detail reply, not by the record id 71.
        assertTrue(rule.bodiesOf("/audit/getprocedure").get(0).contains("\"code\":\"JF-7\""));
        assertEquals("李总 已驳回", ((TextView) trail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void pointsStayWithinTheDetailsRangeAndAnotherRuleNeedsItsOwnDetail() throws Exception {
        AddIntegralActivity activity = openNewRecord();
        View submit = activity.findViewById(R.id.fl_right);
        StandInServerRule.click(activity.findViewById(R.id.rl_rule_detail));
        // Until a rule is picked, the detail row refuses with a toast and opens nothing.
        assertEquals("请先选择规则名称", ShadowToast.getTextOfLatestToast());
        pickRule(activity, 1);
        pickDetail(activity, 1);
        StandInServerRule.click(activity.findViewById(R.id.rl_data));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText score = (EditText) activity.findViewById(R.id.et_score);
        // 1.5 is below the detail's minimum of 2 and 9 is above its maximum of 8, so both are
        // refused with the range toast; "abc" fails as a number and gets its own toast.
        for (String outside : new String[]{"1.5", "9"}) {
            score.setText(outside);
            submit.performClick();
            assertEquals("输入的积分超出细则允许范围", ShadowToast.getTextOfLatestToast());
        }
        score.setText("abc");
        submit.performClick();
        assertEquals("请填写正确的积分数字", ShadowToast.getTextOfLatestToast());

        // a detail of one value fills it in
        pickDetail(activity, 2);
        // Detail 82 has min and max both 1, so picking it fills in 1.0 without any typing.
        assertEquals("1.0", score.getText().toString());
        // another rule drops the chosen detail
        pickRule(activity, 2);
        // After another rule is picked the chosen detail is cleared, so submit stops at the detail
        // check and never fetches approval flows.
        submit.performClick();
        assertEquals("请先选择细则描述", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
    }

    @Test
    public void rankingShowsMedalsThenPlacesAndFiltersByGroup() throws Exception {
        rule.answer("/score/usergroup", "{\"rc\":0,\"scoreUserGroups\":[{\"id\":12,\"name\":\"销售组\"}]}");
        rule.answer("/score/toplist", "{\"rc\":0,\"scoreTops\":["
                + "{\"user\":{\"name\":\"甲\"},\"score\":40},{\"user\":{\"name\":\"乙\"},\"score\":30},"
                + "{\"user\":{\"name\":\"丙\"},\"score\":20},{\"user\":{\"name\":\"丁\"},\"score\":10}]}");
        StandInServerRule.click(list.findViewById(R.id.tv_top));
        IntegralTopListActivity top = Robolectric.buildActivity(IntegralTopListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        AdapterView<?> rows = (AdapterView<?>) top.findViewById(R.id.alv_data);
        // Four stubbed entries plus the leading row make five children, and the wait lasts until
        // the last one shows its rank text.
        rule.waitUntil(() -> rows.getChildCount() > 4 && rows.getChildAt(4).findViewById(R.id.tv_rankings) != null);
        // The third place shows a medal image, while the fourth shows its place as the text "4".
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.im_rankings).getVisibility());
        assertEquals("4", ((TextView) rows.getChildAt(4).findViewById(R.id.tv_rankings)).getText().toString());
        // The first load sends no groupId, so the ranking starts unfiltered.
        assertTrue(!rule.bodiesOf("/score/toplist").get(0).contains("groupId"));

        // the group filter is there once the groups have come
        rule.waitUntil(() -> {
            // The group popup appears only once the groups have loaded, so the click is retried
            // until a popup window exists.
            top.findViewById(R.id.ll_searchview_group).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        AdapterView<?> groups = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv_custtypes);
        // The number of loads so far is the index of the request the group pick should trigger.
        int loads = rule.bodiesOf("/score/toplist").size();
        // Position 1 is the one stubbed group, id 12; its name goes into the filter label and its
        // id into the next ranking request.
        groups.performItemClick(null, 1, 1);
        assertEquals("销售组", ((TextView) top.findViewById(R.id.tv_searchview_group)).getText().toString());
        rule.waitUntil(() -> rule.bodiesOf("/score/toplist").size() > loads);
        assertTrue(rule.bodiesOf("/score/toplist").get(loads).contains("\"groupId\":12"));
    }
}
