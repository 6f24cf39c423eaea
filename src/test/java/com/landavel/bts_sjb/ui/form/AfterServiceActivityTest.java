/*
 * Walks the after-sales flow from the master's work list through an order's detail to the finish
 * form, against canned answers. setUp answers every request the finish form needs, including two
 * billable services and a company parameter of 0. Tests override single answers before building
 * screens. openFinish is the shared path to a loaded finish form, and each test then checks the
 * request body, a toast, or that no finish request was sent.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.AfterReceiptActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.ImageIcon;
import com.landavel.bts_sjb.business.jasondata.RepairEditSend;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** After-sales service by the master. */
@RunWith(RobolectricTestRunner.class)
public class AfterServiceActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        rule.logIn();
        rule.answer("/basedata/getroleman", "{\"rc\":0,\"employs\":[{\"id\":1001,\"name\":\"张三\"}]}");
        rule.answer("/repair/getdeallist", "{\"rc\":0,\"repairs\":[{\"id\":77,\"custName\":\"陈十\",\"addr\":\"解放路9号\","
                + "\"remark\":\"洗衣机不转\",\"reqTime\":1709700000000,\"checkTime\":0}]}");
        rule.answer("/repair/gettypelist", "{\"rc\":0,\"types\":[{\"id\":3,\"name\":\"维修\"}]}");
        // guarantee 2 and the single repairer id 1001 from this answer are expected later in the
        // finish body.
        rule.answer("/repair/detailnew", "{\"rc\":0,\"repair\":{\"custId\":12,\"custName\":\"陈十\",\"phoneNo\":\"13600004444\","
                + "\"addr\":\"解放路9号\",\"type\":3,\"guarantee\":2,\"content\":\"洗衣机不转\",\"repairUsers\":[{\"id\":1001,\"name\":\"张三\"}]}}");
        // Two service lines: 1 × 30 + 2 × 45.5 = 121, the total the finish form should start with,
        // and the two children expected in ll_container_service.
        rule.answer("/repair/getserver", "{\"rc\":0,\"serverlist\":[{\"id\":5,\"name\":\"上门费\",\"num\":1,\"money\":30},"
                + "{\"id\":6,\"name\":\"清洗\",\"num\":2,\"money\":45.5}]}");
        // With a value of 0 a photo is optional; the photo test answers 1 instead.
        rule.answer("/param/get", "{\"rc\":0,\"paramValue\":\"0\"}");
        // Uploads succeed by default; the failure test answers rc -1.
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[]}");
    }

    /** The finish screen as "处理完成" in the service screen of the first order to finish opens it. */
    private AfterServiceFinishActivity openFinish() throws InterruptedException {
        AfterServiceActivity service = Robolectric.buildActivity(AfterServiceActivity.class).setup().get();
        // 第二个标签：待完工
        ((LinearLayout) service.findViewById(R.id.ll_content)).getChildAt(1).performClick();
        // Clicking the tab posts a fragment transaction to the main looper; idling it makes
        // afterToFinishFragment's view exist before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = (ListView) service.afterToFinishFragment.getView().findViewById(R.id.alv_data);
        // rows comes from AfterReceiptActivityTest; the single repair from the deal list must be
        // showing.
        rule.waitUntil(() -> rows(list) == 1);
        // Adapter position 1 holds that repair, and its ll_content is clicked to start the work
        // screen for it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_content).performClick();
        Intent work = shadowOf(service).getNextStartedActivity();
        assertEquals(77L, work.getLongExtra("AFTER_CUSTOMER_REPAIRID", 0));

        AfterServiceCompailActivity compail = Robolectric.buildActivity(AfterServiceCompailActivity.class, work).setup().get();
        TextView name = (TextView) compail.findViewById(R.id.tv_username);
        // The detail loads asynchronously, and the customer name appearing marks it done.
        rule.waitUntil(() -> "陈十".equals(name.getText().toString()));
        // Opens a popup of actions; the finishing action is found by its label rather than its
        // position.
        StandInServerRule.click(compail.findViewById(R.id.ll_after_deal));
        ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_custtypes);
        for (int i = 0; i < actions.getCount(); i++) {
            View line = actions.getAdapter().getView(i, null, actions);
            if ("处理完成".equals(((TextView) line.findViewById(R.id.tv_title)).getText().toString())) {
                actions.performItemClick(line, i, i);
            }
        }
        Intent finish = shadowOf(compail).getNextStartedActivity();
        assertEquals(AfterServiceFinishActivity.class.getName(), finish.getComponent().getClassName());
        AfterServiceFinishActivity activity = Robolectric.buildActivity(AfterServiceFinishActivity.class, finish).setup().get();
        LinearLayout services = (LinearLayout) activity.findViewById(R.id.ll_container_service);
        // Two service rows mean the /repair/getserver answer has been applied.
        rule.waitUntil(() -> services.getChildCount() == 2);
        return activity;
    }

    @Test
    public void finishingAnOrderPostsTheWorkDoneAndOffersANewReceipt() throws Exception {
        rule.answer("/repair/finish", "{\"rc\":0}");
        // The location is set before the form opens, so the address and latitude come from it.
        LocationClient.setLocation(new BDLocation(30.26, 120.19, 10f, "杭州市解放路9号", "杭州", "上城区", "解放路"));
        AfterServiceFinishActivity finish = openFinish();
        // 1 × 30 + 2 × 45.5 = 121.0.
        assertEquals("121.0元", ((TextView) finish.findViewById(R.id.tv_totalfee)).getText().toString());
        // A count being typed from a lone dot counts as zero until it is a number.
        EditText count = (EditText) ((LinearLayout) finish.findViewById(R.id.ll_container_service)).getChildAt(1).findViewById(R.id.et_count);
        // A lone dot is not a number, so the second line counts 0, leaving 1 × 30 = 30.0.
        count.setText(".");
        assertEquals("30.0元", ((TextView) finish.findViewById(R.id.tv_totalfee)).getText().toString());
        // Set back to 2, so the body carries the second line's original count.
        count.setText("2");
        assertEquals("杭州市解放路9号", ((TextView) finish.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) finish.findViewById(R.id.et_finish_msg)).setText("更换电机，试机正常");
        ((EditText) finish.findViewById(R.id.et_gl)).setText("12.5");
        finish.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // guarantee comes from the detail answer, address and latitude from the set location,
        // distance from et_gl and repairerIds from repairUsers; money is sent as a float, so 30
        // appears as 30.0.
        String body = rule.bodiesOf("/repair/finish").get(0);
        assertTrue(body, body.contains("\"repairId\":77") && body.contains("\"guarantee\":2")
                && body.contains("\"exeRemark\":\"更换电机，试机正常\"") && body.contains("\"addr\":\"杭州市解放路9号\"")
                && body.contains("\"latitude\":30.26") && body.contains("\"distance\":12.5") && body.contains("\"repairerIds\":[1001]")
                && body.contains("{\"id\":5,\"num\":1,\"money\":30.0}") && body.contains("{\"id\":6,\"num\":2,\"money\":45.5}"));

        // 是否添加新的收款单？ 确定
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否添加新的收款单？", shadowOf(offer).getMessage().toString());
        // Confirming the offer should start the receipt form for a result, carrying repair id 77
        // and TYPE 1.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog's button posts, so the receipt form is started before it
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent receipt = shadowOf(finish).getNextStartedActivityForResult().intent;
        assertEquals(AddAfterReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(77L, receipt.getLongExtra("ID", 0));
        assertEquals(1, receipt.getIntExtra("TYPE", 0));
    }

    @Test
    public void finishingNeedsARemarkAndAPhotoWhereTheCompanyAsksForOne() throws Exception {
        rule.answer("/param/get", "{\"rc\":0,\"paramValue\":\"1\"}");
        AfterServiceFinishActivity finish = openFinish();
        // mustPhoto is set once /param/get answers 1; the answer arrives asynchronously, so the
        // private flag is read by reflection and waited on.
        rule.waitUntil(() -> ReflectionHelpers.<Boolean>getField(finish, "mustPhoto"));
        finish.findViewById(R.id.fl_right).performClick();
        // The remark is checked before the photo, so this first message is about the remark.
        assertEquals("请填写完成说明哦", ShadowToast.getTextOfLatestToast());

        ((EditText) finish.findViewById(R.id.et_finish_msg)).setText("已修好");
        finish.findViewById(R.id.fl_right).performClick();
        assertEquals("请上传完工照片", ShadowToast.getTextOfLatestToast());
        // Neither failed check sends a finish request.
        assertTrue(rule.bodiesOf("/repair/finish").isEmpty());
    }

    @Test
    public void aPhotoThatFailsToUploadStopsTheFinish() throws Exception {
        rule.answer("/common/uploadmutifile", "{\"rc\":-1}");
        AfterServiceFinishActivity finish = openFinish();
        ((GridView) finish.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ImageIcon photo = new ImageIcon();
        photo.url = "/sdcard/DCIM/done.jpg";
        photo.isImg = true;
        ArrayList<ImageIcon> picked = new ArrayList<>();
        picked.add(photo);
        // The image picker started by the grid click is answered with one local image.
        shadowOf(finish).receiveResult(shadowOf(finish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("PARCELABLE", picked));
        ((EditText) finish.findViewById(R.id.et_finish_msg)).setText("已修好");
        finish.findViewById(R.id.fl_right).performClick();
        // A failed upload is reported, and the finish request is never sent.
        rule.waitUntil(() -> "照片上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rule.bodiesOf("/repair/finish").isEmpty());
    }

    @Test
    public void cancellingDropsTheProductsAddedToARepairWithNone() throws Exception {
        // Opens the work screen directly for repair 77, without going through the list.
        Intent work = new Intent(RuntimeEnvironment.getApplication(), AfterServiceCompailActivity.class).putExtra("AFTER_CUSTOMER_REPAIRID", 77L);
        AfterServiceCompailActivity compail = Robolectric.buildActivity(AfterServiceCompailActivity.class, work).setup().get();
        TextView name = compail.findViewById(R.id.tv_username);
        rule.waitUntil(() -> "陈十".equals(name.getText().toString()));
        // fl_change switches to editing; tv_product_add then offers a choice dialog whose first
        // item starts a product picker for a result.
        StandInServerRule.click(compail.findViewById(R.id.fl_change));
        StandInServerRule.click(compail.findViewById(R.id.tv_product_add));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        RepairEditSend.Repair.Product product = new RepairEditSend.Repair.Product();
        product.name = "电机";
        ArrayList<RepairEditSend.Repair.Product> picked = new ArrayList<>();
        picked.add(product);
        shadowOf(compail).receiveResult(shadowOf(compail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("PRODUCES", picked));
        LinearLayout products = compail.findViewById(R.id.ll_product);
        // One picked product gives one row in ll_product.
        assertEquals(1, products.getChildCount());

        // Counts detail loads so far, so the reload caused by cancelling can be detected.
        int loads = rule.bodiesOf("/repair/detailnew").size();
        StandInServerRule.click(compail.findViewById(R.id.tv_product_cancle));
        // Cancelling reloads the detail; that answer has no products, so the row added above is
        // dropped.
        rule.waitUntil(() -> rule.bodiesOf("/repair/detailnew").size() > loads);
        assertEquals(0, products.getChildCount());
        // The editing controls are hidden again and the change button is back.
        assertEquals(View.GONE, compail.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(View.VISIBLE, compail.findViewById(R.id.fl_change).getVisibility());
    }
}
