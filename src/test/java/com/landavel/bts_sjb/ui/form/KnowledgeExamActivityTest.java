/*
 * Checks that the exam screen shows whatever page address the server returns. The cache is pointed
 * at the rule's server, /knowledge/getexamurl answers with an address, and the web view's last
 * loaded URL must match that address exactly.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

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

/** The exam screen (K1) loads the user's exam page whose address the server gives. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeExamActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void examPageComesFromTheServer() throws Exception {
        // The enterprise URL and encrypted account id are set before the activity is built,
        // because the address request goes out during setup.
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseUrl(rule.url());
        cache.setAccountEncryId("enc-1");
        rule.answer("/knowledge/getexamurl", "{\"rc\":0,\"url\":\"http://exam.example/paper?u=enc-1\"}");
        KnowledgeExamActivity activity = Robolectric.buildActivity(KnowledgeExamActivity.class).setup().get();
        final WebView webView = (WebView) activity.findViewById(R.id.wv_exam);
        // The address arrives asynchronously, so the check waits until the web view has loaded
        // something and only then compares.
        rule.waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://exam.example/paper?u=enc-1", shadowOf(webView).getLastLoadedUrl());
    }
}
