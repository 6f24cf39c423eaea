// Stand-in for the zxing library's camera scanner: no camera here; it returns the code a test or run gives it.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the optional input extra "zxingConfig" (scanner settings, nothing to set without a camera)
 * and finishes at once: with RESULT_OK and the given code under "codedContent", or RESULT_CANCELED
 * when no code is given, as when the user backs out of the scanner.
 */
public class CaptureActivity extends Activity {
    private static String code;

    /** The code in front of the camera for every scan from now on; null for none. */
    public static void setCode(String code) {
        CaptureActivity.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (code != null) {
            Intent data = new Intent();
            data.putExtra("codedContent", code);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
