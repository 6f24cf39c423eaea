/*
 * Drives the settings screen and the screens it opens through Robolectric, with every server call
 * answered by the JUnit rule, which also records each request body for the tests to read back.
 * Each test logs in through the rule, registers JSON replies for the paths it expects, builds the
 * activity, and polls with waitUntil because replies are handled asynchronously. A screen opened
 * by another is built from the intent the opener's shadow recorded, so the chain SetActivity,
 * HomeSetActivity, AddSetHomeFunctionActivity is followed by hand. Assertions check both the view
 * state and the exact JSON sent, such as function keys, group order and feedback text.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elberio.platform.ui.widget.EditATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.jasondata.HomeFunctions;
import com.landavel.bts_sjb.business.util.DDZCache;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (home layout, cache, feedback, about, logout). */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    /**
     * A fresh rule per test; replies registered through it serve the activities' requests, and
     * bodiesOf reads back what each path was sent.
     */
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Registers the istest reply with the given flag, for example {"rc":0,"whether":true} for a
     * tester, then builds SetActivity through setup().
     */
    private SetActivity openSettings(boolean tester) throws Exception {
        rule.answer("/employee/istest", "{\"rc\":0,\"whether\":" + tester + "}");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // For a tester the call waits until the password row is hidden, since that reply is
        // handled asynchronously; for anyone else the condition is true at once and the call
        // returns straight away.
        rule.waitUntil(() -> !tester || set.findViewById(R.id.lscav_password).getVisibility() == View.GONE);
        return set;
    }

    @Test
    public void homeLayoutTypeIsSavedAndAGroupGetsThePickedFunctions() throws Exception {
        rule.logIn();
        // The layout type starts at 0; clicking the type row later must send type 1.
        rule.answer("/app/gettype", "{\"rc\":0,\"type\":0}");
        rule.answer("/app/edittype", "{\"rc\":0}");
        // One existing group, module 5, already holding C1; its id must reach both the
        // role-function request and the final save.
        rule.answer("/app/getlist", "{\"rc\":0,\"modules\":[{\"moduleId\":5,\"moduleName\":\"常用\",\"functions\":[{\"functionKey\":\"C1\"}]}]}");
        // Two modules with four functions, only C1 checked, so the expected save list can be
        // traced from what is already checked plus the clicks.
        rule.answer("/app/getrolefunction", "{\"rc\":0,\"modules\":["
                + "{\"moduleName\":\"客户\",\"functions\":[{\"functionKey\":\"C1\",\"check\":1},{\"functionKey\":\"C8\",\"check\":0}]},"
                + "{\"moduleName\":\"办公\",\"functions\":[{\"functionKey\":\"W4\",\"check\":0},{\"functionKey\":\"C7\",\"check\":0}]}]}");
        rule.answer("/app/groupfunctioneditor", "{\"rc\":0}");
        SetActivity set = openSettings(false);
        StandInServerRule.click(set.findViewById(R.id.lscav_home_set));
        // Robolectric does not start the next activity itself, so the recorded intent is taken and
        // used to build HomeSetActivity with its extras.
        Intent homeSetIntent = shadowOf(set).getNextStartedActivity();

        HomeSetActivity homeSet = Robolectric.buildActivity(HomeSetActivity.class, homeSetIntent).setup().get();
        ViewGroup groups = homeSet.findViewById(R.id.ll_container);
        // Waits for both the group row and the type image, since they come from two separate
        // replies, getlist and gettype.
        rule.waitUntil(() -> groups.getChildCount() == 1 && ((android.widget.ImageView) homeSet.findViewById(R.id.iv_type)).getDrawable() != null);
        assertEquals("常用", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_module_name)).getText().toString());
        // Clicking the type row switches the type from 0 to 1, which the edittype body must carry.
        homeSet.findViewById(R.id.rl_type).performClick();
        rule.waitUntil(() -> !rule.bodiesOf("/app/edittype").isEmpty());
        assertTrue(rule.bodiesOf("/app/edittype").get(0).contains("\"type\":1"));

        // 分组的“添加”：选功能
        groups.getChildAt(0).findViewById(R.id.tv_module_add).performClick();
        Intent addIntent = shadowOf(homeSet).getNextStartedActivity();
        AddSetHomeFunctionActivity add = Robolectric.buildActivity(AddSetHomeFunctionActivity.class, addIntent).setup().get();
        ViewGroup modules = add.findViewById(R.id.ll_container);
        // One row per module in the getrolefunction reply.
        rule.waitUntil(() -> modules.getChildCount() == 2);
        // The role-function request carries moduleId 5, passed from the group in the intent.
        assertTrue(rule.bodiesOf("/app/getrolefunction").get(0).contains("\"moduleId\":5"));
        // 勾整组“办公”，再勾“客户”里的提醒事项
        modules.getChildAt(1).findViewById(R.id.im_group_select).performClick();
        // The name check confirms that row 1 of the first module is the function to pick before
        // clicking it.
        ViewGroup customerFunctions = modules.getChildAt(0).findViewById(R.id.ll_content);
        assertEquals("提醒事项", ((TextView) customerFunctions.getChildAt(1).findViewById(R.id.tv_function_name)).getText().toString());
        customerFunctions.getChildAt(1).findViewById(R.id.rl_function).performClick();
        // fl_right confirms; the test then waits for the activity to finish, which follows the
        // save.
        add.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(add::isFinishing);
        String body = rule.bodiesOf("/app/groupfunctioneditor").get(0);
        // The keys follow the modules' order in the reply, not the click order: C1 was already
        // checked, C8 comes from the single pick, W4 and C7 from the whole second group, giving
        // C1, C8, W4, C7.
        assertTrue(body, body.contains("\"moduleId\":5") && body.contains("\"functionKeys\":[\"C1\",\"C8\",\"W4\",\"C7\"]"));
    }

    @Test
    public void confirmBeforeTheFunctionsLoadSendsNothing() throws Exception {
        rule.logIn();
        // A module with only a name is passed as EXTRA_DATA, so it carries no moduleId or preset
        // functions.
        HomeFunctions.Module module = new HomeFunctions.Module();
        module.moduleName = "常用";
        AddSetHomeFunctionActivity add = Robolectric.buildActivity(AddSetHomeFunctionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddSetHomeFunctionActivity.class).putExtra("EXTRA_DATA", module)).setup().get();
        // Confirm is pressed before the function list can have loaded and again after the request
        // is recorded; neither press may send groupfunctioneditor.
        StandInServerRule.click(add.findViewById(R.id.fl_right));
        // Waits only for the request to be recorded, since this test registers no reply for
        // getrolefunction.
        rule.waitUntil(() -> !rule.bodiesOf("/app/getrolefunction").isEmpty());
        StandInServerRule.click(add.findViewById(R.id.fl_right));
        assertTrue(rule.bodiesOf("/app/groupfunctioneditor").isEmpty());
    }

    @Test
    public void testersGetNoPasswordChangeAndDealersNoHomeLayout() throws Exception {
        // The cache returned by logIn is kept so the dealer flag can be set before the second
        // screen is built.
        DDZCache cache = rule.logIn();
        SetActivity staff = openSettings(false);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.lscav_password).getVisibility());
        assertEquals(View.VISIBLE, staff.findViewById(R.id.lscav_home_set).getVisibility());

        // Dealer and tester are switched on together, so this case checks only that both rows end
        // up hidden, not which flag hides which.
        cache.setDealer(true);
        SetActivity testerDealer = openSettings(true);
        assertEquals(View.GONE, testerDealer.findViewById(R.id.lscav_password).getVisibility());
        assertEquals(View.GONE, testerDealer.findViewById(R.id.lscav_home_set).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesItsFolder() throws Exception {
        rule.logIn();
        // A 2048-byte file in the cache folder; the clear row shows it as 2048 / 1024 = 2.00KB,
        // two decimals.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        Files.write(cached.toPath(), new byte[2048]);
        SetActivity set = openSettings(false);
        LineShowCommonATAView clear = set.findViewById(R.id.lscav_clear);
        assertEquals("2.00KB", clear.getTv_ContentForStr());
        StandInServerRule.click(clear);
        assertFalse(cached.exists());
        // An empty folder is shown as 0K, a different format from the 2.00KB of a non-empty one.
        assertEquals("0K", clear.getTv_ContentForStr());
    }

    @Test
    public void logoutAfterConfirmingEndsTheSessionAtTheLoginScreen() throws Exception {
        DDZCache cache = rule.logIn();
        SetActivity set = openSettings(false);
        StandInServerRule.click(set.findViewById(R.id.lscav_logout));
        // The logout click only shows a confirmation; nothing ends until its positive button is
        // pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the button on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cache.isLogined());
        Intent login = shadowOf(set).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so the task keeps no screen from the ended session.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(set.isFinishing());
    }

    @Test
    public void groupsAreAddedThenSentInTheDraggedOrder() throws Exception {
        rule.logIn();
        rule.answer("/app/getgroup", "{\"rc\":0,\"modules\":[{\"id\":1,\"moduleName\":\"客户\"},{\"id\":2,\"moduleName\":\"办公\"}]}");
        // The added group gets moduleId 3, which then appears in the sorted ids.
        rule.answer("/app/groupedit", "{\"rc\":0,\"moduleId\":3}");
        rule.answer("/app/groupsort", "{\"rc\":0}");
        HomeGroupEditActivity edit = Robolectric.buildActivity(HomeGroupEditActivity.class).setup().get();
        GridView grid = edit.findViewById(R.id.dsgv_group);
        rule.waitUntil(() -> grid.getAdapter().getCount() == 2);

        StandInServerRule.click(edit.findViewById(R.id.ll_add_group));
        // The name dialog is a PopupWindow, found through the application shadow rather than the
        // activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditATAView name = popup.findViewById(R.id.eav_group_name);
        // Confirming with an empty name shows the toast and sends nothing; the name is then filled
        // and confirmed again.
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        name.setEditText("售后");
        popup.findViewById(R.id.tv_confirm).performClick();
        rule.waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertTrue(rule.bodiesOf("/app/groupedit").get(0).contains("\"moduleName\":\"售后\""));

        // 长按第一行拖到最后一行
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measure and layout give the grid laid-out children with real positions for the touch
        // events to hit.
        grid.layout(0, 0, 480, 800);
        // x = 10 falls in the first column; y0 and y2 are 5 px inside the first and third cells,
        // the dragged item and its target.
        float x = 10, y0 = grid.getChildAt(0).getTop() + 5, y2 = grid.getChildAt(2).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Idling past the long-press timeout plus 50 ms lets the long press fire and start the
        // drag before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y2, 0));
        edit.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(edit::isFinishing);
        // The order before the drag is 1, 2, 3 with 3 the new group; moving the first item to the
        // third cell gives 2, 3, 1.
        assertTrue(rule.bodiesOf("/app/groupsort").get(0), rule.bodiesOf("/app/groupsort").get(0).contains("\"ids\":[2,3,1]"));
    }

    @Test
    public void aGroupAddedAfterAFailedRenameIsAddedNotRenamed() throws Exception {
        rule.logIn();
        rule.answer("/app/getgroup", "{\"rc\":0,\"modules\":[{\"id\":1,\"moduleName\":\"客户\"}]}");
        // A non-zero rc makes the rename fail.
        rule.answer("/app/groupedit", "{\"rc\":1027}");
        HomeGroupEditActivity edit = Robolectric.buildActivity(HomeGroupEditActivity.class).setup().get();
        GridView grid = edit.findViewById(R.id.dsgv_group);
        rule.waitUntil(() -> grid.getAdapter().getCount() == 1);
        // getView builds a fresh row for item 0, so its edit button can be clicked without laying
        // out the grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_edit).performClick();
        // This popup is kept and reused for the add below, so the same content view serves both
        // rename and add.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditATAView) popup.findViewById(R.id.eav_group_name)).setEditText("大客户");
        popup.findViewById(R.id.tv_confirm).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/app/groupedit").size() == 1);

        // The groupedit reply is replaced with a success before the add.
        rule.answer("/app/groupedit", "{\"rc\":0,\"moduleId\":3}");
        StandInServerRule.click(edit.findViewById(R.id.ll_add_group));
        ((EditATAView) popup.findViewById(R.id.eav_group_name)).setEditText("售后");
        popup.findViewById(R.id.tv_confirm).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/app/groupedit").size() == 2);
        // A leftover id 1 from the failed rename would turn the add into an edit of group 1.
        assertFalse(rule.bodiesOf("/app/groupedit").get(1), rule.bodiesOf("/app/groupedit").get(1).contains("\"id\":1"));
        // One existing group plus the added one; the failed rename added nothing.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void feedbackNeedsTextAndClosesOnceSent() throws Exception {
        rule.logIn();
        rule.answer("/feedback/add", "{\"rc\":0}");
        AppQuetionActivity feedback = Robolectric.buildActivity(AppQuetionActivity.class).setup().get();
        // Submitting empty content shows a toast and sends no request.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先描述问题", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/feedback/add").isEmpty());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("报表打不开");
        feedback.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(feedback::isFinishing);
        // The text is sent under the opinion key.
        assertTrue(rule.bodiesOf("/feedback/add").get(0).contains("\"opinion\":\"报表打不开\""));
    }

    @Test
    public void fiveTapsOnTheAboutLogoOpenAccountSwitching() {
        // No login is needed; the about screen sends no request here.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View logo = about.findViewById(R.id.iv_icon);
        // Four taps open nothing; the fifth opens account switching.
        for (int i = 0; i < 4; i++) {
            logo.performClick();
        }
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        logo.performClick();
        assertEquals(SwitchAccountActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
