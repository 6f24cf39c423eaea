/*
 * Checks that recording a video for an upload passes the recorded file path to the IsendPictures
 * callback held by the SendPicturesManager singleton, then sets RESULT_OK and finishes the screen.
 * The callback is installed before the activity is built, and it records only sendVideo paths. The
 * test then clicks the record control twice and inspects the collected paths.
 */
package com.landavel.bts_sjb.ui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.landavel.bts_sjb.R;
import com.landavel.bts_sjb.business.interfaces.IsendPictures;
import com.landavel.bts_sjb.business.interfaces.SendPicturesManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRecordVideoActivityTest {

    @Test
    public void recordingForAnUploadHandsTheVideoToTheWaitingScreen() {
        // Collects every path handed to sendVideo, so the assertions can check that exactly one
        // video arrived and what its path looks like.
        final ArrayList<String> sent = new ArrayList<>();
        SendPicturesManager.getInstance().setIsendPictures(new IsendPictures() {
            @Override
            public void sendPictures(ArrayList<String> stringArrayList) {
            }

            @Override
            public void sendVideo(String videoPath) {
                sent.add(videoPath);
            }

            @Override
            public void sendCool(float cool, EditText editText) {
            }
        });
        // The GALLERY_FILENAME value, CacheVideo, reappears as the folder in the asserted path,
        // and VIDEO_FROM set to UPLOAD selects the hand-over to the callback.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRecordVideoActivity.class)
                .putExtra("GALLERY_FILENAME", "CacheVideo").putExtra("VIDEO_FROM", "UPLOAD");
        MyRecordVideoActivity activity = Robolectric.buildActivity(MyRecordVideoActivity.class, intent).setup().get();

        // The two clicks on tv_record are expected to start and then stop recording, and exactly
        // one sendVideo call must follow the pair.
        activity.findViewById(R.id.tv_record).performClick();
        activity.findViewById(R.id.tv_record).performClick();

        assertEquals(1, sent.size());
        // The path must lie under the landavel CacheVideo folder, with a VID_ file prefix and an
        // .mp4 ending.
        assertTrue(sent.get(0), sent.get(0).contains("/landavel/CacheVideo/VID_") && sent.get(0).endsWith(".mp4"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
