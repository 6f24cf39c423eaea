/*
 * Follows the VIP service screen and its buy screen for extra users. buyUsers logs in, answers the
 * company info and the buyable items, and opens the buy screen from the VIP screen. It waits until
 * both goods are drawn and checks the item request. The online test picks the second goods and
 * checks what is passed to payment. The order test switches to ordering through the vendor. The
 * last test taps buy before any company info arrives. Two static text helpers are imported, and
 * Java picks one by argument type, an activity or a row view.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.Audit2ActivityTest.text;
import static com.landavel.bts_sjb.ui.form.CustomerManagerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A boss sees the VIP service status and buys more of it, online or by order through the vendor. */
@RunWith(RobolectricTestRunner.class)
public class VipInterestsActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /** The buy screen for extra users, as the VIP screen opens it, once its goods are shown. */
    private VipBuyActivity buyUsers() throws Exception {
        // The company info reply must be registered before the VIP screen is built, since it is
        // requested on creation.
        rule.logIn();
        rule.answer("/employee/getcompanyinfo", "{\"rc\":0,\"companyinfo\":{\"leftDay\":25,\"salesMan\":\"王经理\","
                + "\"telNo\":\"13900000000\",\"flag\":[1,1,0,1],\"endTime\":1767139200000,\"userNum\":50,"
                + "\"userUsedNum\":12,\"msgNum\":1000,\"msgUsedNum\":200}}");
        // Prices are in cents: discountMoney 9900 shows as ¥99.0, and money 12800 shows as ¥128.0.
        rule.answer("/account/buyitem", "{\"rc\":0,\"buyitems\":[{\"id\":7,\"name\":\"10个用户\",\"discountMoney\":9900,"
                + "\"money\":12800},{\"id\":8,\"name\":\"20个用户\",\"discountMoney\":19900,\"money\":19900}]}");
        VipInterestsActivity vip = Robolectric.buildActivity(VipInterestsActivity.class).setup().get();
        TextView users = vip.findViewById(R.id.tv_use_user);
        rule.waitUntil(() -> users.getText().length() > 0);
        assertEquals("剩余25天", text(vip, R.id.tv_surplus_service));
        // Remaining users are userNum minus userUsedNum: 50 - 12 = 38.
        assertEquals("剩余38个", text(vip, R.id.tv_surplus_user));
        assertEquals("用户总数50个/已用12个", users.getText().toString());
        assertEquals("总条数1000条/已用200条", text(vip, R.id.tv_use_sms));
        // With this company info the knowledge lines are expected to stay hidden.
        assertFalse(vip.findViewById(R.id.tv_use_knowledge).isShown());
        assertFalse(vip.findViewById(R.id.tv_buy_knowledge).isShown());

        StandInServerRule.click(vip.findViewById(R.id.tv_buy_user));
        Intent buy = shadowOf(vip).getNextStartedActivity();
        // The user-buy tap opens VipBuyActivity with TYPE 2, and that same value is sent as
        // orderType.
        assertEquals(2, buy.getIntExtra("TYPE", 0));
        VipBuyActivity activity = Robolectric.buildActivity(VipBuyActivity.class, buy).setup().get();
        assertEquals("选择用户数", text(activity, R.id.tv_select));
        GridView grid = activity.findViewById(R.id.gvns);
        // Two goods were answered, so two grid children mean the adapter has bound both.
        rule.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        String body = rule.bodiesOf("/account/buyitem").get(0);
        assertTrue(body, body.contains("\"orderType\":2") && body.contains("\"companyCode\":\"demo\""));
        return activity;
    }

    @Test
    public void theChosenGoodsArePaidOnline() throws Exception {
        VipBuyActivity activity = buyUsers();
        GridView grid = activity.findViewById(R.id.gvns);
        assertEquals("20个用户", text(grid.getChildAt(1), R.id.tv_name));
        // The first goods is preselected, so the totals show its discounted and original prices.
        assertEquals("¥99.0", text(activity, R.id.tv_total_money));
        assertEquals("¥128.0", text(activity, R.id.tv_original));

        grid.getChildAt(1).findViewById(R.id.ll_content).performClick();
        // Selecting the second goods (19900 cents) changes the total to ¥199.0.
        rule.waitUntil(() -> text(activity, R.id.tv_total_money).equals("¥199.0"));
        // The original price is hidden because this goods' money equals its discountMoney.
        assertFalse(activity.findViewById(R.id.tv_original).isShown());
        assertTrue(grid.getChildAt(1).findViewById(R.id.iv_select).isShown());
        assertFalse(grid.getChildAt(0).findViewById(R.id.iv_select).isShown());

        StandInServerRule.click(activity.findViewById(R.id.ll_sure_pay));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // Payment receives the selected goods id 8 and its price 199.0 as a float.
        assertEquals(8L, pay.getLongExtra("ITEM_CODE", 0));
        assertEquals(199.0f, pay.getFloatExtra("EXTRA_DATA", 0), 0.001f);
    }

    @Test
    public void anOrderShowsTheVendorToCallAndItsAccountToCopy() throws Exception {
        VipBuyActivity activity = buyUsers();
        assertFalse(activity.findViewById(R.id.tv_salesMan).isShown());
        // Switching to ordering hides the pay button and shows whom to contact, using salesMan
        // from the company info.
        StandInServerRule.click(activity.findViewById(R.id.tv_dg));
        assertFalse(activity.findViewById(R.id.ll_sure_pay).isShown());
        assertEquals("联系王经理", text(activity, R.id.tv_salesMan));
        assertTrue(activity.findViewById(R.id.tv_salesMan).isShown());

        // The phone row starts ACTION_DIAL with the company info's telNo, so no call is placed
        // without the user.
        StandInServerRule.click(activity.findViewById(R.id.ll_phone));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());

        assertTrue(activity.findViewById(R.id.rl_copy).isShown());
        // Copying puts the payee account text on the clipboard.
        StandInServerRule.click(activity.findViewById(R.id.rl_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("收款单位名称"));
    }

    @Test
    public void aBuyTapBeforeTheCompanyInfoArrivesOpensNothing() {
        rule.logIn();
        // No company info reply is registered, so the screen has no data when the buy tap comes.
        VipInterestsActivity vip = Robolectric.buildActivity(VipInterestsActivity.class).setup().get();
        StandInServerRule.click(vip.findViewById(R.id.tv_buy_user));
        // Without company info the tap must start no activity.
        assertNull(shadowOf(vip).getNextStartedActivity());
    }
}
