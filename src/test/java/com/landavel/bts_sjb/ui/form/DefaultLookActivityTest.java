/*
 * A Robolectric test walks the fault-code lookup through keyword search, brand filtering and model
 * filtering. After login, the screen loads brands, categories and codes from the rule's answers.
 * Each step changes one input and waits for the next /troublecode/getlist request, whose body must
 * carry every filter chosen so far. The model filter runs in DefaultModelScreenActivity, built
 * from the recorded intent, and its result is fed back with receiveResult.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Fault-code lookup. */
@RunWith(RobolectricTestRunner.class)
public class DefaultLookActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * A single code entry reused in the answers; replacing its model gives a second code that
     * differs only in model.
     */
    private static final String E1 = "{\"code\":\"E1\",\"description\":\"室内温度传感器故障\",\"model\":\"KFR-35GW\"}";

    @Test
    public void codesAreSearchedAndNarrowedByBrandAndModel() throws Exception {
        rule.logIn();
        rule.answer("/troublecode/getbrandlist", "{\"rc\":0,\"brandList\":[{\"id\":3,\"brandName\":\"格力\"},{\"id\":4,\"brandName\":\"美的\"}]}");
        rule.answer("/troublecode/getcategorylist", "{\"rc\":0,\"categoryList\":[{\"id\":8,\"categoryName\":\"空调\"}]}");
        rule.answer("/troublecode/getlist", "{\"rc\":0,\"list\":[" + E1 + "]}");
        DefaultLookActivity look = Robolectric.buildActivity(DefaultLookActivity.class).setup().get();
        ListView codes = look.findViewById(R.id.alv_list);
        // Besides the code list, the private popupFilterWindow field is read by reflection and
        // must exist before the filter is opened later.
        rule.waitUntil(() -> codes.getAdapter().getCount() == 3 && ReflectionHelpers.getField(look, "popupFilterWindow") != null);
        // With one code the adapter holds three entries, and the code sits at position 1.
        View row = codes.getAdapter().getView(1, null, codes);
        assertEquals("代码：E1", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("室内温度传感器故障", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        // 只有一条时不给按机型筛选
        assertEquals(View.GONE, look.findViewById(R.id.ll_model_screen).getVisibility());

        // 关键字查
        rule.answer("/troublecode/getlist", "{\"rc\":0,\"list\":[" + E1 + "," + E1.replace("KFR-35GW", "KFR-26GW") + "]}");
        ((EditText) look.findViewById(R.id.sav_search).findViewById(R.id.et_search)).setText("E1");
        // The path was answered again with two codes of different models, so this keyword search
        // brings up the model filter row.
        look.findViewById(R.id.sav_search).findViewById(R.id.tv_search_query).performClick();
        rule.waitUntil(() -> look.findViewById(R.id.ll_model_screen).getVisibility() == View.VISIBLE);
        // Index 1 is the keyword request, which follows the initial load.
        assertTrue(rule.bodiesOf("/troublecode/getlist").get(1).contains("\"key\":\"E1\""));

        // 筛选：品牌选格力
        look.findViewById(R.id.tv_screen).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView brands = filter.findViewById(R.id.ll_content).findViewById(R.id.gv_portrait);
        // Position 0 of the brand grid is 格力, with id 3.
        brands.getAdapter().getView(0, null, brands).findViewById(R.id.tv_name).performClick();
        filter.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(() -> rule.bodiesOf("/troublecode/getlist").size() == 3);
        String byBrand = rule.bodiesOf("/troublecode/getlist").get(2);
        // The brand request keeps the earlier keyword.
        assertTrue(byBrand, byBrand.contains("\"brandId\":3") && byBrand.contains("\"key\":\"E1\""));

        // 按适用机型筛选
        rule.answer("/troublecode/getmodellist", "{\"rc\":0,\"modelList\":[{\"model\":\"KFR-35GW\"},{\"model\":\"KFR-26GW\"}]}");
        look.findViewById(R.id.ll_model_screen).performClick();
        Intent pick = shadowOf(look).getNextStartedActivityForResult().intent;
        DefaultModelScreenActivity models = Robolectric.buildActivity(DefaultModelScreenActivity.class, pick).setup().get();
        ListView modelList = models.findViewById(R.id.alv_list);
        // Two models give four entries, and the model request carries the current brand and
        // keyword.
        rule.waitUntil(() -> modelList.getAdapter().getCount() == 4);
        String modelBody = rule.bodiesOf("/troublecode/getmodellist").get(0);
        assertTrue(modelBody, modelBody.contains("\"brandId\":3") && modelBody.contains("\"key\":\"E1\""));
        // Position 2 is the second model, KFR-26GW.
        modelList.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(models).getResultCode());
        // The model screen's result is handed back by hand, which triggers the fourth list request
        // with that model.
        shadowOf(look).receiveResult(pick, Activity.RESULT_OK, shadowOf(models).getResultIntent());
        rule.waitUntil(() -> rule.bodiesOf("/troublecode/getlist").size() == 4);
        List<String> bodies = rule.bodiesOf("/troublecode/getlist");
        assertTrue(bodies.get(3), bodies.get(3).contains("\"model\":\"KFR-26GW\""));
    }
}
