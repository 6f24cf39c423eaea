package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoragePickingActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void onlyDraftsCanBeDeleted() throws Exception {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/picking/getlist", "{\"rc\":0,\"picklist\":[{\"id\":7,\"code\":\"LL-7\",\"status\":0},{\"id\":8,\"code\":\"LL-8\",\"status\":3}]}");
        rule.answer("/picking/delete", "{\"rc\":0}");
        StoragePickingActivity activity = Robolectric.buildActivity(StoragePickingActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.alv_data);
        rule.waitUntil(() -> list.getAdapter().getCount() >= 3);

        View draft = list.getAdapter().getView(1, null, list);
        View confirmed = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, confirmed.findViewById(R.id.ll_operate).getVisibility());
        draft.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rule.waitUntil(() -> !rule.bodiesOf("/picking/delete").isEmpty());
        assertTrue(rule.bodiesOf("/picking/delete").get(0).contains("\"id\":7"));
    }
}
