/*
 * Draws the theme's list divider over the list after the rows are drawn. The constructor reads the
 * drawable once from the theme, and onDrawOver puts one line at the bottom edge of each attached
 * child except the last.
 */
package com.elrinix.track.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider as a thin line under every row but the last.
 */
public class SimpleDivider extends RecyclerView.ItemDecoration {

    /**
     * Null when the theme defines no list divider, and then nothing is drawn.
     */
    private final Drawable divider;

    public SimpleDivider(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        // The attribute array is recycled right after reading, since the drawable is already held.
        attributes.recycle();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Lines span the list's width inside its side padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children count, so with five visible rows four lines are drawn, and the
        // last visible row gets none even if more rows follow.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // Each line starts at the row's bottom edge and is as tall as the drawable's intrinsic
            // height.
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
