/*
 * Realm-persisted detail attached to a CardItem: display text, a numeric category, a status, a
 * color and a chart URL, all stored as plain columns. Gson reads each field from a capitalized
 * JSON key or its lowercase alternate, and writes the capitalized form. Getters and setters only
 * forward to the realmGet$/realmSet$ accessors, which Realm's proxy overrides on managed
 * instances.
 */
package com.bratetix.encd.object;

import com.google.gson.annotations.SerializedName;

import io.realm.CardItemValueObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class CardItemValueObject extends RealmObject implements CardItemValueObjectRealmProxyInterface {
    /**
     * Gson accepts "Text" or "text"; if a payload holds both, the later key in the JSON wins.
     */
    @SerializedName(value = "Text",alternate = "text")
    private String text;
    /**
     * Read from "Category". An absent key leaves the int at 0, which cannot be told apart from a
     * real category 0.
     */
    @SerializedName(value = "Category",alternate = "category")
    private int categoryID;
    @SerializedName(value = "Status",alternate = "status")
    private String status;
    @SerializedName(value = "Color",alternate = "color")
    private String color;
    /**
     * JSON "Chart" maps to chartURL, so the Java name differs from the name used on the wire.
     */
    @SerializedName(value = "Chart",alternate = "chart")
    private String chartURL;

    public CardItemValueObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        this.realmSet$text(text);
    }

    public int getCategoryID() {
        return realmGet$categoryID();
    }

    public void setCategoryID(int categoryID) {
        this.realmSet$categoryID(categoryID);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        this.realmSet$status(status);
    }

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        this.realmSet$color(color);
    }

    public String getChartURL() {
        return realmGet$chartURL();
    }

    public void setChartURL(String chartURL) {
        this.realmSet$chartURL(chartURL);
    }

    @Override
    public int realmGet$categoryID() {
        return categoryID;
    }

    @Override
    public String realmGet$chartURL() {
        return chartURL;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$categoryID(int value) {
        this.categoryID = value;
    }

    @Override
    public void realmSet$chartURL(String value) {
        this.chartURL = value;
    }

    @Override
    public void realmSet$color(String value) {
        this.color = value;
    }

    @Override
    public void realmSet$status(String value) {
        this.status = value;
    }

    @Override
    public void realmSet$text(String value) {
        this.text = value;
    }
}
