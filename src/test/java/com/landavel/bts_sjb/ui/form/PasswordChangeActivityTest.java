/*
 * Tests the password change screen against a rule that answers /employee/setpwd. setUp stores the
 * enterprise, account, encrypted id and current password in the application cache, and only then
 * builds the screen. submit fills the three fields and presses fl_right. Two tests expect the
 * input checks to refuse before any request is sent; one expects an accepted change to send
 * digests and store the new password, and one expects a refused change to keep the old password.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elberio.platform.business.util.ATAEncryption;
import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.util.DDZAccount;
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
public class PasswordChangeActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private DDZCache cache;
    private PasswordChangeActivity activity;

    @Before
    public void setUp() {
        // The cache is filled before the activity is built, so the screen already has the account
        // and the current password "old" when it is created.
        cache = ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache();
        cache.setEnterpriseNo("sjjd");
        cache.setEnterpriseUrl(rule.url());
        cache.setAccount("alice");
        cache.setAccountEncryId("enc-1");
        cache.setDdzpassword("old");
        activity = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
    }

    private void submit(String oldPwd, String newPwd, String confirm) {
        ((EditText) activity.findViewById(R.id.et_old_password)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText(confirm);
        activity.findViewById(R.id.fl_right).performClick();
    }

    @Test
    public void emptyPasswordIsRefused() {
        submit("old", "", "");
        // An empty new password is refused even when the old one is given, and no request is
        // recorded.
        assertEquals("请输入原密码和新密码", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/employee/setpwd").isEmpty());
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        submit("old", "new1", "new2");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/employee/setpwd").isEmpty());
    }

    @Test
    public void acceptedChangeSendsDigestsAndKeepsTheNewPasswordForAutoLogin() throws Exception {
        rule.answer("/employee/setpwd", "{\"rc\":0}");
        submit("old", "new1", "new1");
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/employee/setpwd").get(0);
        // The body must carry the ATAEncryption MD5 digest of the new password and must never
        // carry the plain text as a JSON string.
        assertTrue(body.contains(ATAEncryption.MD5("new1")));
        assertFalse(body.contains("\"new1\""));
        // After success the new password is kept both in the cache and in the first DDZAccount
        // entry.
        assertEquals("new1", cache.getDdzpassword());
        assertEquals("new1", new DDZAccount(activity).getAccountList().get(0).getPassword());
    }

    @Test
    public void refusedChangeKeepsTheOldPassword() throws Exception {
        // No answer is registered for /employee/setpwd in this test; once any toast shows, the
        // screen must still be open and the cache must still hold "old".
        submit("wrong", "new1", "new1");
        rule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing());
        assertEquals("old", cache.getDdzpassword());
    }
}
