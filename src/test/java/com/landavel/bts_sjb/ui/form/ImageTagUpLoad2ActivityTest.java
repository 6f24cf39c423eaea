/*
 * Opens ImageTagUpLoad2Activity the way a caller would, with a bundle naming customer 9, one image
 * file in the cache directory and a basedata code, while the tag list is served from
 * /basedata/get. An image with no tag blocks submission with a toast, and nothing is uploaded.
 * Once every image is tagged, submitting uploads the files, posts a quote solution to
 * /solution/add with the uploaded file id and tag, and returns the tagged icons to the caller with
 * RESULT_OK.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;
import com.landavel.bts_sjb.business.bean.ImageIcon;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageTagUpLoad2ActivityTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    private ImageTagUpLoad2Activity open() throws Exception {
        ((DDZApplication) RuntimeEnvironment.getApplication()).getDdzCache().setEnterpriseUrl(rule.url());
        rule.answer("/basedata/get", "{\"rc\":0,\"datas\":[{\"code\":\"T1\",\"name\":\"客厅\"}]}");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        // Three bytes are enough for a real file at the path; the content is never checked.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getPath());
        Bundle bundle = new Bundle();
        bundle.putLong("CUSTOM_ID", 9);
        bundle.putStringArrayList("IMAGE_PATHS", paths);
        bundle.putInt("BASEDATA_CODE", 516);
        // All extras travel inside one Bundle under the "BUNDLE" key rather than as separate
        // intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTagUpLoad2Activity.class).putExtra("BUNDLE", bundle);
        ImageTagUpLoad2Activity activity = Robolectric.buildActivity(ImageTagUpLoad2Activity.class, intent).setup().get();
        // open returns once the tag request has been sent; the reply may not be shown yet, which
        // the upload test allows for.
        rule.waitUntil(() -> !rule.bodiesOf("/basedata/get").isEmpty());
        return activity;
    }

    @Test
    public void imagesWithoutATagAreNotUploaded() throws Exception {
        ImageTagUpLoad2Activity activity = open();
        activity.findViewById(R.id.fl_right).performClick();
        assertEquals("请为每张图片选择标签", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any upload, so no request reached the upload path.
        assertTrue(rule.bodiesOf("/common/uploadmutifile").isEmpty());
    }

    @Test
    public void taggedQuoteImagesAreUploadedAndAddedToTheCustomersQuotes() throws Exception {
        ImageTagUpLoad2Activity activity = open();
        rule.answer("/common/uploadmutifile", "{\"rc\":0,\"files\":[{\"id\":31,\"url\":\"http://files/a.jpg\"}]}");
        rule.answer("/solution/add", "{\"rc\":0}");
        ListView list = activity.findViewById(R.id.lv_image);
        // the tag list arrives from the server after the screen opens
        rule.waitUntil(() -> {
            // Each try opens the tag dialog of the first row; an empty dialog means the tags have
            // not arrived, so it is dismissed and the check repeats, and otherwise the first tag
            // is chosen.
            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_tag).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (shadowOf(dialog).getItems().length == 0) {
                dialog.dismiss();
                return false;
            }
            shadowOf(dialog).clickOnItem(0);
            return true;
        });
        activity.findViewById(R.id.fl_right).performClick();
        rule.waitUntil(activity::isFinishing);
        String body = rule.bodiesOf("/solution/add").get(0);
        // Customer 9 comes from the bundle, id 31 from the upload reply and the tag name from the
        // picked dialog item; type 2 must also appear in the body.
        assertTrue(body.contains("\"custId\":9") && body.contains("\"type\":2") && body.contains("\"id\":31") && body.contains("客厅"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the ImageIcon list under PARCELABLE_ARRAYLIST, and the first
        // icon holds the chosen tag.
        ArrayList<ImageIcon> icons = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        assertEquals("客厅", icons.get(0).tag);
    }
}
