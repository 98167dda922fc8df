package com.bratetix.encd.object;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of notifications for one period: its label, its unread count and its messages. Read
 * from JSON with the keys "period", "unreadCount" and "notifications"; visible only records
 * whether the group is expanded and starts false. Not stored.
 */
public class NotificationsResponse {

    private String period;
    private int unreadCount;
    private List<NotificationObject> notifications = new ArrayList<>();
    private boolean visible;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public List<NotificationObject> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationObject> notifications) {
        this.notifications = notifications;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
