/*
 * Measures the grid against an almost unbounded AT_MOST height so that it lays out every row, then
 * fixes its layout height to the measured size.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// A GridView as tall as all its rows, so that a ScrollView scrolls it with the other sections
public class NonScrollableGridView extends GridView {

    public NonScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        getLayoutParams().height = getMeasuredHeight();
    }
}
