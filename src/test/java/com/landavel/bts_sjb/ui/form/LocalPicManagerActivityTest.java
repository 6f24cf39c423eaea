/*
 * Checks the album manager on its own. The create helper taps the right-hand title button, types a
 * name into the dialog, confirms, and idles the main looper so the toast or list refresh has run
 * before the assertions. One case checks that a new album becomes a folder and is listed with a
 * picture count, and that duplicate or reserved names are refused. The other follows the
 * attachment-chooser path, where a chosen picture goes back from LocalPicSelectActivity through
 * the manager as a select_result path list.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.landavel.bts_sjb.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalPicManagerActivityTest {

    private void create(LocalPicManagerActivity activity, String name) {
        activity.findViewById(R.id.fl_right).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button before the assertions read the toast
        // or the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newAlbumIsAFolderAndNamesAreNotReused() {
        LocalPicManagerActivity activity = Robolectric.buildActivity(LocalPicManagerActivity.class).setup().get();
        create(activity, "幸福里12栋");
        assertTrue(new File(LocalPicManagerActivity.getRootDir(), "幸福里12栋").isDirectory());
        ListView list = (ListView) activity.findViewById(R.id.lv_album);
        // The label is the folder name followed by the picture count in full-width brackets; a new
        // folder shows 0.
        assertEquals("幸福里12栋（0）", list.getAdapter().getItem(0));

        create(activity, "幸福里12栋");
        assertEquals("相册已存在", ShadowToast.getTextOfLatestToast());
        // "Cache" is refused even though no such album exists, and it gets a different toast from
        // a duplicate name.
        create(activity, "Cache");
        assertEquals("相册名称不可用", ShadowToast.getTextOfLatestToast());
        // Neither refused name added a row, so the list still holds the one album.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void picturesChosenInAnAlbumGoBackToTheAttachmentChooser() throws Exception {
        File album = new File(LocalPicManagerActivity.getRootDir(), "工地A");
        assertTrue(album.mkdirs());
        File picture = new File(album, "IMG_1.jpg");
        assertTrue(picture.createNewFile());
        // A text file is placed next to the picture, so the select grid count of 1 shows only the
        // .jpg is listed.
        assertTrue(new File(album, "notes.txt").createNewFile());

        // With PIC_FROM set to FileTypeSelectActivity, tapping an album starts the select screen
        // for a result; without it, the album opens as a plain activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPicManagerActivity.class)
                .putExtra("PIC_FROM", "FileTypeSelectActivity");
        LocalPicManagerActivity manager = Robolectric.buildActivity(LocalPicManagerActivity.class, intent).setup().get();
        ((ListView) manager.findViewById(R.id.lv_album)).performItemClick(null, 0, 0);
        Intent selectIntent = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals("工地A", selectIntent.getStringExtra("GALLERY_FILENAME"));

        LocalPicSelectActivity select = Robolectric.buildActivity(LocalPicSelectActivity.class, selectIntent).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.gv_pic);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        select.findViewById(R.id.fl_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();

        // Passing the select result back makes the manager finish and forward the picture's
        // absolute path unchanged.
        shadowOf(manager).receiveResult(selectIntent, Activity.RESULT_OK, result);
        assertTrue(manager.isFinishing());
        ArrayList<String> paths = shadowOf(manager).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(picture.getAbsolutePath(), paths.get(0));
    }
}
