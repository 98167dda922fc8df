/*
 * Text view that picks up the app-wide Arabic typeface at construction, whichever of its three
 * constructors is used.
 */
package com.bratetix.encd.common.custome;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.encd.util.ENCDApplication;

/**
 * TextView drawn in the app's Arabic font, once ENCDApplication has loaded it.
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The font is read once, here; a view made while ENCDApplication.ArabicFont is null keeps its
     * default typeface even if the font is loaded later.
     */
    private void init() {
        if (ENCDApplication.ArabicFont != null) {
            setTypeface(ENCDApplication.ArabicFont);
        }
    }
}
