package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class ConstructionPayManageActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        // The server url and account id are set before building the activity, because its first
        // list request is sent during setup.
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
    }

    /**
     * Opens the screen for customer 18. The building flag is passed as ISBUILD and decides whether
     * applying is offered.
     */
    private ConstructionPayManageActivity open(boolean building) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructionPayManageActivity.class)
                .putExtra("CUSTOM_ID", 18L).putExtra("ISBUILD", building);
        return Robolectric.buildActivity(ConstructionPayManageActivity.class, intent).setup().get();
    }

    @Test
    public void projectUnderConstructionCanApplyForTheCustomer() throws Exception {
        ConstructionPayManageActivity activity = open(true);
        // The list request is asynchronous, so the test waits for its body before checking that it
        // names customer 18.
        rule.waitUntil(() -> !rule.bodiesOf("/expenditure/getlist").isEmpty());
        assertTrue(rule.bodiesOf("/expenditure/getlist").get(0).contains("\"custId\":18"));
        activity.findViewById(R.id.fl_right).performClick();
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConstructionPayApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The apply screen gets the customer id from this screen, not from any new input.
        assertEquals(18L, apply.getLongExtra("CUSTOM_ID", 0));
    }

    @Test
    public void otherwiseThereIsNoApplying() {
        ConstructionPayManageActivity activity = open(false);
        // An empty right-hand label is how the screen shows that there is no apply action when the
        // project is not being built.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
    }
}
