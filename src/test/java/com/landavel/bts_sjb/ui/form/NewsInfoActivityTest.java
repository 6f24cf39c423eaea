/*
 * Drives the document list, the help page viewer and the help icon through a rule that answers
 * server paths with fixed JSON and records request bodies. The first test follows a document from
 * the list, through a tab switch, to the viewer, which renders the document's HTML content. The
 * second opens the company page and checks that tel: links go to the dialer. The third pairs
 * rights with help URLs and checks that the icon shows only on the screen whose right has a URL.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News and FAQs, the company introduction and per-function help pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The viewer's WebView is reached as the first child of ll_container, not by id, so inserting
     * a view before it in that container breaks this lookup.
     */
    private static WebView webViewOf(LookHelpActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_container)).getChildAt(0);
    }

    @Test
    public void eachTabListsItsDocsAndADocOpensInTheViewer() throws Exception {
        rule.logIn();
        // One document whose content HTML and refUrl are both checked later, in the viewer and in
        // the started intent.
        rule.answer("/platform/getcompanydocs", "{\"rc\":0,\"docs\":[{\"title\":\"如何新建客户\",\"content\":\"<p>点右上角加号</p>\","
                + "\"refUrl\":\"http://help.example/customer.html\"}]}");
        NewsInfoActivity news = Robolectric.buildActivity(NewsInfoActivity.class).setup().get();
        ListView list = news.findViewById(R.id.alv_data);
        // The list holds three rows for one document, which puts the document at position 1, the
        // row fetched below.
        rule.waitUntil(() -> list.getAdapter().getCount() == 3);   // 表头、一条、表尾
        // The first tab asks for documents with type 2, and the second tab, clicked next, must ask
        // with type 3.
        assertTrue(rule.bodiesOf("/platform/getcompanydocs").get(0).contains("\"type\":2"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("如何新建客户", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        ((ViewGroup) news.findViewById(R.id.ll_type)).getChildAt(1).performClick();
        // The tab click sends a second request, and waiting on the body count keeps the assertion
        // from running before that request is recorded.
        rule.waitUntil(() -> rule.bodiesOf("/platform/getcompanydocs").size() == 2);
        assertTrue(rule.bodiesOf("/platform/getcompanydocs").get(1).contains("\"type\":3"));

        // The same registered answer serves the second tab, so the list again reaches three rows
        // before the click.
        rule.waitUntil(() -> list.getAdapter().getCount() == 3);
        // The row view fetched earlier is reused for the click, and the list starts the viewer
        // with the document's refUrl as HELP_URL.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals("http://help.example/customer.html", detail.getStringExtra("HELP_URL"));
        LookHelpActivity viewer = Robolectric.buildActivity(LookHelpActivity.class, detail).setup().get();
        assertEquals("资讯详情", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        // The viewer shows the document's content HTML through loadDataWithBaseURL and does not
        // load the refUrl it was given.
        assertEquals("<p>点右上角加号</p>", shadowOf(webViewOf(viewer)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void companyIntroductionIsTheEnterprisePageAndItsPhoneLinksOpenTheDialer() {
        // 我的 -> 公司介绍：MainMineFragment 给的 Intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookHelpActivity.class)
                .putExtra("HELP_URL", rule.logIn().getEnterpriseUrl() + "/company")
                .putExtra("FRAGMENT_TITLE", "公司介绍");
        LookHelpActivity page = Robolectric.buildActivity(LookHelpActivity.class, intent).setup().get();
        WebView web = webViewOf(page);
        // The enterprise URL returned by logIn equals rule.url(), so the page loads the rule's
        // address plus /company.
        assertEquals(rule.url() + "/company", shadowOf(web).getLastLoadedUrl());

        // A true return means the WebViewClient handled the tel: link itself and started an
        // ACTION_DIAL intent with the same URI instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008001234"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void helpIconShowsOnlyForARightWithAHelpPage() {
        rule.logIn();
        DDZApplication app = (DDZApplication) RuntimeEnvironment.getApplication();
        // Rights and help URLs are paired by index, so W2 gets an empty URL and W3 gets a help
        // page.
        app.getDdzHelpUrlRight().mergeRightAndhelpUrl(new ArrayList<>(Arrays.asList("W2", "W3")),
                new ArrayList<>(Arrays.asList("", "http://help.example/report.html")));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        View help = report.findViewById(R.id.iv_image);
        // ReportActivity shows the icon and opens the page paired with W3, while
        // BossBoardActivity, checked last, keeps it GONE.
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        Intent helpIntent = shadowOf(report).getNextStartedActivity();
        assertEquals(LookHelpActivity.class.getName(), helpIntent.getComponent().getClassName());
        assertEquals("http://help.example/report.html", helpIntent.getStringExtra("HELP_URL"));

        BossBoardActivity board = Robolectric.buildActivity(BossBoardActivity.class).setup().get();
        assertEquals(View.GONE, board.findViewById(R.id.iv_image).getVisibility());
    }
}
