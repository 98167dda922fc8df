package com.bratetix.encd.object;

/**
 * One tab of CustomTabView: the id handed back to onTabClick, its title, and whether it starts
 * selected.
 */
public class CustomTabItem {
    private int id;
    private String title;
    private boolean selected;

    public CustomTabItem(int id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
