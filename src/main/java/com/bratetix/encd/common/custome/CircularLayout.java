/*
 * Measures every child first, then sizes itself from the largest visible child, and at layout puts
 * each visible child's centre on a circle around the centre of the padded area. largestChild
 * serves both passes and reads measured sizes, so its result means something only after
 * measureChildren has run. Click listeners go on the children present when
 * setOnCircularItemClickListener is called; children added later get none.
 */
package com.bratetix.encd.common.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children evenly on a circle, the first at the top and the rest clockwise. A tap on
 * a child reports the child's index to the OnCircularItemClickListener.
 */
public class CircularLayout extends ViewGroup {

    public interface OnCircularItemClickListener {
        void onCircularItemClick(int position);
    }

    public CircularLayout(Context context) {
        super(context);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCircularItemClickListener(final OnCircularItemClickListener listener) {
        // The index counts every child, GONE ones included, so it can differ from the child's slot
        // on the circle. A null listener clears the click handlers.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(listener == null ? null : v -> listener.onCircularItemClick(position));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Unless the parent fixes the size, the circle is three of the largest children across.
        int desired = 3 * largestChild() + Math.max(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        // Example: largest child 100 px, horizontal padding 10 + 10 and vertical 8 + 8, gives 300
        // + 20 = 320 px; resolveSize returns an exact size set by the parent, or the smaller of
        // 320 and an upper bound.
        setMeasuredDimension(resolveSize(desired, widthMeasureSpec), resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        int centerX = getPaddingLeft() + width / 2;
        int centerY = getPaddingTop() + height / 2;
        // Keeps half of the largest child inside the padded box: a 300 by 300 area with a 100 px
        // child gives radius 100, so the top child's top edge sits on the top padding. Clamped at
        // 0 when the box is smaller than the child.
        int radius = Math.max(0, (Math.min(width, height) - largestChild()) / 2);
        int count = 0;
        // Only visible children share the circle, so hidden ones leave no gap.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) count++;
        }
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Starts at -π/2, the top (screen y grows downward), and steps by 2π/count; four
            // children land top, right, bottom, left.
            double angle = -Math.PI / 2 + 2 * Math.PI * index++ / count;
            // Subtracting half the size puts the child's centre, not its corner, on the circle;
            // the cast truncates toward zero.
            int x = centerX + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = centerY + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private int largestChild() {
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        return largest;
    }
}
