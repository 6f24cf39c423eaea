/*
 * Follows the start path from the launcher activity through the user agreement, the guide and the
 * login to the main screen, and a second start that reuses the saved login. setUp loads the shared
 * answers and grants storage and camera so permission prompts do not block the flow.
 * AgreementRequest captures the agreement screen the start activity opens for a result and answers
 * it, and waitForStart skips started intents with no component until a screen is opened. The tests
 * check the app's cache flags, the request bodies sent to the company server and login paths, and
 * the screen each step opens.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerManagerActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.elberio.platform.business.util.ATAEncryption;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.MainActivity;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.ui.fragment.GuideFragment;
import com.landavel.bts_sjb.ui.fragment.WelcomeFragment;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start path as the app joins it, from the launcher to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * The app under test, cast so the tests can read its cache of agreement, login and server URL.
     */
    private DDZApplication app;

    @Before
    public void setUp() throws Exception {
        app = (DDZApplication) RuntimeEnvironment.getApplication();
        rule.server.loadAnswers(new File("stubs/answers-example.json"));
        // Granted up front, so the start path does not stop on a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        // The fragment inside the fl_content container, the guide on a first run or the welcome
        // screen once logged in.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The next screen the activity opens; runtime permission requests are passed over. */
    private Intent waitForStart(Activity activity) throws InterruptedException {
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand the intent back.
        Intent[] started = new Intent[1];
        rule.waitUntil(() -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, such as implicit permission requests, are taken off the
            // queue and passed over until one names a screen.
            return started[0] != null && started[0].getComponent() != null;
        });
        return started[0];
    }

    @Test
    public void refusingTheAgreementEndsTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(shownFragment(start) instanceof GuideFragment);
        AgreementRequest agreement = new AgreementRequest(start);
        assertEquals(UserAgreementActivity.class.getName(), agreement.intent.getComponent().getClassName());
        // The current manager is saved so the finally block puts it back for later tests.
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // An empty permission check allows everything except exit, so only the exit call is
            // intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Records the status, then throws so the JVM does not stop; the throw is caught
                // below.
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // Refusing the agreement makes the app call exit, with status 0 expected.
            agreement.answer(Activity.RESULT_CANCELED);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(start.isFinishing());
        // A refused agreement leaves the cache flag unset.
        assertFalse(app.getDdzCache().isAgreement());
    }

    @Test
    public void firstRunLogsInToTheHomeFunctionsThenTheSavedLoginSkipsTheLoginScreen() throws Exception {
        // first run: the guide, and the agreement on top of it
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Accepting the agreement sets the flag in the app's cache.
        new AgreementRequest(start).answer(Activity.RESULT_OK);
        assertTrue(app.getDdzCache().isAgreement());
        // The guide's enter button leads to the login screen, now that the agreement is accepted.
        StandInServerRule.click(shownFragment(start).getView().findViewById(R.id.btn_enter));
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // the login screen: enterprise code, account and password typed in
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_enterprise)).setText("demo");
        ((EditText) loginActivity.findViewById(R.id.et_account)).setText("zhangsan");
        ((EditText) loginActivity.findViewById(R.id.et_password)).setText("secret");
        // Login first asks the platform for the company's server, then logs in there.
        StandInServerRule.click(loginActivity.findViewById(R.id.btn_submit));
        Intent main = waitForStart(loginActivity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(rule.bodiesOf("/platform/getcompanyserver").get(0).contains("\"demo\""));
        String loginBody = rule.bodiesOf("/employee/login").get(0);
        // The password is sent as its MD5 digest, never as the typed text.
        assertTrue(loginBody.contains(ATAEncryption.MD5("secret")));
        assertFalse(loginBody.contains("\"secret\""));
        assertTrue(loginBody.contains("\"companyCode\":\"demo\""));
        // The enterprise URL is cached from the company server lookup.
        assertEquals("http://enterprise-server.example", app.getDdzCache().getEnterpriseUrl());

        // the main screen shows the home functions that the server gave
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View home = mainActivity.findViewById(R.id.ll_content);
        // The home functions load asynchronously, so the wait looks for one expected label before
        // all the labels are read.
        rule.waitUntil(() -> texts(home, new ArrayList<>()).contains("客户跟进"));
        List<String> shown = texts(home, new ArrayList<>());
        assertTrue(shown.containsAll(java.util.Arrays.asList("客户", "客户管理", "办公", "提醒事项")));

        // second start: the saved login goes through the welcome screen to the main screen
        app.onCreate();
        assertTrue(app.getDdzCache().isLogined());
        int logins = rule.bodiesOf("/employee/login").size();
        // A new server address for the lookup; the cached URL after the second start shows the
        // lookup ran again.
        rule.server.answer("/platform/getcompanyserver", "{\"rc\":0,\"serverAddr\":\"http://app-server.example:84\"}");
        ActivityController<StartActivity> second = Robolectric.buildActivity(StartActivity.class).setup();
        // With a saved login, the start screen shows the welcome fragment instead of the guide.
        assertTrue(shownFragment(second.get()) instanceof WelcomeFragment);
        // the welcome screen waits a second before it logs in again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = waitForStart(second.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The second start logs in exactly once, with the saved company code.
        assertEquals(logins + 1, rule.bodiesOf("/employee/login").size());
        assertTrue(rule.bodiesOf("/employee/login").get(logins).contains("\"companyCode\":\"demo\""));
        assertEquals("http://app-server.example:84", app.getDdzCache().getEnterpriseUrl());
    }

    @Test
    public void theWelcomeScreenResumedWithinItsDelayLogsInOnce() throws Exception {
        // Logged in and past the first login, so the start screen shows the welcome fragment.
        rule.logIn().setFirstLogin(false);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Pausing and resuming within the one-second delay must not schedule a second login.
        start.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), waitForStart(start.get()).getComponent().getClassName());
        // Exactly one login request proves the resume did not add another.
        assertEquals(1, rule.bodiesOf("/employee/login").size());
    }

    /** The agreement screen that StartActivity opened for a result, and its answer. */
    private static class AgreementRequest {
        final Activity activity;
        final Intent intent;

        /**
         * Takes the agreement intent from the queue of starts made for a result.
         */
        AgreementRequest(Activity activity) {
            this.activity = activity;
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Also drops the same start from the plain started-activity queue, so a later check
            // for the login screen does not read the agreement first.
            shadowOf(activity).getNextStartedActivity();
        }

        /**
         * Hands the code back to the activity as the agreement screen's result; the result carries
         * no data.
         */
        void answer(int resultCode) {
            shadowOf(activity).receiveResult(intent, resultCode, null);
        }
    }
}
