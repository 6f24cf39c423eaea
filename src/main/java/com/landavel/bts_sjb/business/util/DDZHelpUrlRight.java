/*
 * Pairs each entry of a rights list with the help URL at the same index, answers whether a right
 * has a non-empty URL, and opens LookHelpActivity with that URL in the HELP_URL extra.
 * mergeRightAndhelpUrl must run first.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.landavel.bts_sjb.ui.form.LookHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DDZHelpUrlRight {

    private Map<String, String> infos;

    /**
     * helpUrls must be at least as long as rights. A repeated right keeps its last URL, and an
     * empty rights list leaves any earlier map in place.
     */
    public void mergeRightAndhelpUrl(ArrayList<String> rights, ArrayList<String> helpUrls) {
        //转map处理一下
        if (rights.size() != 0) {
            infos = new HashMap<>();
            for (int i = 0; i < rights.size(); i++) {
                infos.put(rights.get(i), helpUrls.get(i));
            }
        }
    }

    public boolean checkUrl(String key) {
        if (infos != null && infos.size() > 0) {
            // A key missing from the map gives null, which is not equal to "", so it counts as
            // having a URL.
            return !"".equals(infos.get(key));
        } else {
            return false;
        }
    }

    /**
     * Needs a map built by mergeRightAndhelpUrl from a non-empty list, otherwise infos is still
     * null.
     */
    public String lookUrl(String key) {
        return infos.get(key);
    }

    public void judgeHelpInfo(Context mcontext, String right) {
        String url = lookUrl(right);
        Log.e("DDZTAG", "judgeHelpInfo: " + right + "--------" + url);
        Intent intent = new Intent(mcontext, LookHelpActivity.class);
        intent.putExtra("HELP_URL", url);
        mcontext.startActivity(intent);
    }
}
