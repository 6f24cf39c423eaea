package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.AfterDispatchActivityTest.row;
import static com.landavel.bts_sjb.ui.form.AfterReceiptActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After-sales registration. */
@RunWith(RobolectricTestRunner.class)
public class RepairListShowActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        // One repair that the list must show with its customer name and an in-progress status.
        rule.answer("/repair/getlist", "{\"rc\":0,\"repairs\":[{\"id\":41,\"custName\":\"王五\",\"addr\":\"南京路8号\","
                + "\"code\":\"SH-0041\",\"repairer\":\"李师傅\",\"addTime\":1709600000000,\"newStatus\":1}]}");
        rule.answer("/repair/gettypelist", "{\"rc\":0,\"types\":[{\"id\":3,\"name\":\"维修\"},{\"id\":4,\"name\":\"安装\"}]}");
        rule.answer("/repair/editnew", "{\"rc\":0}");
        // Upload succeeds with no files by default; the failure test registers its own answer to
        // override this.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
    }

    /**
     * Opens the add form from the list and waits for its types, since the category picker is empty
     * until they load.
     */
    private AddRepairMsgActivity openAddForm(RepairListShowActivity listActivity) throws InterruptedException {
        listActivity.findViewById(R.id.fl_right).performClick();
        Intent add = shadowOf(listActivity).getNextStartedActivity();
        assertEquals(AddRepairMsgActivity.class.getName(), add.getComponent().getClassName());
        AddRepairMsgActivity form = Robolectric.buildActivity(AddRepairMsgActivity.class, add).setup().get();
        // The form's types field is read directly to tell when loading is done.
        rule.waitUntil(() -> !form.types.isEmpty());
        return form;
    }

    @Test
    public void registeringARepairForAPickedCustomerPostsTheFormAndReturnsToTheList() throws Exception {
        RepairListShowActivity listActivity = Robolectric.buildActivity(RepairListShowActivity.class).setup().get();
        ListView list = (ListView) listActivity.findViewById(R.id.atlv_data);
        rule.waitUntil(() -> rows(list) == 1);
        View shown = row(list, 0);
        assertEquals("客户名称：王五", ((TextView) shown.findViewById(R.id.tv_task_content)).getText().toString());
        assertEquals("处理中", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());

        // 新增：先查询客户
        AddRepairMsgActivity form = openAddForm(listActivity);
        // On the form, the right-hand button opens the customer search for a result.
        form.findViewById(R.id.fl_right).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        rule.answer("/repair/getcustlistnew", "{\"rc\":0,\"customers\":[{\"custId\":12,\"custName\":\"赵六\",\"custType\":1,"
                + "\"phoneNo\":\"13900001111\",\"addr\":\"人民路1号\",\"salesman\":\"张三\",\"addTime\":1709600000000}]}");
        AfterEditSelectCusActivity picker = Robolectric.buildActivity(AfterEditSelectCusActivity.class, pick).setup().get();
        ListView customers = (ListView) picker.findViewById(R.id.alv_data);
        rule.waitUntil(() -> rows(customers) == 1);
        // Position 1 pairs with the first shown row, and picking a customer must finish the picker
        // at once.
        customers.performItemClick(row(customers, 0), 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // 类别、问题描述，提交
        StandInServerRule.click(form.findViewById(R.id.lscav_type));
        // Item 1 is the second type, so the body must carry type 4.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ((EditText) form.findViewById(R.id.et_msgcontent)).setText("空调不制冷");
        StandInServerRule.click(form.findViewById(R.id.rl_botton));
        rule.waitUntil(form::isFinishing);
        String body = rule.bodiesOf("/repair/editnew").get(0);
        // The body carries the picked customer's details, the chosen type and the typed content,
        // with salesmanId 1001 and id 0 for a new record.
        assertTrue(body, body.contains("\"custId\":12") && body.contains("\"custType\":1") && body.contains("\"custName\":\"赵六\"")
                && body.contains("\"phoneNo\":\"13900001111\"") && body.contains("\"addr\":\"人民路1号\"") && body.contains("\"type\":4")
                && body.contains("\"content\":\"空调不制冷\"") && body.contains("\"salesmanId\":1001") && body.contains("\"id\":0"));
    }

    @Test
    public void aFormWithoutNameOrCategoryIsRefused() throws Exception {
        RepairListShowActivity listActivity = Robolectric.buildActivity(RepairListShowActivity.class).setup().get();
        AddRepairMsgActivity form = openAddForm(listActivity);
        ((EditText) form.findViewById(R.id.et_msgcontent)).setText("漏水");
        StandInServerRule.click(form.findViewById(R.id.rl_botton));
        // The name is checked first, so only that refusal appears while the other fields are still
        // empty.
        assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.lecav_contractname).findViewById(R.id.et_content)).setText("孙七");
        ((EditText) form.findViewById(R.id.lecav_contractphone).findViewById(R.id.et_content)).setText("13800002222");
        ((EditText) form.findViewById(R.id.lecav_custaddr).findViewById(R.id.et_content)).setText("长江路2号");
        StandInServerRule.click(form.findViewById(R.id.rl_botton));
        // With the customer details filled, the missing category is the next refusal, and nothing
        // is posted.
        assertEquals("类别未选取", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/repair/editnew").isEmpty());
    }

    @Test
    public void aFailedPhotoUploadStopsTheRegistration() throws Exception {
        rule.answer("/common/uploadmutifile", "{\"rc\":-1}");
        // Read permission is granted so that the photo slot goes on to the picker instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddRepairMsgActivity form = openAddForm(Robolectric.buildActivity(RepairListShowActivity.class).setup().get());
        ((EditText) form.findViewById(R.id.lecav_contractname).findViewById(R.id.et_content)).setText("孙七");
        ((EditText) form.findViewById(R.id.lecav_contractphone).findViewById(R.id.et_content)).setText("13800002222");
        ((EditText) form.findViewById(R.id.lecav_custaddr).findViewById(R.id.et_content)).setText("长江路2号");
        StandInServerRule.click(form.findViewById(R.id.lscav_type));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ((GridView) form.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The picker's result is a list holding one path under the "select_result" key.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList("/sdcard/DCIM/a.jpg"))));
        StandInServerRule.click(form.findViewById(R.id.rl_botton));
        // The upload fails, so the failure toast appears and the repair is never posted.
        rule.waitUntil(() -> "附件上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rule.bodiesOf("/repair/editnew").isEmpty());
        // The progress dialog must be closed after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void urgingARepairInProgressSendsItsIdAndRemark() throws Exception {
        rule.answer("/repair/reminder", "{\"rc\":0}");
        RepairListShowActivity listActivity = Robolectric.buildActivity(RepairListShowActivity.class).setup().get();
        ListView list = (ListView) listActivity.findViewById(R.id.atlv_data);
        rule.waitUntil(() -> rows(list) == 1);
        // Urging opens a dialog that asks for a remark before anything is sent.
        row(list, 0).findViewById(R.id.ll_reminder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_opinion)).setText("客户很急");
        dialog.findViewById(R.id.btn_ok).performClick();
        rule.waitUntil(() -> "已发送催单".equals(ShadowToast.getTextOfLatestToast()));
        String body = rule.bodiesOf("/repair/reminder").get(0);
        // The reminder carries the repair's id and the typed remark.
        assertTrue(body, body.contains("\"id\":41") && body.contains("\"reminderRemark\":\"客户很急\""));
    }
}
