/*
 * Holds one self assessment as a Realm row: identity and sync fields, a display flag and the
 * measurements, each with a plain getter and setter. No setter checks its value, so ranges and the
 * meaning of status codes are kept by callers. While Realm manages an instance, its setters must
 * run inside a write transaction.
 */
package com.bratetix.encd.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One stored self assessment of a user. id is the local key; serverID is the id the server
 * assigned (0 until sent). status 1 is active and 2 deleted; synchronised tells whether the
 * current status has reached the server. Unset measurements stay 0.
 */
public class SelfAssessmentObject extends RealmObject {

    /**
     * Realm keeps id unique among stored rows; the object never generates it, so whoever creates a
     * row picks a free value.
     */
    @PrimaryKey
    private int id;
    private int serverID;
    /**
     * Names the user the row belongs to; nothing here ties it to the signed-in user.
     */
    private String userName;
    private int status;
    private boolean synchronised;
    private Date date;
    /**
     * Whether the row is expanded in the list.
     */
    private boolean visible;

    /**
     * Body measurements are stored as doubles exactly as set; no unit conversion happens here.
     */
    private double weight;
    private double height;
    private double waist;
    /**
     * Blood pressure readings are whole numbers, with the high and the low value stored
     * separately.
     */
    private int pressureHigh;
    private int pressureLow;
    /**
     * The four sugar readings are independent; sugerTotal is stored as set and is not computed
     * from the other three here.
     */
    private double sugerRandom;
    private double sugerFasting;
    private double sugerAfterTwoHours;
    private double sugerTotal;

    /**
     * Realm builds rows through this constructor, which leaves every field at its default: ids 0,
     * status 0, synchronised false and no date.
     */
    public SelfAssessmentObject() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSynchronised() {
        return synchronised;
    }

    public void setSynchronised(boolean synchronised) {
        this.synchronised = synchronised;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWaist() {
        return waist;
    }

    public void setWaist(double waist) {
        this.waist = waist;
    }

    public int getPressureHigh() {
        return pressureHigh;
    }

    public void setPressureHigh(int pressureHigh) {
        this.pressureHigh = pressureHigh;
    }

    public int getPressureLow() {
        return pressureLow;
    }

    public void setPressureLow(int pressureLow) {
        this.pressureLow = pressureLow;
    }

    public double getSugerRandom() {
        return sugerRandom;
    }

    public void setSugerRandom(double sugerRandom) {
        this.sugerRandom = sugerRandom;
    }

    public double getSugerFasting() {
        return sugerFasting;
    }

    public void setSugerFasting(double sugerFasting) {
        this.sugerFasting = sugerFasting;
    }

    public double getSugerAfterTwoHours() {
        return sugerAfterTwoHours;
    }

    public void setSugerAfterTwoHours(double sugerAfterTwoHours) {
        this.sugerAfterTwoHours = sugerAfterTwoHours;
    }

    public double getSugerTotal() {
        return sugerTotal;
    }

    public void setSugerTotal(double sugerTotal) {
        this.sugerTotal = sugerTotal;
    }
}
