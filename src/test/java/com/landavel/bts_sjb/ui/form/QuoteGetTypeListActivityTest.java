package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.FloorAndRooms;
import com.landavel.bts_sjb.business.bean.Product;
import com.landavel.bts_sjb.ui.widget.QuoteTypeRoomItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The quick quotation generator. */
@RunWith(RobolectricTestRunner.class)
public class QuoteGetTypeListActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Collects every room item view by a depth-first search, because the editor nests them at
     * unknown depths; a room view's own children are not searched further.
     */
    private static void roomViews(View view, List<QuoteTypeRoomItemView> into) {
        if (view instanceof QuoteTypeRoomItemView) {
            into.add((QuoteTypeRoomItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                roomViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Fills the three fields and presses add, so one call adds one room; if any field is empty the
     * form refuses it with a toast instead.
     */
    private static void addRoom(QuoteGenerateActivity activity, String floor, String room, String area) {
        ((EditText) activity.findViewById(R.id.et_floor)).setText(floor);
        ((EditText) activity.findViewById(R.id.et_room)).setText(room);
        ((EditText) activity.findViewById(R.id.et_area)).setText(area);
        StandInServerRule.click(activity.findViewById(R.id.tv_add_room));
    }

    @Test
    public void aQuoteIsGeneratedFromTickedTypesAndRoomsAndSavedToACustomer() throws Exception {
        // Each test logs in first, so requests go to the rule's server with a session.
        rule.logIn();
        rule.answer("/quote/gettypelist", "{\"rc\":0,\"types\":[{\"id\":2,\"typeName\":\"电地暖\"},{\"id\":4,\"typeName\":\"新风\"}]}");
        QuoteGetTypeListActivity types = Robolectric.buildActivity(QuoteGetTypeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteGetTypeListActivity.class)).setup().get();
        ListView list = types.findViewById(R.id.list_data);
        // The type list fills only after the response, so the adapter must hold both types before
        // a row is used.
        rule.waitUntil(() -> list.getAdapter().getCount() == 2);
        types.findViewById(R.id.fl_right).performClick();
        // Going on with no type ticked must be refused with a toast and start nothing.
        assertEquals("请先选择报价类型", ShadowToast.getTextOfLatestToast());
        // The row is built fresh from the adapter rather than taken from the list. The tick must
        // therefore land in the adapter's data, or the next click would see no type chosen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_content).performClick();
        types.findViewById(R.id.fl_right).performClick();
        Intent next = shadowOf(types).getNextStartedActivity();

        // floors and rooms: two rooms on one floor, the whole floor ticked
        QuoteGenerateActivity generate = Robolectric.buildActivity(QuoteGenerateActivity.class, next).setup().get();
        addRoom(generate, "一层", "客厅", "30");
        addRoom(generate, "一层", "主卧", "20");
        // This ticks the whole floor, so both rooms added above are selected.
        generate.findViewById(R.id.ll_select).performClick();
        generate.findViewById(R.id.fl_right).performClick();
        Intent edit = shadowOf(generate).getNextStartedActivity();
        assertEquals(QuoteGenerateEditActivity.class.getName(), edit.getComponent().getClassName());

        // the editor: a product for the second room
        QuoteGenerateEditActivity editor = Robolectric.buildActivity(QuoteGenerateEditActivity.class, edit).setup().get();
        List<QuoteTypeRoomItemView> rooms = new ArrayList<>();
        // Both rooms must show up as separate views in the editor, in the order they were added.
        roomViews(editor.getWindow().getDecorView(), rooms);
        assertEquals(2, rooms.size());
        // Only the second room gets a product, so the first one is sent with an empty product
        // list.
        rooms.get(1).findViewById(R.id.fl_select).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ProductAddListActivity.class.getName(), pick.getComponent().getClassName());
        Product product = new Product();
        product.code = "DN-200";
        product.name = "发热电缆";
        product.price = 1800;
        product.num = 2;
        ArrayList<Product> picked = new ArrayList<>();
        picked.add(product);
        // The picked products travel back as a parcelable list, together with the item name and
        // code that the editor reads from the result.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("PRODUCES", picked)
                .putExtra("ITEM_NAME", "电地暖").putExtra("ITEM_CODE", "02"));
        // The answer is registered only now, because nothing asks for a quote before submit.
        rule.answer("/quote/generate", "{\"rc\":0,\"id\":88,\"url\":\"http://quote.example/88\"}");
        editor.findViewById(R.id.tv_submit).performClick();
        rule.waitUntil(editor::isFinishing);
        JsonObject house = JsonParser.parseString(rule.bodiesOf("/quote/generate").get(0)).getAsJsonObject()
                .getAsJsonArray("house").get(0).getAsJsonObject();
        // The house type sent is 2, the id of the first listed type, which is the one ticked
        // above.
        assertEquals(2, house.get("type").getAsInt());
        JsonArray sentRooms = house.getAsJsonArray("floors").get(0).getAsJsonObject().getAsJsonArray("rooms");
        assertEquals("客厅", sentRooms.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(0, sentRooms.get(0).getAsJsonObject().getAsJsonArray("products").size());
        JsonObject bedroom = sentRooms.get(1).getAsJsonObject();
        assertEquals("主卧", bedroom.get("name").getAsString());
        // The area typed as the text "20" must be sent as a number.
        assertEquals(20, bedroom.get("area").getAsFloat(), 0);
        assertEquals("DN-200", bedroom.getAsJsonArray("products").get(0).getAsJsonObject().get("code").getAsString());
        assertEquals(2, bedroom.getAsJsonArray("products").get(0).getAsJsonObject().get("num").getAsInt());

        // the result: saved to a customer picked from the list
        Intent success = shadowOf(editor).getNextStartedActivity();
        // The quote id from the generate response (88) is passed on to the success screen.
        assertEquals(88, success.getLongExtra("SEND_QUOTEID", 0));
        QuoteGenerateSuccessActivity result = Robolectric.buildActivity(QuoteGenerateSuccessActivity.class, success).setup().get();
        StandInServerRule.click(result.findViewById(R.id.tv_save));
        // The first option in the save dialog leads to the customer picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent select = shadowOf(result).getNextStartedActivity();
        assertEquals(14, select.getIntExtra("PROGRAM_ID", 0));
        rule.answer("/customer/getlist", "{\"rc\":0,\"customers\":[{\"custId\":7,\"custName\":\"王五\",\"custType\":2}]}");
        rule.answer("/quote/savenew", "{\"rc\":0}");
        CustomerSelectActivity customers = Robolectric.buildActivity(CustomerSelectActivity.class, select).setup().get();
        ListView customerList = customers.findViewById(R.id.alv_customers);
        // For one answered customer the adapter reports three entries, and the customer sits at
        // position 1, which is why the click below uses that position.
        rule.waitUntil(() -> customerList.getAdapter().getCount() == 3);
        customerList.performItemClick(null, 1, 0);
        // Saving must be confirmed in a dialog before the save request goes out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitUntil(customers::isFinishing);
        JsonObject saved = JsonParser.parseString(rule.bodiesOf("/quote/savenew").get(0)).getAsJsonObject();
        assertEquals(88, saved.get("quoteId").getAsLong());
        assertEquals(7, saved.get("custId").getAsLong());
    }

    @Test
    public void roomsNeedNameAndAreaAndEachTickedRoomIsQuotedOnce() throws Exception {
        // No server answers are registered here, because nothing in this test reaches the server.
        rule.logIn();
        QuoteGenerateActivity generate = Robolectric.buildActivity(QuoteGenerateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuoteGenerateActivity.class)).setup().get();
        addRoom(generate, "一层", "客厅", "");
        // An empty area is enough to refuse the room.
        assertEquals("请输入楼层、房间名称和面积", ShadowToast.getTextOfLatestToast());
        addRoom(generate, "一层", "客厅", "30");
        addRoom(generate, "一层", "主卧", "20");
        generate.findViewById(R.id.fl_right).performClick();
        // Going on with rooms added but none ticked must be refused.
        assertEquals("请选择要报价的房间", ShadowToast.getTextOfLatestToast());
        // one room ticked, then the whole floor
        generate.findViewById(R.id.ll_room_info).performClick();
        generate.findViewById(R.id.ll_select).performClick();
        generate.findViewById(R.id.fl_right).performClick();
        ArrayList<FloorAndRooms> floors = shadowOf(generate).getNextStartedActivity().getParcelableArrayListExtra("QUOTE_MESSAGE");
        assertEquals(1, floors.size());
        // Two rooms on one floor come out, not three, so ticking a room and then its floor does
        // not add that room again.
        assertEquals(2, floors.get(0).rooms.size());
    }
}
