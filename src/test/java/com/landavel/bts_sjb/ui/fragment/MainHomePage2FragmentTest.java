/*
 * Checks the home workbench that MainActivity draws from the rule's answers: module sections with
 * function grids, to-do badges, the unread count, the notice line, the banner pager and the expiry
 * reminder. setUp loads the answers file and logs in. Each test may then replace single replies
 * before home builds the activity and waits for the first section. grid and cell reach a module's
 * function grid and render one cell through its adapter.
 */
package com.landavel.bts_sjb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.ui.form.BannerActivity;
import com.landavel.bts_sjb.ui.form.CustomerManagerActivity;
import com.landavel.bts_sjb.ui.form.VipInterestsActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home workbench (function grid with to-do badges, unread count, notice, banner, expiry reminder). */
@RunWith(RobolectricTestRunner.class)
public class MainHomePage2FragmentTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // The file's answers are loaded before logIn; tests replace individual paths afterwards,
        // before home() builds the activity.
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
    }

    /** The main screen once the home grid has been drawn. */
    private MainActivity home() throws InterruptedException {
        // ll_content stays empty until the home-function reply is handled, so a first child means
        // the grid can be read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout content = main.findViewById(R.id.ll_content);
        rule.waitUntil(() -> content.getChildCount() > 0);
        return main;
    }

    private static GridView grid(MainActivity main, int module) {
        LinearLayout content = main.findViewById(R.id.ll_content);
        // Each child of ll_content is one module section holding its own gv_functions grid.
        return content.getChildAt(module).findViewById(R.id.gv_functions);
    }

    private static View cell(GridView grid, int position) {
        // getView with a null convertView renders a fresh cell directly from the adapter, so names
        // and badges can be read without measuring or laying out the grid.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void homeShowsTheServersFunctionsWithCountsAndAKeyOpensItsScreen() throws Exception {
        MainActivity main = home();
        LinearLayout content = main.findViewById(R.id.ll_content);
        assertEquals("客户", ((TextView) content.getChildAt(0).findViewById(R.id.tv_module_name)).getText());
        GridView customers = grid(main, 0);
        assertEquals("客户管理", ((TextView) cell(customers, 0).findViewById(R.id.tv_name)).getText());
        // task count of function 1 belongs to key C2 (客户跟进)
        View followUp = cell(customers, 1);
        assertEquals("客户跟进", ((TextView) followUp.findViewById(R.id.tv_name)).getText());
        // The badge shows the task count taken from the answers file, while the first cell has
        // none and hides its badge.
        assertEquals("2", ((TextView) followUp.findViewById(R.id.tv_messagesum)).getText());
        assertEquals(View.GONE, cell(customers, 0).findViewById(R.id.tv_messagesum).getVisibility());
        // The notice and the unread count come from separate replies that may arrive in either
        // order, so the wait covers both.
        rule.waitUntil(() -> ((TextView) main.findViewById(R.id.tv_notice)).getText().length() > 0
                && "3".contentEquals(((TextView) main.findViewById(R.id.tv_messagesum)).getText()));
        assertEquals("公告: 欢迎使用", ((TextView) main.findViewById(R.id.tv_notice)).getText().toString());
        // The home-function request must contain u1001 from the login.
        assertTrue(rule.bodiesOf("/app/gethomefunction").get(0).contains("u1001"));

        // Clicking cell 0 (customer management) must start CustomerManagerActivity.
        customers.performItemClick(cell(customers, 0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerManagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void countsOverNinetyNineShowAsNinetyNinePlus() throws Exception {
        // 150 unread messages and a task count of 120 both exceed 99, so both badges must cap at
        // "99+".
        rule.answer("/message/getcount", "{\"rc\":0,\"msgCount\":150}");
        rule.answer("/function/gettaskcount", "{\"rc\":0,\"functions\":[{\"functionId\":1,\"taskCount\":120}]}");
        MainActivity main = home();
        TextView mail = main.findViewById(R.id.tv_messagesum);
        rule.waitUntil(() -> "99+".contentEquals(mail.getText()));
        assertEquals("99+", ((TextView) cell(grid(main, 0), 1).findViewById(R.id.tv_messagesum)).getText());
    }

    @Test
    public void aFailedTaskCountStillNamesEveryFunction() throws Exception {
        // rc -1 fails the task-count reply; the grid must still be built with every function's
        // name and no counts.
        rule.answer("/function/gettaskcount", "{\"rc\":-1}");
        MainActivity main = home();
        assertEquals("客户管理", ((TextView) cell(grid(main, 0), 0).findViewById(R.id.tv_name)).getText());
    }

    @Test
    public void aBannerWithALinkOpensItAndOneWithoutDoesNothing() throws Exception {
        // Two banners, the second with an empty linkUrl, so only the first may open
        // BannerActivity.
        rule.answer("/advertisement/get", "{\"rc\":0,\"adImages\":[{\"imgUrl\":\"http://img.example/a.png\","
                + "\"linkUrl\":\"http://ad.example/spring\"},{\"imgUrl\":\"http://img.example/b.png\",\"linkUrl\":\"\"}]}");
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.vp_advertisement);
        rule.waitUntil(() -> pager.getAdapter().getCount() == 2);
        // ll_advertisement holds one child per banner, next to the pager.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.ll_advertisement)).getChildCount());

        // The pager creates its page views after its adapter reports the count, so the page
        // children need a separate wait.
        rule.waitUntil(() -> pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        // An empty linkUrl must not start any activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        pager.getChildAt(0).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
        // The link is passed to BannerActivity under the "url" extra.
        assertEquals("http://ad.example/spring", banner.getStringExtra("url"));
    }

    @Test
    public void onlyABossNearOrPastExpiryIsRemindedAndLedToRenewal() throws Exception {
        rule.logIn().setLeftDay(3);
        home();
        // A non-boss with 3 days left gets no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the login is a boss, home must show the reminder dialog whose message starts with
        // the near-expiry text.
        rule.logIn().setBoss(true);
        MainActivity main = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您的软件即将于"));
        // The positive button's handler is posted to the main looper, so it is idled before the
        // started activity is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VipInterestsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        rule.logIn().setLeftDay(-1);
        home();
        // A negative leftDay switches the dialog to the overdue message.
        assertEquals("您的软件已超期，请及时续费！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
