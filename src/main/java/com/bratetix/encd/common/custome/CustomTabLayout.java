/*
 * A Material TabLayout that adds no behaviour of its own. Each of its three constructors passes
 * its arguments to TabLayout and keeps the given context in a field.
 */
package com.bratetix.encd.common.custome;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    private Context mContext;

    public CustomTabLayout(Context context) {
        super(context);
        mContext = context;
    }
     public CustomTabLayout(Context context, AttributeSet attrs) {
         super(context, attrs);
          mContext = context;
    }
    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
         mContext = context;
    }
}
