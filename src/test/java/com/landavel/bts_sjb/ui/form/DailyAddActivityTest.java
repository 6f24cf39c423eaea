/*
 * Robolectric tests for writing and editing work logs. setUp points the app cache at the rule's
 * local server and sets an account id. Each test then builds DailyAddActivity or its
 * DailyCompileActivity subclass from an intent carrying DAILY_TYPE and, for edits, ITEM_CODE.
 * Tapping the right toolbar button either refuses with a toast or posts to /daily/edit, and the
 * tests read that body back once the screen is finishing. Editing first loads /daily/detail, so
 * the edit test waits for the old text before saving.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyAddActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
    }

    /**
     * Takes a ready-made intent so the caller chooses the extras; the generic bound lets the edit
     * test get a DailyCompileActivity back without a cast.
     */
    private <T extends DailyAddActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * No answer is registered for /daily/edit here. The empty finish-work field is caught before
     * any request, so the body list stays empty.
     */
    @Test
    public void emptyLogIsRefused() {
        DailyAddActivity activity = open(DailyAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyAddActivity.class).putExtra("DAILY_TYPE", 1));
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请填写今日完成工作", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/daily/edit").isEmpty());
    }

    @Test
    public void weeklyLogIsSentWithItsTypeAndCloses() throws Exception {
        // Registered before the tap so the save gets rc 0 and the screen finishes.
        rule.answer("/daily/edit", "{\"rc\":0}");
        final DailyAddActivity activity = open(DailyAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyAddActivity.class).putExtra("DAILY_TYPE", 2));
        ((EditText) activity.findViewById(R.id.et_finish)).setText("走访三家客户");
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/daily/edit").get(0);
        // type 2 comes from the DAILY_TYPE extra, and id 0 marks a new log because no ITEM_CODE
        // was passed.
        assertTrue(body, body.contains("\"type\":2") && body.contains("走访三家客户") && body.contains("\"id\":0"));
    }

    @Test
    public void editingKeepsTheLogsPictures() throws Exception {
        // The detail carries one picture with id 5, which the save must send back.
        rule.answer("/daily/detail", "{\"rc\":0,\"daily\":{\"finishWork\":\"旧内容\",\"images\":[{\"id\":5,\"url\":\"u\"}]}}");
        rule.answer("/daily/edit", "{\"rc\":0}");
        final DailyCompileActivity activity = open(DailyCompileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyCompileActivity.class)
                        .putExtra("DAILY_TYPE", 1).putExtra("ITEM_CODE", 7L));
        final EditText et_finish = (EditText) activity.findViewById(R.id.et_finish);
        // Saving before the detail arrives would post without the old text and pictures, so the
        // test waits until et_finish shows the loaded content.
        rule.waitUntil(() -> "旧内容".equals(et_finish.getText().toString()));
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/daily/edit").get(0);
        // id 7 is the ITEM_CODE extra, and imageIds [5] comes from the detail's images list.
        assertTrue(body, body.contains("\"id\":7") && body.contains("\"imageIds\":[5]"));
    }
}
