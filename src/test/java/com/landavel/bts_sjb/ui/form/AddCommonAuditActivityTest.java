package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCommonAuditActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Before
    public void setUp() {
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/basedata/getnew", "{\"rc\":0,\"datas\":[{\"code\":\"541-2\",\"name\":\"用车\"}]}");
    }

    @Test
    public void requestWithoutContentIsRefused() throws Exception {
        rule.answer("/commflow/detail", "{\"rc\":0,\"commflow\":{\"status\":20,\"type\":{\"name\":\"用车\",\"code\":\"541-2\"},\"content\":\"\"}}");
        AddCommonAuditActivity activity = Robolectric.buildActivity(AddCommonAuditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCommonAuditActivity.class).putExtra("ID", 9L)).setup().get();
        final TextView tv_type = (TextView) activity.findViewById(R.id.tv_type);
        rule.waitUntil(() -> tv_type.getText().length() > 0);
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请输入审批内容", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").isEmpty());
    }

    @Test
    public void editedRequestGoesThroughTheOnlyFlowWithItsFiles() throws Exception {
        rule.answer("/commflow/detail", "{\"rc\":0,\"commflow\":{\"status\":20,\"type\":{\"name\":\"用车\",\"code\":\"541-2\"},"
                + "\"content\":\"周五用车\",\"files\":[{\"id\":31,\"url\":\"http://files.example/a.jpg\"}]}}");
        rule.answer("/audit/getfunctionflows", "{\"rc\":0,\"flows\":[{\"id\":4,\"name\":\"通用\"}]}");
        rule.answer("/commflow/edit", "{\"rc\":0}");
        final AddCommonAuditActivity activity = Robolectric.buildActivity(AddCommonAuditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCommonAuditActivity.class).putExtra("ID", 9L)).setup().get();
        final EditText et_content = (EditText) activity.findViewById(R.id.et_content);
        rule.waitUntil(() -> et_content.getText().length() > 0);
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        assertTrue(rule.bodiesOf("/audit/getfunctionflows").get(0).contains("\"functionId\":1001"));
        String body = rule.bodiesOf("/commflow/edit").get(0);
        assertTrue(body, body.contains("\"flowId\":4") && body.contains("\"id\":9")
                && body.contains("\"type\":\"541-2\"") && body.contains("\"fileIds\":[31]"));
    }
}
