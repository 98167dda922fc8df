package com.bratetix.encd.util;

/**
 * One device calendar as CalendarUtil reads it: its _ID and NAME columns.
 */
public class CalendarItem {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
