package com.bratetix.encd.object;

/**
 * One notification message. page names the app screen it opens, empty or null when it only shows
 * its message. Read from JSON with the keys "id", "message" and "page". Not stored.
 */
public class NotificationObject {

    private int id;
    private String message;
    private String page;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
