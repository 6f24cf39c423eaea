/*
 * Implemented by the waiting screen. sendPictures gets a list of strings, sendVideo a single path,
 * and sendCool a float together with an EditText.
 */
package com.landavel.bts_sjb.business.interfaces;

import android.widget.EditText;

import java.util.ArrayList;

/**
 * What a picker screen sends back to the screen that opened it: pictures, a video, or a cooling value.
 */
public interface IsendPictures {
    void sendPictures(ArrayList<String> stringArrayList);

    void sendVideo(String videoPath);

    void sendCool(float cool, EditText editText);
}
