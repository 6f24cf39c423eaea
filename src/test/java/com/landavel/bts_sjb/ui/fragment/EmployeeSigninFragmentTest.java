package com.landavel.bts_sjb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.ui.form.AddSignInActivity;
import com.landavel.bts_sjb.ui.form.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmployeeSigninFragmentTest {

    @Test
    public void signingWaitsForAFixThenCarriesItAndTheCustomer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("CUSTOM_ID", 6L).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_ADDR", "东门");
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // xUtils 的点击事件 300ms 内只认一次（全局计时）
        Thread.sleep(400);
        activity.findViewById(R.id.tv_signin).performClick();
        assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onReceiveLocation(new BDLocation(30.5, 114.3, 10, "武汉市洪山区", "武汉", "洪山区", "珞喻路"));
        Thread.sleep(400);
        activity.findViewById(R.id.tv_signin).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSignInActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(30.5, started.getDoubleExtra("LATITUDE", 0), 0);
        assertEquals("武汉市洪山区", started.getStringExtra("ADDRESS"));
        assertEquals(6L, started.getLongExtra("CUSTOM_ID", 0));
    }
}
