/*
 * Draws its letters itself, splitting the view height into equal slots, one per entry in
 * characters. A touch maps its y position to a slot. While the finger is down, the slot under it
 * is highlighted, shown in the optional text dialog and reported to the listener each time it
 * changes. Lifting or canceling clears the highlight and hides the dialog. The bar draws nothing
 * and ignores touches until setCharacters supplies a non-empty list.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landavel.bts_sjb.R;

import java.util.ArrayList;

/**
 * 字母导航条：竖排显示首字母，手指按到或滑过某个字母时回调它，并在提示框中放大显示
 */
public class QuickLocationBar extends View {

    private ArrayList<String> characters = new ArrayList<>();
    /**
     * Index of the highlighted slot, or -1 when no finger is down.
     */
    private int choose = -1;
    private TextView textDialog;
    private OnTouchLetterChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickLocationBar(Context context) {
        this(context, null);
    }

    public QuickLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCharacters(ArrayList<String> characters) {
        // Stores the list itself. It must not be null, since onDraw and onTouchEvent call isEmpty
        // on it.
        this.characters = characters;
        invalidate();
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (characters.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / characters.size();
        // Text size is 80% of the smaller of slot height and view width, so each letter fits both
        // ways.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < characters.size(); i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.assist_blue : R.color.color_666666));
            // Centers the glyph vertically in its slot, since ascent is negative. Example: slot
            // height 20, ascent -9, descent 3 gives a baseline of 10 + 3 = 13 for the first
            // letter.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(characters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (characters.isEmpty()) {
            return false;
        }
        // Example: height 520, 26 letters, y 130 gives 6.5, truncated to slot 6. The clamp puts
        // touches above or below the view on the first or last letter.
        int index = (int) (event.getY() / getHeight() * characters.size());
        index = Math.max(0, Math.min(characters.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(GONE);
                }
                break;
            // DOWN and MOVE land here. The dialog and listener update only when the slot changes,
            // not on every move event.
            default:
                if (index != choose) {
                    choose = index;
                    String letter = characters.get(index);
                    if (textDialog != null) {
                        textDialog.setText(letter);
                        textDialog.setVisibility(VISIBLE);
                    }
                    if (listener != null) {
                        listener.touchLetterChanged(letter);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps delivering the rest of the gesture to this view.
        return true;
    }

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String s);
    }
}
