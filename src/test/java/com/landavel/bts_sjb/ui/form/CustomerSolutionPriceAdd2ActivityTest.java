/*
 * Checks the customer documents screen for solutions and quotes: its file list is loaded for the
 * customer id, a row can be renamed through a popup or deleted after a confirmation, and images
 * picked with the add button go on to the tagging screen. The list is a RecyclerView somewhere
 * inside the rsv_file view, so recycler finds it and row binds a position into a fresh holder to
 * reach its buttons. Each test logs in and answers the solution requests before building the
 * activity, then checks toasts and the recorded request bodies.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.multiselectimage.MultiImageSelector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer documents, the solutions and quotes (operation 002). */
@RunWith(RobolectricTestRunner.class)
public class CustomerSolutionPriceAdd2ActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Depth-first search for the first RecyclerView, the view itself included; returns null when
     * there is none, which callers here do not check.
     */
    static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Row position of the list, bound by its own adapter. */
    static View row(View list, int position) {
        // Asks the adapter for a new holder of the position's view type and binds it, so the
        // returned view is not a child of the list but carries whatever listeners binding sets;
        // each call makes a new view for the same position.
        RecyclerView.Adapter adapter = recycler(list).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler(list), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void solutionsAreListedRenamedDeletedAndNewImagesGoToTagging() throws Exception {
        rule.logIn();
        rule.answer("/solution/get", "{\"rc\":0,\"solutions\":[{\"id\":61,\"name\":\"中央空调方案.v2.pdf\",\"ext\":\"pdf\","
                + "\"url\":\"http://files/61.pdf\",\"tag\":\"方案\",\"remarks\":\"初稿\",\"addTime\":1700000000000,\"size\":2048}],"
                + "\"prices\":[],\"quotes\":[]}");
        rule.answer("/solution/edit", "{\"rc\":0}");
        rule.answer("/solution/delete", "{\"rc\":0}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSolutionPriceAdd2Activity.class)
                .putExtra("CUSTOM_ID", Long.valueOf(9)).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_SALESMAN", "张三");
        CustomerSolutionPriceAdd2Activity activity = Robolectric.buildActivity(CustomerSolutionPriceAdd2Activity.class, intent).setup().get();
        View list = activity.findViewById(R.id.rsv_file);
        rule.waitUntil(() -> recycler(list).getAdapter().getItemCount() == 1);
        // The load request is scoped by the CUSTOM_ID extra.
        assertTrue(rule.bodiesOf("/solution/get").get(0).contains("\"custId\":9"));
        assertEquals("中央空调方案.v2.pdf", ((TextView) row(list, 0).findViewById(R.id.tv_localpic_filename)).getText().toString());

        // rename: the name shows without its extension, the typed name and remark are sent
        row(list, 0).findViewById(R.id.ll_edit).performClick();
        // The rename form is a popup window, not a dialog, so it is taken from the application's
        // shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText name = popup.findViewById(R.id.et_file_name);
        // Only the trailing .pdf is dropped; the earlier dot in .v2 stays in the shown name.
        assertEquals("中央空调方案.v2", name.getText().toString());
        name.setText("空调方案终稿.pdf");
        ((EditText) popup.findViewById(R.id.et_remark)).setText("客户已确认");
        popup.findViewById(R.id.tv_confirm).performClick();
        // The success toast shows once the edit answer has come back.
        rule.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject edit = JsonParser.parseString(rule.bodiesOf("/solution/edit").get(0)).getAsJsonObject();
        assertEquals(61, edit.get("id").getAsLong());
        // The typed name is sent unchanged, extension included; nothing is appended to it.
        assertEquals("空调方案终稿.pdf", edit.get("name").getAsString());
        assertEquals("客户已确认", edit.get("remarks").getAsString());

        // delete after the confirmation
        row(list, 0).findViewById(R.id.ll_delete).performClick();
        // No delete request is sent until the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.waitUntil(() -> !rule.bodiesOf("/solution/delete").isEmpty());
        JsonObject delete = JsonParser.parseString(rule.bodiesOf("/solution/delete").get(0)).getAsJsonObject();
        // listId carries the id as a string, not a number, and type is sent as 1.
        assertEquals("61", delete.get("listId").getAsString());
        assertEquals(1, delete.get("type").getAsInt());

        // 添加方案: picked images go to the tagging screen as solution images (514)
        activity.findViewById(R.id.fl_right).performClick();
        // The add button starts the image picker for a result; answering it with paths under
        // MultiImageSelector.EXTRA_RESULT makes the activity start the tagging screen.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/DCIM/a.jpg");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageTagUpLoad2Activity.class.getName(), upload.getComponent().getClassName());
        // The customer id, code and paths travel in a Bundle under the BUNDLE extra, not as
        // separate extras.
        Bundle bundle = upload.getBundleExtra("BUNDLE");
        assertEquals(9, bundle.getLong("CUSTOM_ID"));
        assertEquals(514, bundle.getInt("BASEDATA_CODE"));
        assertEquals(paths, bundle.getStringArrayList("IMAGE_PATHS"));
    }

    @Test
    public void aFileIsNotRenamedToNothing() throws Exception {
        rule.logIn();
        // A row with only id, name and ext is enough for the list to show it.
        rule.answer("/solution/get", "{\"rc\":0,\"solutions\":[{\"id\":61,\"name\":\"方案.pdf\",\"ext\":\"pdf\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSolutionPriceAdd2Activity.class).putExtra("CUSTOM_ID", Long.valueOf(9));
        CustomerSolutionPriceAdd2Activity activity = Robolectric.buildActivity(CustomerSolutionPriceAdd2Activity.class, intent).setup().get();
        View list = activity.findViewById(R.id.rsv_file);
        rule.waitUntil(() -> recycler(list).getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.ll_edit).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_file_name)).setText("");
        // An empty name is refused with a toast, and no /solution/edit request is made.
        popup.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.bodiesOf("/solution/edit").isEmpty());
    }
}
