package com.landavel.bts_sjb.ui.widget;

import android.content.Context;

/**
 * The circle crop of business.util.GlideCircleTransform, under the name the widgets and daily screens import.
 */
public class GlideCircleTransform extends com.landavel.bts_sjb.business.util.GlideCircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
