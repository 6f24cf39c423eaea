/*
 * Checks the customer file screen, which lists folders and files from /customer/custfolderslist,
 * opens a folder as a new instance of itself and uploads picked images into the current folder.
 * The test builds the root screen for customer 9, waits for the list and taps the folder row. It
 * then drives the upload: the picker's result is delivered by hand with a real file, the upload
 * reply supplies the new file id, and /customer/addfile must post it before the list is requested
 * again.
 */
package com.landavel.bts_sjb.ui.form;

import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.recycler;
import static com.landavel.bts_sjb.ui.form.CustomerSolutionPriceAdd2ActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elberio.multiselectimage.MultiImageSelector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Customer documents, the customer's files (operation 020). */
@RunWith(RobolectricTestRunner.class)
public class CustomerFileManageActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    @Test
    public void foldersAndFilesAreListedAFolderOpensAndPickedImagesAreAddedToTheCustomer() throws Exception {
        rule.logIn();
        // One folder and one file come back, which gives two rows with the folder first.
        rule.answer("/customer/custfolderslist", "{\"rc\":0,\"folders\":[{\"id\":4,\"name\":\"合同扫描件\",\"createTime\":1700000000000}],"
                + "\"filesList\":[{\"id\":70,\"name\":\"户型图.jpg\",\"ext\":\"jpg\",\"url\":\"http://files/70.jpg\",\"addTime\":1700000000000,\"size\":1024}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerFileManageActivity.class)
                .putExtra("CUSTOM_ID", Long.valueOf(9)).putExtra("CUSTOM_NAME", "王五").putExtra("CUSTOM_SALESMAN", "张三");
        CustomerFileManageActivity activity = Robolectric.buildActivity(CustomerFileManageActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.rsv_file);
        rule.waitUntil(() -> recycler(list).getAdapter().getItemCount() == 2);
        JsonObject sent = JsonParser.parseString(rule.bodiesOf("/customer/custfolderslist").get(0)).getAsJsonObject();
        assertEquals(9, sent.get("custId").getAsLong());
        // The root screen asks with folderId 0.
        assertEquals(0, sent.get("folderId").getAsLong());

        // the folder opens as its own list
        row(list, 0).findViewById(R.id.rl_content).performClick();
        // A folder opens through a plain start carrying its id 4 and name; that screen is not
        // built here.
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerFileManageActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(4, folder.getLongExtra("ID", 0));
        assertEquals("合同扫描件", folder.getStringExtra("ITEM_NAME"));

        // 上传: the picked image is uploaded and added to this folder of the customer
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":31,\"url\":\"http://files/31.jpg\"}]}");
        rule.answer("/customer/addfile", "{\"rc\":0}");
        // The title-bar button starts the image picker for a result.
        activity.findViewById(R.id.fl_right).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A three-byte file is written to the cache directory so the path handed back points at a
        // file that exists.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getPath());
        // The picker answers with a string list of paths under MultiImageSelector.EXTRA_RESULT.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        // A second folder-list request shows the screen reloaded after the file was added.
        rule.waitUntil(() -> rule.bodiesOf("/customer/custfolderslist").size() == 2);
        JsonObject add = JsonParser.parseString(rule.bodiesOf("/customer/addfile").get(0)).getAsJsonObject();
        assertEquals(9, add.get("custId").getAsLong());
        // folderId stays 0 because this is still the root screen, not the folder opened above.
        assertEquals(0, add.get("folderId").getAsLong());
        // filesIds carries id 31 taken from the upload reply.
        assertEquals(31, add.getAsJsonArray("filesIds").get(0).getAsLong());
    }
}
