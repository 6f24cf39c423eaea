/*
 * Icon-above-label view that inflates its own layout. When built from XML, it sizes the icon and
 * sets the icon, text size, optional colour and text from attributes.
 */
package com.elberio.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberio.platform.R;

public class ImageUpTextATAView extends FrameLayout {

    public ImageUpTextATAView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageUpTextATAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageUpTextATAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    ImageView iv_icon;
    TextView tv_title;

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ata_view_imageuptext, this, true);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        tv_title = (TextView) findViewById(R.id.tv_title);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageUpTextATAView);

            // The side and the text size default to 30 pixels, not dp, so the default looks
            // different across screen densities.
            int imageside = a.getDimensionPixelSize(R.styleable.ImageUpTextATAView_icon_side, 30);
            // This replaces any layout params from the inflated layout with a square of this side.
            iv_icon.setLayoutParams(new ViewGroup.LayoutParams(imageside, imageside));
            // An absent icon_src gives resource id 0, which shows no image.
            iv_icon.setImageResource(a.getResourceId(R.styleable.ImageUpTextATAView_icon_src, 0));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.ImageUpTextATAView_title_size, 30));
            // title_color must be a colour resource reference, since it is read as an id; when it
            // is absent the layout's colour stays.
            if (a.hasValue(R.styleable.ImageUpTextATAView_title_color)) {
                tv_title.setTextColor(getResources().getColor(a.getResourceId(R.styleable.ImageUpTextATAView_title_color, 0)));
            }
            tv_title.setText(a.getText(R.styleable.ImageUpTextATAView_title_text));
        }

    }
}
