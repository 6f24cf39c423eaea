/*
 * Checks that the login state in DDZApplication's DDZCache is written by saveDDZCache and read
 * back by a second DDZApplication built over the same base context. restart attaches that context
 * by reflection and then runs onCreate, so the new cache can only hold what the first instance
 * saved.
 */
package com.landavel.bts_sjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.landavel.bts_sjb.business.util.DDZCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DDZApplicationTest {

    // the app started again in the same sandbox: a new DDZApplication on the same files
    private DDZApplication restart(DDZApplication running) {
        DDZApplication app = new DDZApplication();
        // attachBaseContext is protected on ContextWrapper, so it is called by reflection. It must
        // run before onCreate so that onCreate reads through the running app's context.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, running.getBaseContext()));
        app.onCreate();
        return app;
    }

    @Test
    public void aSavedLoginSurvivesARestart() {
        DDZApplication app = (DDZApplication) RuntimeEnvironment.getApplication();
        DDZCache cache = app.getDdzCache();
        // The sandbox must start with the first-login flag set and nobody logged in, or the later
        // checks could pass on state that was already there.
        assertTrue(cache.isFirstLogin());
        assertFalse(cache.isLogined());
        cache.setFirstLogin(false);
        cache.setEnterpriseNo("sjjd");
        cache.setEnterpriseUrl("http://127.0.0.1:8080");
        cache.setAccount("alice");
        cache.setAccountEncryId("enc-1");
        cache.setRealUserId(42);
        cache.setLeftDay(9);
        cache.setLogined(true);
        app.saveDDZCache();
        // Changed after the save, so the later check for the earlier account shows that restart
        // reads the saved copy and not this live object.
        cache.setAccount("not saved");

        DDZCache read = restart(app).getDdzCache();
        assertFalse(read.isFirstLogin());
        assertTrue(read.isLogined());
        assertEquals("sjjd", read.getEnterpriseNo());
        assertEquals("http://127.0.0.1:8080", read.getEnterpriseUrl());
        assertEquals("alice", read.getAccount());
        assertEquals("enc-1", read.getAccountEncryId());
        assertEquals(42, read.getRealUserId());
        assertEquals(9, read.getLeftDay());
    }
}
