/*
 * Stores one medicine entry for a user as a Realm row, with a getter and setter for each field and
 * no logic of its own. When a list comes from ParserManager, keys the reply lacks leave the
 * app-set fields at their defaults: userName null, reminder false, reminderCount 0 and
 * lastReminderDate 0.
 */
package com.bratetix.encd.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored medicine of one user, keyed by id. Read from JSON with the field names as keys;
 * userName, reminder, reminderCount and lastReminderDate are set by the app.
 */
public class Treatment extends RealmObject {

    /**
     * Read from the reply's "id" key and kept unique by Realm, so one id is one stored medicine.
     */
    @PrimaryKey
    private int id;
    private String userName;
    private String name;
    /**
     * Amount and daily dose stay text as the reply sends them; nothing here parses them into
     * numbers.
     */
    private String amount;
    private String medicineForm;
    private String dailyDose;
    private String notes;
    /**
     * Kept as the text the reply gives; this class does no date parsing or comparison.
     */
    private String lastModificationDate;
    private boolean reminder;
    /**
     * Reminders per day (1 to 3).
     */
    private int reminderCount;
    /**
     * Time of the last reminder in milliseconds since the epoch, 0 when none was sent.
     */
    private long lastReminderDate;

    /**
     * Gson and Realm create instances through this constructor, which sets nothing.
     */
    public Treatment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMedicineForm() {
        return medicineForm;
    }

    public void setMedicineForm(String medicineForm) {
        this.medicineForm = medicineForm;
    }

    public String getDailyDose() {
        return dailyDose;
    }

    public void setDailyDose(String dailyDose) {
        this.dailyDose = dailyDose;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(String lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public int getReminderCount() {
        return reminderCount;
    }

    public void setReminderCount(int reminderCount) {
        this.reminderCount = reminderCount;
    }

    public long getLastReminderDate() {
        return lastReminderDate;
    }

    public void setLastReminderDate(long lastReminderDate) {
        this.lastReminderDate = lastReminderDate;
    }
}
