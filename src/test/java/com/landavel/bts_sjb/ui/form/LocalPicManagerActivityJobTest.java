/*
 * Covers the project album flow, from the album list to the photo grid. Each case writes real JPEG
 * bytes with writeJpeg, so the screens find readable pictures in folders under
 * LocalPicManagerActivity.getRootDir(). The first case opens an existing album and takes a photo:
 * it writes a file where the camera intent's output URI points and returns RESULT_OK, then expects
 * a second file in the folder. The other cases cover an album whose folder is missing and a
 * gallery import that copies the picked file into the album. Grid counts are written as 3 plus the
 * number of pictures.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.StandInServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a project album the user takes a photo (stamped, logo from /employee/getlogo) and imports gallery pictures. */
@RunWith(RobolectricTestRunner.class)
public class LocalPicManagerActivityJobTest {
    @Rule
    public final StandInServerRule rule = new StandInServerRule();

    /**
     * Encodes a 64 by 48 ARGB bitmap as JPEG at quality 90 in memory and writes the bytes out. The
     * stream is closed here, so each caller passes a fresh stream and must not use it again.
     */
    private static void writeJpeg(OutputStream out) throws Exception {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        out.write(jpeg.toByteArray());
        out.close();
    }

    @Test
    public void aPhotoTakenInAnAlbumIsStampedIntoThatAlbum() throws Exception {
        rule.logIn();
        rule.answer("/employee/getlogo", "{\"rc\":0,\"logoUrl\":\"\"}");
        // Camera and storage permissions are granted up front, so the capture path runs without
        // stopping for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File album = new File(LocalPicManagerActivity.getRootDir(), "幸福里12栋");
        // mkdirs returns false when the folder already exists, so this also fails if an earlier
        // run left the album behind.
        assertTrue(album.mkdirs());
        writeJpeg(new FileOutputStream(new File(album, "IMG_1.jpg")));

        LocalPicManagerActivity manager = Robolectric.buildActivity(LocalPicManagerActivity.class).setup().get();
        ((ListView) manager.findViewById(R.id.lv_album)).performItemClick(null, 0, 0);
        // Tapping position 0 opens the only album, and the album's folder name is passed in
        // GALLERY_FILENAME.
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals("幸福里12栋", open.getStringExtra("GALLERY_FILENAME"));

        LocalPicOperateActivity photos = Robolectric.buildActivity(LocalPicOperateActivity.class, open).setup().get();
        assertEquals("幸福里12栋", ((TextView) photos.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = photos.findViewById(R.id.gv_merry);
        // An album with no pictures shows 3 entries (see the missing-folder case); the one
        // existing picture makes it 4.
        assertEquals(3 + 1, grid.getAdapter().getCount());
        // The photo stamp uses the logo from /employee/getlogo, so the case waits until that
        // request has been made before capturing.
        rule.waitUntil(() -> !rule.bodiesOf("/employee/getlogo").isEmpty());

        // 拍照：相机把照片写到给它的地址
        grid.performItemClick(null, 0, 0);
        // Position 0 is the take-photo entry; it starts the camera for a result rather than as a
        // plain activity.
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output URI's path begins with /external/; removing that prefix gives a path relative
        // to external storage. For example, /external/A/B.jpg becomes A/B.jpg under
        // getExternalStorageDirectory().
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // FileProvider 的 external 根即外部存储
        writeJpeg(new FileOutputStream(new File(android.os.Environment.getExternalStorageDirectory(),
                output.getPath().substring("/external/".length()))));
        // RESULT_OK with no data intent is enough, because the photo is read from the output file
        // and not from the result.
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);

        // The grid updates asynchronously, growing from 3+1 to 3+2; the folder then holds the
        // original picture and the new photo.
        rule.waitUntil(() -> grid.getAdapter().getCount() == 3 + 2);
        assertEquals(2, album.list().length);
    }

    @Test
    public void anAlbumWhoseFolderIsNotOnTheStorageOpensEmpty() {
        rule.logIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocalPicOperateActivity.class)
                .putExtra("GALLERY_FILENAME", "工地C");
        LocalPicOperateActivity photos = Robolectric.buildActivity(LocalPicOperateActivity.class, open).setup().get();
        // A folder that was never created gives only the 3 fixed entries rather than an error.
        assertEquals(3, ((GridView) photos.findViewById(R.id.gv_merry)).getAdapter().getCount());
    }

    @Test
    public void picturesPickedFromTheGalleryAreCopiedIntoTheAlbum() throws Exception {
        rule.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DSC_7.jpg");
        writeJpeg(new FileOutputStream(picked));
        assertTrue(new File(LocalPicManagerActivity.getRootDir(), "工地B").mkdirs());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocalPicOperateActivity.class)
                .putExtra("GALLERY_FILENAME", "工地B");
        LocalPicOperateActivity photos = Robolectric.buildActivity(LocalPicOperateActivity.class, open).setup().get();
        GridView grid = photos.findViewById(R.id.gv_merry);
        // Position 2 is the gallery entry, and it starts the picker for a result.
        grid.performItemClick(null, 2, 2);
        Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(picked.getPath());
        // The picker's result carries absolute paths under select_result; here that is one file in
        // the cache directory.
        shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The grid shows 3+1 at once with no wait, so the copy finishes inside the result
        // handling.
        assertEquals(3 + 1, grid.getAdapter().getCount());
        // The copy keeps the original file name inside the album folder, and a non-zero length
        // shows the bytes were copied, not just an empty file created.
        assertTrue(new File(LocalPicManagerActivity.getRootDir(), "工地B/DSC_7.jpg").length() > 0);
    }
}
