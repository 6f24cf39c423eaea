/*
 * Checks DDZGetJason's two request paths against the rule's server. getEnterpriseJasonData posts
 * the JSON to the base URL plus the command and passes the reply body to IGetJason.onSuccess. When
 * the server cannot be reached, it calls no callback, and the failure shows up in CrashHandler's
 * log file with the URL in it. getHostJasonData reports the same failure through onSuccess as the
 * string error.
 */
package com.landavel.bts_sjb.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.interfaces.IGetJason;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DDZGetJasonTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by keepAnswer and null until onSuccess runs, which is what the waits check.
     */
    private String answer;

    private final IGetJason keepAnswer = new IGetJason() {
        @Override
        public void onSuccess(String json) {
            answer = json;
        }
    };

    @Test
    public void enterpriseRequestPostsItsJsonAndHandsTheAnswerOn() throws Exception {
        rule.answer("/message/detail", "{\"rc\":0,\"id\":7}");
        DDZGetJason.getEnterpriseJasonData(app, rule.url(), "/message/detail", "{\"id\":7}", keepAnswer);
        rule.waitUntil(() -> answer != null);
        assertEquals("{\"rc\":0,\"id\":7}", answer);
        // The server saw exactly one body, the one passed in, so the JSON is posted as given.
        assertEquals(Collections.singletonList("{\"id\":7}"), rule.bodiesOf("/message/detail"));
    }

    @Test
    public void unreachableServerIsReportedAndNotAnswered() throws Exception {
        // freePort binds a socket and then closes it, so the port was free a moment ago and a
        // connection to it is expected to be refused.
        String deadUrl = "http://127.0.0.1:" + freePort();
        File log = new File(app.getFilesDir(), CrashHandler.LOG_FILE);
        DDZGetJason.getEnterpriseJasonData(app, deadUrl, "/message/detail", "{}", keepAnswer);
        // The log file appearing shows the failure was handled; because waitUntil also drains the
        // HTTP pool, answer being still null means no callback followed.
        rule.waitUntil(log::exists);
        assertNull(answer);
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(deadUrl));
    }

    @Test
    public void loginToAnUnreachableServerAnswersError() throws Exception {
        DDZGetJason.getHostJasonData(app, "http://127.0.0.1:" + freePort(), "/employee/login", "{}", keepAnswer);
        rule.waitUntil(() -> answer != null);
        assertEquals("error", answer);
    }

    private static int freePort() throws Exception {
        // Port 0 asks the OS for a free port, and closing the socket releases it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
