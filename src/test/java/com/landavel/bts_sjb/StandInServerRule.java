/*
 * A JUnit rule that runs a StandInServer for each test and routes the app's plain HTTP requests to
 * it through the JVM proxy properties. before starts the server, sets the proxy, rebinds xUtils to
 * the current Application, and resets LocationClient and the xUtils click throttle; after clears
 * the proxy and stops the server. During a test, answer scripts replies, bodiesOf returns what the
 * app posted, and logIn fills the app's DDZCache. waitUntil drives asynchronous work by idling the
 * main looper while watching the xUtils HTTP pool.
 */
package com.landavel.bts_sjb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.baidu.location.LocationClient;
import com.landavel.bts_sjb.business.util.DDZCache;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.x;

import stubs.server.StandInServer;

/**
 * Test helper (a JUnit rule): starts the stand-in server, sends the app's fixed hosts to it through
 * the proxy properties, points xUtils at this test's Application, and waits for callbacks on the
 * main looper. Device stand-ins start with no position.
 */
public class StandInServerRule extends ExternalResource {
    private static final long WAIT_MILLIS = 10000;

    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take any free port; getPort then gives the real one for the proxy
        // setting.
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // x.Ext keeps the first Application; Robolectric makes a new one for each test.
        Application app = RuntimeEnvironment.getApplication();
        // The static app field is read and written by reflection because init is called only while
        // it is still null. The first test initialises it, and later tests just overwrite it with
        // their own Application.
        Field field = x.Ext.class.getDeclaredField("app");
        field.setAccessible(true);
        if (field.get(null) == null) {
            x.Ext.init(app);
        }
        field.set(null, app);
        // Clears any position a previous test gave LocationClient.
        LocationClient.reset();
        resetClickTime();
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** The cache as after a login of user "u1001" to this server's enterprise. */
    public DDZCache logIn() {
        // Fills the current Application's cache in place, pointing its enterprise URL at this
        // server and marking it logged in. Nothing is saved here, so only the live cache changes.
        DDZCache cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseNo("demo");
        cache.setEnterpriseUrl(url());
        cache.setAccount("zhangsan");
        cache.setAccountEncryId("u1001");
        cache.setRealName("张三");
        cache.setRealUserId(1001);
        cache.setLogined(true);
        return cache;
    }

    /** Clicks view; xUtils drops a click that comes within 300 ms of the one before. */
    public static void click(View view) {
        resetClickTime();
        view.performClick();
    }

    private static void resetClickTime() {
        // Zeroing xUtils' static lastClickTime makes the next click count even if it comes within
        // 300 ms of one from this or an earlier test.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(StandInServerRule.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
    }

    /** Answers command with json from now on. */
    public void answer(String command, String json) {
        server.answer(command, json);
    }

    /** The enterprise address to put in the platform's answer: this server. */
    public String url() {
        return server.getUrl();
    }

    public List<String> bodiesOf(String command) {
        return server.bodiesOf(command);
    }

    /**
     * Runs the main looper until condition holds, then until the requests under way have been
     * answered and their callbacks run; fails after ten seconds.
     */
    public void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        // The xUtils HTTP pool is reached through HttpTask's private static HTTP_EXECUTOR, so the
        // loop can see whether requests are still running or queued.
        ThreadPoolExecutor http = ((PriorityExecutor) ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                StandInServerRule.class.getClassLoader(), "org.xutils.http.HttpTask"), "HTTP_EXECUTOR")).getThreadPoolExecutor();
        boolean held = false;
        while (true) {
            // Idling runs the callbacks posted so far, and those callbacks may start new requests.
            shadowOf(Looper.getMainLooper()).idle();
            // held latches: once the condition has been seen true it counts as met, even if a
            // later callback makes it false again.
            held = held || condition.getAsBoolean();
            // The wait ends only when no HTTP task is active or queued; the final idle then runs
            // the callbacks those tasks posted before they ended.
            if (held && http.getActiveCount() == 0 && http.getQueue().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within " + WAIT_MILLIS + " ms");
            }
            // The short real-time sleep gives pool threads and the server time to progress between
            // idles.
            Thread.sleep(10);
        }
    }
}
