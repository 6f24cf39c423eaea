/*
 * Places the radio buttons in rows that wrap to a new line when the next child would overflow the
 * available width. onMeasure sums the row widths and heights to size the group. onLayout repeats
 * the same wrap test against the final width to place each child. Both read every child's margins
 * through MarginLayoutParams.
 */
package com.landavel.bts_sjb.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.landavel.bts_sjb.DDZApplication;
import com.landavel.bts_sjb.business.util.DDZHardwareInfo;

/**
 * 为了自动换行添加的布局.
 */
public class RadioGroupEx extends RadioGroup {
    private static final String TAG = "RadioGroupEx";
    private Context mContext;
    private DDZApplication ddzApplication;
    private DDZHardwareInfo ddzHardwareInfo;

    public RadioGroupEx(Context context) {
        super(context);
        this.mContext = context;
    }

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);//得到父容器为其计算的大小
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//得到父容器计算widthMeasureSpec时所使用的模式

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);//得到父容器为其计算的大小
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//得到父容器计算heightMeasureSpec时所使用的模式

        int width = 0;// 当前行的宽度
        int height = 0;// 自己测量的高度
        int cCount = getChildCount();// 子View的数量

        int cHeight = 0;// 当前行的高度

        int cMaxWidth = 0; // 记录如果是wrap_content 最宽的行的宽度
        int cMaxHeight = 0;// 记录高度累加值 当为wrap_content作为height的值.

        MarginLayoutParams cParams = null;
        // Must run before the loop, because the loop reads each child's measured width and height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);// 对子view进行测量.
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            cParams = (MarginLayoutParams) childView.getLayoutParams();
            ddzApplication = (DDZApplication) mContext.getApplicationContext();
            ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();

            // Example: widthSize 300 with no padding and three children 120 wide and 40 high; the
            // third gives 240 + 120 > 300 and wraps, so the rows are 240 and 120 wide and the
            // height is 80. If the first child alone is wider than widthSize it wraps at once, but
            // cHeight is still 0, so no empty row height is added.
            int incrementWidth = childView.getMeasuredWidth() + cParams.leftMargin + cParams.rightMargin;
            if (width + incrementWidth + getPaddingLeft() + getPaddingRight() > widthSize) {
                // 需要换行了，记录上一行的数据.
                cMaxWidth = Math.max(width, cMaxWidth);
                cMaxHeight += cHeight;
                cHeight = childView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
                width = incrementWidth;
                Log.v(TAG, "maxHeight:" + cMaxHeight + "---maxWidth:" + cMaxWidth);
            } else {
                // 无需换行，叠加宽度,选取最高值
                width = width + incrementWidth;
                cHeight = Math.max(cHeight, childView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin);
            }
            // The last row never triggers a wrap, so its width and height are added here; with no
            // children the loop does not run and the size is just the padding.
            if (i == cCount - 1) {
                cMaxHeight += cHeight; //最后一行，累加上最底部的高度
                cMaxWidth = Math.max(width, cMaxWidth);
            }
        }

        // 最终测量宽度如果是 wrap_content处理内边距.
        width = getPaddingLeft() + getPaddingRight() + cMaxWidth;
        height = getPaddingTop() + getPaddingBottom() + cMaxHeight;

        // EXACTLY keeps the parent's size. Any other mode uses the content size, which is not
        // clamped to the parent's limit.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize
                : width, (heightMode == MeasureSpec.EXACTLY) ? heightSize
                : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        int cWidth = 0;
        MarginLayoutParams cParams = null;
        int cHeightLineMax = 0; //保持当前行的最大高度

        int cl = getPaddingLeft(), ct = getPaddingTop(); // 当前行内下一个子view的起始位置
        // Rows wrap against the laid-out width r - l rather than against the measure spec.
        int cWidthMax = r - l; //根布局的宽度

        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            cWidth = childView.getMeasuredWidth();
            cParams = (MarginLayoutParams) childView.getLayoutParams();

            // 如果需要换行
            if (cParams.leftMargin + cl + cWidth + cParams.rightMargin + getPaddingRight() > cWidthMax) {
                cl = getPaddingLeft();
                ct += cHeightLineMax;
                cHeightLineMax = getChildAt(i).getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin; //重置
            } else {  //不需要换行，调整当前行的最大高度.
                cHeightLineMax = Math.max(cHeightLineMax, childView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin);
            }
            int left = cl + cParams.leftMargin; //补上左边距
            int top = ct + cParams.topMargin; //补上上边距.

            // Each child is placed at its measured size, with its top at the row top plus its top
            // margin, so shorter children in a row are top-aligned.
            childView.layout(left, top, left + cWidth, top + childView.getMeasuredHeight());

            cl += cParams.leftMargin + cWidth + cParams.rightMargin; // 将左边的初始值变成当前View的右测 即布局的左边.
        }
    }
}
