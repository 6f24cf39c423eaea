/*
 * Only passes the context to the business.util superclass and adds no behavior of its own.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;

/**
 * 圆形裁剪：即 business.util.GlideCircleTransform，日志界面和日志列表按这个类名引用
 */
public class GlideCircleTransform extends com.landavel.bts_sjb.business.util.GlideCircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
