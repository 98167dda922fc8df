package com.bratetix.encd.common.custome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bratetix.encd.R;
import com.bratetix.encd.object.CustomTabItem;

import java.util.List;

/**
 * A row of tab buttons. The selected one is filled with the primary colour; tapping another
 * selects it and reports its id to the listener.
 */
public class CustomTabView extends LinearLayout {

    public interface onTabClickListener {
        void onTabClick(int id);
    }

    private int selectedTabID = -1;

    public CustomTabView(Context context) {
        super(context);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds one button per item. The selected tab is the first item marked selected, else the
     * first item. With stretch the tabs share the row's width equally (a tab bar over a pager);
     * without it they wrap their titles and sit centred (a compact choice, as on the login forms).
     */
    public void initializeTabs(Activity activity, List<CustomTabItem> items, boolean stretch,
                               final onTabClickListener listener) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        selectedTabID = items.isEmpty() ? -1 : items.get(0).getId();
        for (CustomTabItem item : items) {
            if (item.isSelected()) {
                selectedTabID = item.getId();
                break;
            }
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        for (final CustomTabItem item : items) {
            TitleTextView tab = new TitleTextView(activity);
            tab.setText(item.getTitle());
            tab.setTag(item.getId());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> {
                if (item.getId() == selectedTabID) return;
                selectedTabID = item.getId();
                updateTabs();
                if (listener != null) listener.onTabClick(item.getId());
            });
            addView(tab, stretch ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateTabs();
    }

    public int getSelectedTabID() {
        return selectedTabID;
    }

    private void updateTabs() {
        int primary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (int i = 0; i < getChildCount(); i++) {
            TitleTextView tab = (TitleTextView) getChildAt(i);
            boolean selected = (int) tab.getTag() == selectedTabID;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? primary : Color.WHITE);
            tab.setTextColor(selected ? Color.WHITE : primary);
        }
    }
}
