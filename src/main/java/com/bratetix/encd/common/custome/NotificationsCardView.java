package com.bratetix.encd.common.custome;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bratetix.encd.R;
import com.bratetix.encd.object.NotificationObject;
import com.bratetix.encd.object.NotificationsResponse;

/**
 * Body of one notifications group: one row per notification message. Tapping a row lowers the
 * group's unread count, asks the adapter to redraw (notifiyItems), and hands the notification to
 * the screen hosting this view, which must implement NotificationClickListener.
 */
public class NotificationsCardView extends CardView {

    private NotificationAdapterListener adapterListener;

    public NotificationsCardView(Context context) {
        super(context);
        setRadius(2f);
        setUseCompatPadding(true);
    }

    public NotificationsCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapterListener(NotificationAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void drawItems(final NotificationsResponse group) {
        removeAllViews();
        LinearLayout mainView = new LinearLayout(getContext());
        mainView.setOrientation(LinearLayout.VERTICAL);
        int i = 0;
        for (final NotificationObject notification : group.getNotifications()) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_notification_item, mainView, false);
            // Alternating backgrounds, as CustomCardView draws its rows.
            row.setBackgroundColor(ContextCompat.getColor(getContext(), i++ % 2 != 0 ? R.color.card_item_gray : R.color.white));
            ((TextView) row.findViewById(R.id.row_notification_message)).setText(notification.getMessage());
            row.setOnClickListener(v -> {
                if (group.getUnreadCount() > 0)
                    group.setUnreadCount(group.getUnreadCount() - 1);
                if (adapterListener != null)
                    adapterListener.notifiyItems();
                NotificationClickListener clickListener = findClickListener();
                if (clickListener != null)
                    clickListener.onNotificationItemClick(notification, true);
            });
            mainView.addView(row);
        }
        addView(mainView);
    }

    /**
     * The hosting activity, found through the context's wrappers.
     */
    private NotificationClickListener findClickListener() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof NotificationClickListener)
                return (NotificationClickListener) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface NotificationAdapterListener {
        void notifiyItems();
    }

    public interface NotificationClickListener {
        /**
         * showDetailsOnly is true for a tap on the notification: the host opens it and marks it
         * read.
         */
        void onNotificationItemClick(NotificationObject notification, boolean showDetailsOnly);
    }
}
