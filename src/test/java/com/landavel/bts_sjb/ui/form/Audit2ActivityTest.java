/*
 * Robolectric tests of the approval screens. Audit2Activity lists approval types with pending
 * counts from /audit/getcount, and AuditListActivity lists the pending or handled records of one
 * type. AuditDetailActivity, ImageAuditActivity, SelectShowImageActivity and ImageRejectActivity
 * pass or reject a record. Which types the first screen lists depends on the rights the test puts
 * into the app's DdzRight before building it, so the same row position can hold a different type.
 * Each step's Intent is taken from the screen that started it and used to build the next screen,
 * and posts are checked through the rule's recorded bodies.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.AuditGetlist;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Business approvals (W1), including picture approval. */
@RunWith(RobolectricTestRunner.class)
public class Audit2ActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        // Pending counts per type: type 10 has 2, which its row shows as "(2)", and type 7 has 1.
        rule.answer("/audit/getcount", "{\"rc\":0,\"records\":[{\"type\":10,\"num\":2},{\"type\":7,\"num\":1}]}");
        // The score detail whose rule name the pass test waits for, as the sign that the detail
        // screen has loaded.
        rule.answer("/score/detail", "{\"rc\":0,\"score\":{\"userName\":\"李四\",\"rule\":{\"name\":\"客户拜访\"},"
                + "\"ruleDetail\":{\"name\":\"新客户\"},\"getDate\":1700000000000,\"score\":5}}");
    }

    /** Opens the home key W1 with the rights the home tab has loaded and taps the row at position. */
    private Intent openType(int position, String title, String count, String... rights) throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzRight().rights = new ArrayList<>(Arrays.asList(rights));
        // The rights must be in place before the screen is built, since the tests get different
        // types at the same position from different rights.
        Audit2Activity types = Robolectric.buildActivity(Audit2Activity.class).setup().get();
        AdapterView<?> rows = (AdapterView<?>) types.findViewById(R.id.alv_data);
        // Waits until the row at position exists and its count text has arrived from
        // /audit/getcount, then checks its title and count before tapping it; the Intent returned
        // is what the tap started.
        rule.waitUntil(() -> rows.getChildCount() > position
                && ((TextView) rows.getChildAt(position).findViewById(R.id.tv_shownum)).getText().length() > 0);
        assertEquals(title, ((TextView) rows.getChildAt(position).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(count, ((TextView) rows.getChildAt(position).findViewById(R.id.tv_shownum)).getText().toString());
        rows.performItemClick(rows.getChildAt(position), position, 0);
        return shadowOf(types).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types in the reject or pass dialog and taps its OK. */
    private static void answerDialog(String opinion) {
        // Uses the most recent dialog, so it must be called right after the button that opens the
        // dialog, or again on the same dialog when it stays open after a refusal.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_opinion)).setText(opinion);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void aPendingPointsRecordIsOpenedFromItsTypeAndPassed() throws Exception {
        Intent list = openType(1, "积分审批", "(2)", "W20", "W19");
        // This type opens its list with ITEM_CODE 10, which is sent as the type in the
        // /audit/getlist request.
        assertEquals(10, list.getIntExtra("ITEM_CODE", 0));
        rule.answer("/audit/getlist", "{\"rc\":0,\"records\":[{\"type\":11,\"code\":\"BX-1\"},"
                + "{\"type\":10,\"code\":\"JF-7\",\"remark\":\"客户拜访\",\"createUser\":\"李四\",\"time\":1700000000000}]}");
        AuditListActivity pending = Robolectric.buildActivity(AuditListActivity.class, list).setup().get();
        assertEquals("积分审批", text(pending, R.id.tv_title));
        AdapterView<?> records = (AdapterView<?>) pending.findViewById(R.id.lv_audit);
        // Two records come back but only the one of type 10 is shown, so the list holds just the
        // opened type.
        rule.waitUntil(() -> records.getChildCount() == 1);
        assertTrue(rule.bodiesOf("/audit/getlist").get(0).contains("\"type\":10"));
        assertEquals("积分编号: JF-7", ((TextView) records.getChildAt(0).findViewById(R.id.tv_serial)).getText().toString());
        records.performItemClick(records.getChildAt(0), 0, 0);

        AuditDetailActivity detail = Robolectric.buildActivity(AuditDetailActivity.class,
                shadowOf(pending).getNextStartedActivity()).setup().get();
        assertEquals("积分单审批", text(detail, R.id.tv_title));
        rule.waitUntil(() -> text(detail, R.id.tv_rule_name).equals("客户拜访"));
        // The detail is fetched by the record's code. The pass dialog accepts an empty opinion,
        // and the post carries both the code and that empty opinion.
        assertTrue(rule.bodiesOf("/score/detail").get(0).contains("\"code\":\"JF-7\""));
        rule.answer("/audit/pass", "{\"rc\":0}");
        StandInServerRule.click(detail.findViewById(R.id.btn_agree));
        answerDialog("");
        rule.waitUntil(detail::isFinishing);
        String body = rule.bodiesOf("/audit/pass").get(0);
        assertTrue(body, body.contains("\"code\":\"JF-7\"") && body.contains("\"opinion\":\"\""));
    }

    @Test
    public void aHandledRecordOpensReadOnlyWithItsDetail() throws Exception {
        // There are no pending records; the handled list from /audit/getchecklist has one type 13
        // record, whose detail comes from /commflow/detail.
        rule.answer("/audit/getlist", "{\"rc\":0,\"records\":[]}");
        rule.answer("/audit/getchecklist", "{\"rc\":0,\"records\":[{\"type\":13,\"code\":\"TY-3\",\"remark\":\"周五用车\",\"customer\":{}}]}");
        rule.answer("/commflow/detail", "{\"rc\":0,\"commflow\":{\"status\":2,\"content\":\"周五用车\",\"type\":{\"name\":\"用车\"}}}");
        AuditListActivity lists = Robolectric.buildActivity(AuditListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuditListActivity.class).putExtra("ITEM_NAME", "通用").putExtra("ITEM_CODE", 13)).setup().get();
        // Tapping tv_dispatched switches to the handled tab, and that tab's fragment view is read
        // only once it exists.
        StandInServerRule.click(lists.findViewById(R.id.tv_dispatched));
        rule.waitUntil(() -> lists.auditListFragment.getView() != null);
        AdapterView<?> handled = (AdapterView<?>) lists.auditListFragment.getView().findViewById(R.id.lv_todispatch);
        // The record is read from child 1, and only once that child carries a serial view.
        rule.waitUntil(() -> handled.getChildCount() > 1 && handled.getChildAt(1).findViewById(R.id.tv_serial) != null);
        assertTrue(rule.bodiesOf("/audit/getchecklist").get(0).contains("\"type\":13"));
        handled.performItemClick(handled.getChildAt(1), 1, 0);

        AuditDetailActivity detail = Robolectric.buildActivity(AuditDetailActivity.class,
                shadowOf(lists).getNextStartedActivity()).setup().get();
        // A handled record opens with its bottom button bar gone, and its status text comes from
        // commflow status 2.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_buttom).getVisibility());
        TextView status = (TextView) detail.findViewById(R.id.tv_status);
        rule.waitUntil(() -> status.getText().length() > 0);
        assertEquals("已审核", status.getText().toString());
        assertTrue(rule.bodiesOf("/commflow/detail").get(0).contains("\"code\":\"TY-3\""));
    }

    @Test
    public void aRejectionNeedsAReason() throws Exception {
        rule.answer("/audit/reject", "{\"rc\":0}");
        // a reminder opens the record itself
        AuditGetlist.Record record = new AuditGetlist.Record();
        // The detail screen is built from a record passed directly under PARCELABLE, without going
        // through a list.
        record.type = 10;
        record.code = "JF-8";
        AuditDetailActivity detail = Robolectric.buildActivity(AuditDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuditDetailActivity.class).putExtra("PARCELABLE", record)).setup().get();
        StandInServerRule.click(detail.findViewById(R.id.btn_reject));
        // An empty reason is refused with a toast; the second answer on the same dialog gives a
        // reason, and the reject goes out with it.
        answerDialog("");
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        answerDialog("积分超出细则");
        rule.waitUntil(detail::isFinishing);
        String body = rule.bodiesOf("/audit/reject").get(0);
        assertTrue(body, body.contains("\"code\":\"JF-8\"") && body.contains("\"opinion\":\"积分超出细则\""));
    }

    @Test
    public void progressPicturesArePassedAsTheChosenSubsetOrSentBack() throws Exception {
        Intent pictures = openType(1, "图片审批", "(1)", "W20", "W16");
        // One project with three images, isStart 1 and detailId 55; the row shows the image count
        // and the start status taken from these fields.
        rule.answer("/audit/getprogressimglist", "{\"rc\":0,\"records\":[{\"custName\":\"王五\",\"addr\":\"幸福路8号\","
                + "\"groupName\":\"水电\",\"imagesNum\":3,\"stepName\":\"开槽\",\"isStart\":1,\"handleUserName\":\"赵工\",\"detailId\":55,"
                + "\"images\":[{\"id\":1,\"url\":\"http://files.example/1.jpg\"},{\"id\":2,\"url\":\"http://files.example/2.jpg\"},"
                + "{\"id\":3,\"url\":\"http://files.example/3.jpg\"}]}]}");
        AuditPicActivity projects = Robolectric.buildActivity(AuditPicActivity.class, pictures).setup().get();
        AdapterView<?> rows = (AdapterView<?>) projects.findViewById(R.id.lv_todispatch);
        rule.waitUntil(() -> rows.getChildCount() > 1 && rows.getChildAt(1).findViewById(R.id.tv_num) != null);
        assertEquals("图片数：3", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_num)).getText().toString());
        assertEquals("开工", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The started Intent is kept so the same record can be opened a second time for the reject
        // path.
        Intent record = shadowOf(projects).getNextStartedActivity();
        ImageAuditActivity images = Robolectric.buildActivity(ImageAuditActivity.class, record).setup().get();
        assertEquals("项目经理：赵工", text(images, R.id.tv_master));

        // all pictures start chosen; the second is taken out
        StandInServerRule.click(images.findViewById(R.id.btn_agree));
        Intent choose = shadowOf(images).getNextStartedActivity();
        SelectShowImageActivity chooser = Robolectric.buildActivity(SelectShowImageActivity.class, choose).setup().get();
        AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.gl_pic);
        rule.waitUntil(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).findViewById(R.id.check).performClick();
        StandInServerRule.click(chooser.findViewById(R.id.btn_agree));
        // The imagespass answer is registered before the chooser's result is handed back, since
        // that result is what leads to the post.
        rule.answer("/audit/imagespass", "{\"rc\":0}");
        shadowOf(images).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        rule.waitUntil(images::isFinishing);
        String body = rule.bodiesOf("/audit/imagespass").get(0);
        // The pass posts detailId 55 as id, together with isStart and the chosen ids; with image 2
        // unchecked out of 1, 2 and 3, the list is [1,3].
        assertTrue(body, body.contains("\"id\":55") && body.contains("\"isStart\":1") && body.contains("\"imageIds\":[1,3]"));

        // the same record sent back instead
        ImageAuditActivity again = Robolectric.buildActivity(ImageAuditActivity.class, record).setup().get();
        StandInServerRule.click(again.findViewById(R.id.btn_reject));
        ImageRejectActivity reject = Robolectric.buildActivity(ImageRejectActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        StandInServerRule.click(reject.findViewById(R.id.bt_confirm));
        // Confirming with an empty remark is refused with a toast; the only reject body recorded
        // is the later one with the remark.
        assertEquals("请先填写备注信息", ShadowToast.getTextOfLatestToast());
        rule.answer("/audit/imagesreject", "{\"rc\":0}");
        ((EditText) reject.findViewById(R.id.et_task)).setText("照片模糊");
        StandInServerRule.click(reject.findViewById(R.id.bt_confirm));
        rule.waitUntil(reject::isFinishing);
        body = rule.bodiesOf("/audit/imagesreject").get(0);
        // The reject posts id 55 with type 1, stepStatus -1 and the remark as opinion, then
        // returns to the picture project list.
        assertTrue(body, body.contains("\"id\":55") && body.contains("\"type\":1") && body.contains("\"stepStatus\":-1")
                && body.contains("\"opinion\":\"照片模糊\""));
        assertEquals(AuditPicActivity.class.getName(), shadowOf(reject).getNextStartedActivity().getComponent().getClassName());
    }
}
