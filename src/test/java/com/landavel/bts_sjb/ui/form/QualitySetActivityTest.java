package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QualitySetActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void scannedBarcodeIsSavedWithTheContractsWarrantyDates() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        // The contract has one common entry and one other product whose barcode list is empty, so
        // the first barcode in the saved body can only be the scanned one.
        rule.answer("/contract/getproductexpirytime", "{\"rc\":0,\"contractId\":44,"
                + "\"common\":[{\"startTime\":1600000000000,\"type\":{\"code\":\"C1\",\"name\":\"能量机组\"}}],"
                + "\"otherProduct\":[{\"code\":\"P9\",\"name\":\"道闸\",\"type\":{\"code\":\"T\",\"name\":\"设备\"},"
                + "\"bland\":{\"code\":\"B\",\"name\":\"品牌\"},\"productBarCode\":[]}]}");
        rule.answer("/contract/setproductexpirytime", "{\"rc\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualitySetActivity.class).putExtra("CUSTOM_ID", 8L);
        QualitySetActivity activity = Robolectric.buildActivity(QualitySetActivity.class, intent).setup().get();
        LinearLayout products = activity.findViewById(R.id.ll_product);
        // Rows are added only after the response arrives, so clicking the scan row before this
        // wait would find no child.
        rule.waitUntil(() -> products.getChildCount() == 1);
        products.getChildAt(0).findViewById(R.id.ll_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scanner never runs; its result is handed back directly under the "codedContent" key
        // that the form reads.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "SN-001"));
        activity.findViewById(R.id.fl_right).performClick();
        // The form finishes only after the save answer arrives, so the request body is certain to
        // be recorded by the time it is read below.
        rule.waitUntil(activity::isFinishing);
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/contract/setproductexpirytime").get(0)).getAsJsonObject();
        assertEquals(44, sent.get("contractId").getAsLong());
        assertEquals(8, sent.get("custId").getAsLong());
        // The common start time must come back exactly as it was loaded, since the test never
        // edits it.
        assertEquals(1600000000000L, sent.getAsJsonArray("common").get(0).getAsJsonObject().get("startTime").getAsLong());
        JsonObject product = sent.getAsJsonArray("otherProduct").get(0).getAsJsonObject();
        assertEquals("P9", product.get("code").getAsString());
        assertEquals("SN-001", product.getAsJsonArray("productBarCode").get(0).getAsJsonObject().get("barCode").getAsString());
    }
}
