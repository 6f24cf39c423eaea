package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerManagerActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Scanning a code from the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeScanActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The controller is kept so scan can pause and resume the home page around delivering the
     * scanner's result; main is the activity it built.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Answers and login come before the activity is built, so any request the home page sends
        // on creation finds them.
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        rule.logIn();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
    }

    /** Taps the scan icon and hands the scanner's code back to the home page. */
    private void scan(String code) {
        StandInServerRule.click(main.findViewById(R.id.fl_scan));
        // The started intent must be the capture screen carrying a zxingConfig extra, so the test
        // fails if the scan icon opens anything else.
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertTrue(scanner.hasExtra("zxingConfig"));
        // Pausing before receiveResult and resuming after it follows the lifecycle a page goes
        // through when another screen returns to it, so the result is handled as it would be on a
        // device.
        home.pause();
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
        home.resume();
    }

    @Test
    public void aScannedProductCodeShowsTheProductAndItsDocuments() throws Exception {
        rule.answer("/app/scan", "{\"rc\":0,\"product\":{\"name\":\"断桥铝窗\",\"brand\":\"兰德\",\"model\":\"LD-70\","
                + "\"typeName\":\"门窗\"},\"barcodeResults\":[{\"formType\":5,\"formCode\":\"XS2026001\","
                + "\"agentUser\":\"李四\",\"formTime\":1765700000000,\"custName\":\"王五\",\"custAddr\":\"幸福路8号\"}]}");
        scan("6901234567890");
        // The home page only opens the result screen for a product code, so that screen is built
        // by hand from the captured intent to see the lookup.
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeScanActivity.class.getName(), result.getComponent().getClassName());

        HomeScanActivity screen = Robolectric.buildActivity(HomeScanActivity.class, result).setup().get();
        TextView name = screen.findViewById(R.id.tv_name);
        // The name fills in only after the /app/scan reply arrives, so the test waits for
        // non-empty text before checking that the request sent the scanned code as key.
        rule.waitUntil(() -> name.getText().length() > 0);
        assertTrue(rule.bodiesOf("/app/scan").get(0).contains("\"key\":\"6901234567890\""));
        assertEquals("断桥铝窗", name.getText().toString());
        View list = screen.findViewById(R.id.rsv_form);
        // formType 5 in the stubbed reply must show as the sales outbound label; the row's texts
        // are collected again once it has appeared.
        rule.waitUntil(() -> texts(list, new ArrayList<>()).contains("销售出库单"));
        List<String> row = texts(list, new ArrayList<>());
        assertTrue(row.contains("单据号:XS2026001"));
        assertTrue(row.contains("客户名称:王五"));
        assertTrue(row.contains("幸福路8号"));
    }

    @Test
    public void aLoginCodeAuthorizesTheWebLoginAndAWebAddressIsRefused() throws Exception {
        rule.answer("/employee/authorize", "{\"rc\":0}");
        scan("login:8f3a2c");
        // The whole scanned string, prefix included, is sent as authCode, and success is shown
        // only as a toast, with no screen started.
        rule.waitUntil(() -> "扫描成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rule.bodiesOf("/employee/authorize").get(0).contains("\"authCode\":\"login:8f3a2c\""));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A web address is refused straight away, so the toast is checked without waiting.
        scan("https://www.example.com/page");
        assertEquals("不支持打开网页", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCodeOfNoKnownProductClosesTheResultScreen() throws Exception {
        rule.answer("/app/scan", "{\"rc\":0,\"barcodeResults\":[]}");
        // The result screen is built directly with a HOME_SCAN_DATA extra, skipping the scanner.
        Intent intent = new Intent(main, HomeScanActivity.class).putExtra("HOME_SCAN_DATA", "000");
        HomeScanActivity screen = Robolectric.buildActivity(HomeScanActivity.class, intent).setup().get();
        // A reply with no product and an empty barcodeResults list makes the screen finish itself
        // after a not-found toast.
        rule.waitUntil(screen::isFinishing);
        assertEquals("未找到相关产品信息", ShadowToast.getTextOfLatestToast());
    }
}
