package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Construction inspection, from the P3 key: the list, a new inspection and a failed item's remark. */
@RunWith(RobolectricTestRunner.class)
public class ConstructionInspectionListActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        // Both tests rely on these answers: one template type with code "11", two generated items,
        // and a successful add.
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"11\",\"name\":\"水电巡检\"}]}");
        rule.answer("/inspection/generate", "{\"rc\":0,\"items\":[{\"name\":\"线管走向\"},{\"name\":\"接头防水\"}]}");
        rule.answer("/inspection/add", "{\"rc\":0}");
    }

    /** Picks the template in the add screen; its items come up as rows. */
    private LinearLayout pickTemplate(InspectionAddActivity add) throws Exception {
        // The type list comes from an asynchronous request, so the dialog is opened only after the
        // data has arrived. Item 0 is then the single "11" template, which generates the two rows.
        rule.waitUntil(() -> !add.bdXJ.getDatas().isEmpty());
        StandInServerRule.click(add.findViewById(R.id.lscav_type));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        LinearLayout rows = (LinearLayout) add.findViewById(R.id.ll_detail);
        rule.waitUntil(() -> rows.getChildCount() == 2);
        return rows;
    }

    @Test
    public void listedInspectionsAndANewOneForAPickedCustomer() throws Exception {
        rule.answer("/basedata/getnew", "{\"rc\":0,\"datas\":[{\"code\":\"11\",\"name\":\"水电巡检\"}]}");
        rule.answer("/customer/getinspectionlist", "{\"rc\":0,\"inspection\":[{\"id\":40,\"custId\":18,\"custName\":\"王先生\","
                + "\"addr\":\"幸福路1号\",\"code\":\"XJ-40\",\"type\":\"水电巡检\",\"failNum\":1,\"addTime\":0}]}");
        rule.answer("/customer/getinspectioncustomerlist", "{\"rc\":0,\"customers\":[{\"custId\":18,\"custName\":\"王先生\",\"prjType\":0,\"custType\":5}]}");

        // 首页 P3 键
        ConstructionInspectionListActivity list = Robolectric.buildActivity(ConstructionInspectionListActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.alv_customers);
        // Position 1 of the adapter holds the one inspection, whose code is shown with the 巡检单号
        // prefix.
        rule.waitUntil(() -> rows.getAdapter().getCount() >= 3);
        TextView code = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_code);
        assertEquals("巡检单号：XJ-40", code.getText().toString());

        // 新增
        list.findViewById(R.id.fl_right).performClick();
        // The shadow of the list screen is kept so that the add screen's result can be delivered
        // back to it at the end.
        ShadowActivity shadowList = shadowOf(list);
        ShadowActivity.IntentForResult addRequest = shadowList.getNextStartedActivityForResult();
        InspectionAddActivity add = Robolectric.buildActivity(InspectionAddActivity.class, addRequest.intent).setup().get();

        // 客户选择
        StandInServerRule.click(add.findViewById(R.id.lscav_custom));
        ShadowActivity.IntentForResult pickRequest = shadowOf(add).getNextStartedActivityForResult();
        CustomerInspectionListActivity pick = Robolectric.buildActivity(CustomerInspectionListActivity.class, pickRequest.intent).setup().get();
        final ListView customers = (ListView) pick.findViewById(R.id.alv_customers);
        rule.waitUntil(() -> customers.getAdapter().getCount() >= 3);
        // Picking customer 18 finishes the picker, and its result must be passed on to the add
        // screen for the save to carry custId 18.
        customers.performItemClick(null, 1, 0);
        assertTrue(pick.isFinishing());
        shadowOf(add).receiveResult(pickRequest.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        pickTemplate(add);
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        String body = rule.bodiesOf("/inspection/add").get(0);
        // No item was marked failed, so both generated items are sent with result 0.
        assertTrue(body, body.contains("\"custId\":18") && body.contains("\"type\":\"11\"")
                && body.contains("\"name\":\"线管走向\",\"result\":0") && body.contains("\"name\":\"接头防水\",\"result\":0"));

        // 保存后列表重新加载
        shadowList.receiveResult(addRequest.intent, shadowOf(add).getResultCode(), null);
        // Delivering the add screen's result makes the list request again, so a second list body
        // proves the reload.
        rule.waitUntil(() -> rule.bodiesOf("/customer/getinspectionlist").size() == 2);
    }

    @Test
    public void failedItemNeedsARemarkWithPhotosNotifiedPeopleAndADeadline() throws Exception {
        // The server supplies user 1002 as the default notified person, and this user must appear
        // in notifyUsers when the remark is saved.
        rule.answer("/inspection/getnotifyuser", "{\"rc\":0,\"users\":[{\"id\":1002,\"name\":\"项目经理\"}]}");
        // The upload answer returns file id 91, and the saved item must list that id under
        // imageIds.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":91,\"url\":\"http://files/91.jpg\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InspectionAddActivity.class)
                .putExtra("CUSTOM_ID", 18L).putExtra("CUSTOM_NAME", "王先生");
        InspectionAddActivity add = Robolectric.buildActivity(InspectionAddActivity.class, intent).setup().get();
        LinearLayout rows = pickTemplate(add);

        // Marking the second item (接头防水) as failed makes a remark mandatory, so the first save is
        // stopped before any request is sent.
        rows.getChildAt(1).findViewById(R.id.cb_item_fail).performClick();
        add.findViewById(R.id.fl_right).performClick();
        assertEquals("不合格项必须添加备注说明", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/inspection/add").isEmpty());

        // 备注：照片、通知人（默认由服务器给出）、整改期限、文字
        rows.getChildAt(1).findViewById(R.id.tv_item_remark_add).performClick();
        // The remark screen is opened from the failed row, and its result is later returned to
        // this same request.
        ShadowActivity.IntentForResult remarkRequest = shadowOf(add).getNextStartedActivityForResult();
        InspectionAddRemarkActivity remark = Robolectric.buildActivity(InspectionAddRemarkActivity.class, remarkRequest.intent).setup().get();
        // The notify-user grid is filled asynchronously, so the test waits for it to reach two
        // cells before touching the screen.
        rule.waitUntil(() -> ((GridView) remark.findViewById(R.id.gv_portrait)).getAdapter().getCount() == 2);
        GridView photos = (GridView) remark.findViewById(R.id.gv_photo);
        // Tapping the first photo cell starts a picker. Its result is faked with one local image
        // path, which the save later uploads as file 91.
        photos.performItemClick(null, 0, 0);
        ImageIcon photo = new ImageIcon();
        photo.url = "/sdcard/DCIM/leak.jpg";
        ArrayList<ImageIcon> picked = new ArrayList<>();
        picked.add(photo);
        shadowOf(remark).receiveResult(shadowOf(remark).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("PARCELABLE", picked));
        // The looper is idled so the picked photo is applied before the deadline dialog is opened.
        shadowOf(Looper.getMainLooper()).idle();
        StandInServerRule.click(remark.findViewById(R.id.lscav_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) remark.findViewById(R.id.et_character)).setText("接头渗水");
        // Accepting the dialog sets a deadline, so limitTime is sent with a value other than -1.
        remark.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(remark::isFinishing);
        shadowOf(add).receiveResult(remarkRequest.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        String body = rule.bodiesOf("/inspection/add").get(0);
        // The failed item must send result 1 together with the uploaded image, the text, the
        // default user and a set limitTime, in this field order.
        assertTrue(body, body.contains("\"name\":\"接头防水\",\"result\":1,\"imageIds\":[91],\"remark\":\"接头渗水\","
                + "\"notifyUsers\":[{\"id\":1002}],\"limitTime\":") && !body.contains("\"limitTime\":-1"));
    }
}
