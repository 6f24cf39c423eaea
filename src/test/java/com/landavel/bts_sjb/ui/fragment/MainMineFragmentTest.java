/*
 * Covers the Mine tab, the profile detail screen with a portrait upload, the boss-only
 * service-expiry notice, and switching between saved accounts. openTab loads the answers file,
 * replaces the profile reply, selects the third main tab and waits for the name. Screens started
 * from the tab are built by hand from recorded intents, and the picker result is fed back through
 * the shadow. row lays out the account list so that rows can be found by the text they show.
 */
package com.landavel.bts_sjb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberio.multiselectimage.MultiImageSelectorActivity;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZAccount;
import com.landavel.bts_sjb.business.util.DDZCache;
import com.landavel.bts_sjb.ui.form.MineDetailActivity;
import com.landavel.bts_sjb.ui.form.StartActivity;
import com.landavel.bts_sjb.ui.form.SwitchAccountActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, portrait and account switching, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MainMineFragmentTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /** The Mine tab of the main screen, once the profile has loaded. */
    private View openTab() throws Exception {
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        // The profile reply provides the name, the department shown in the detail and the post
        // shown on the tab; its empty photoUrl means no portrait is loaded at first.
        rule.answer("/employee/getinfonew", "{\"rc\":0,\"employee\":{\"name\":\"张三\",\"photoUrl\":\"\",\"type\":0,"
                + "\"OrgName\":\"销售部\",\"PosName\":\"店长\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(2).performClick();
        // Child 2 of ll_main_tabs is the Mine tab; idling the looper lets its fragment be created
        // before getFragments is read.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        TextView name = tab.findViewById(R.id.tv_name);
        // The profile loads asynchronously, so the name text filling up marks the end of the load.
        rule.waitUntil(() -> name.getText().length() > 0);
        return tab;
    }

    @Test
    public void profileShowsAndANewPortraitIsUploadedAndSet() throws Exception {
        // openTab does not log in itself, so each test logs in (or sets up the cache) before
        // calling it.
        rule.logIn();
        View tab = openTab();
        assertEquals("张三", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("店长", ((TextView) tab.findViewById(R.id.tv_postname)).getText().toString());

        StandInServerRule.click(tab.findViewById(R.id.iv_portrait));
        // Tapping the portrait starts MineDetailActivity, which is built from that recorded
        // intent.
        Intent detailIntent = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        MineDetailActivity detail = Robolectric.buildActivity(MineDetailActivity.class, detailIntent).setup().get();
        assertEquals("销售部", ((LineTitleContentATAView) detail.findViewById(R.id.avltc_saler_dep)).getEt_content());
        // 公司员工不显示经销商资料
        assertFalse(detail.findViewById(R.id.avltc_saler_name).isShown());

        StandInServerRule.click(detail.findViewById(R.id.rl_portrait));
        // The picker is started for a result; the recorded intent is needed to send the result
        // back to the same request.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // A small real file is written so the picked path exists when it is uploaded.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":31,\"url\":\"http://files/me.jpg\"}]}");
        rule.answer("/employee/setinfo", "{\"rc\":0}");
        // The chosen path goes back under select_result; the upload reply's file id 31 must then
        // be sent as photoId together with u1001 in /employee/setinfo.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        rule.waitUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = rule.bodiesOf("/employee/setinfo").get(0);
        assertTrue(body, body.contains("\"photoId\":31") && body.contains("\"u1001\""));
    }

    @Test
    public void bossSeesTheServiceExpiryNoticeOnlyNearOrPastTheEnd() throws Exception {
        // A boss with 10 days cached is close enough to the end that the tab asks the server, and
        // the server's -2 then replaces the cached value.
        DDZCache cache = rule.logIn();
        cache.setBoss(true);
        cache.setLeftDay(10);
        rule.answer("/employee/getcompanyinfo", "{\"rc\":0,\"companyinfo\":{\"leftDay\":-2}}");
        View tab = openTab();
        TextView notice = tab.findViewById(R.id.tv_toast);
        rule.waitUntil(() -> notice.getText().length() > 0);
        // A negative leftDay gives the overdue wording.
        assertEquals("温馨提示：您的软件已超期，请及时续费", notice.getText().toString());
        assertEquals(-2, cache.getLeftDay());

        // A server answer of 7 days gives the remaining-days wording, with the number inserted.
        rule.answer("/employee/getcompanyinfo", "{\"rc\":0,\"companyinfo\":{\"leftDay\":7}}");
        tab = openTab();
        TextView soon = tab.findViewById(R.id.tv_toast);
        rule.waitUntil(() -> soon.getText().length() > 0);
        assertEquals("温馨提示：您的年服务费还剩7天到期，请及时续费", soon.getText().toString());

        // 余下天数多于15天：不问服务器，不提示
        cache.setLeftDay(200);
        // The request count is taken before reopening, so an unchanged count proves that no
        // request was made with 200 days cached.
        int asked = rule.bodiesOf("/employee/getcompanyinfo").size();
        tab = openTab();
        assertEquals(View.GONE, tab.findViewById(R.id.ll_toast).getVisibility());
        assertEquals(asked, rule.bodiesOf("/employee/getcompanyinfo").size());
    }

    @Test
    public void switchingToASavedAccountRestartsWithItAndOthersCanBeDeleted() throws Exception {
        DDZCache cache = rule.logIn();
        DDZAccount accounts = new DDZAccount(RuntimeEnvironment.getApplication());
        // Three saved accounts, two sharing the first argument; deleting one leaves two in
        // getAccountList.
        accounts.saveAccount("demo", "lisi", "pw-li");
        accounts.saveAccount("other", "wangwu", "pw-wang");
        accounts.saveAccount("demo", "zhangsan", "pw-zhang");
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        View list = activity.findViewById(R.id.alv_data);

        // Deleting a row removes that account from the stored list right away.
        row(list, "wangwu").findViewById(R.id.tv_delete).performClick();
        assertEquals(2, accounts.getAccountList().size());
        // The zhangsan row must not offer delete.
        assertEquals(View.GONE, row(list, "zhangsan").findViewById(R.id.tv_delete).getVisibility());

        // Tapping a row asks for confirmation; the positive button's work is posted, so the looper
        // is idled before the cache is checked.
        row(list, "lisi").findViewById(R.id.ll_content).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming copies the chosen account and its password into the cache, then restarts
        // StartActivity with CLEAR_TASK and finishes this screen.
        assertEquals("lisi", cache.getAccount());
        assertEquals("pw-li", cache.getDdzpassword());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    /** The shown row of the account list that names account. */
    private static View row(View list, String account) {
        // findViewsWithText only searches views that exist, so the list is measured and laid out
        // at 480x800 to make its adapter create the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, account, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws IndexOutOfBoundsException if no shown row has the text.
        View view = found.get(0);
        // The loop climbs from the matching text to the row's sll_content and returns its parent,
        // which holds both ll_content and tv_delete.
        while (view.getId() != R.id.sll_content) {
            view = (View) view.getParent();
        }
        return (View) view.getParent();
    }
}
