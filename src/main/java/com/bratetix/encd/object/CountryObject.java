/*
 * Realm-persisted country with a numeric id, a long name and a short name, filled from JSON by
 * Gson. The JSON key "id" lands in fieldID, and longName is exposed through the field_name
 * accessors rather than under its own name.
 */
package com.bratetix.encd.object;

import com.google.gson.annotations.SerializedName;

import io.realm.CountryObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class CountryObject extends RealmObject implements CountryObjectRealmProxyInterface {

    /**
     * Gson maps JSON "id" here; Realm and the accessors use the Java name fieldID.
     */
    @SerializedName("id")
    private int fieldID;
    private String longName;
    private String shortName;

    public CountryObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getFieldID() {
        return realmGet$fieldID();
    }

    public CountryObject setFieldID(int fieldID) {
        this.realmSet$fieldID(fieldID);
        return this;
    }

    /**
     * Returns longName, first storing "" in place of null. The getter itself therefore writes to
     * the object, and later reads also see "".
     */
    public String getField_name() {
        if (realmGet$longName() == null) {
            realmSet$longName("");
        }

        return realmGet$longName();
    }

    public CountryObject setField_name(String field_name) {
        this.realmSet$longName(field_name);
        return this;
    }

    /**
     * No null default here, unlike getField_name.
     */
    public String getShortName() {
        return realmGet$shortName();
    }

    public void setShortName(String shortName) {
        this.realmSet$shortName(shortName);
    }

    @Override
    public int realmGet$fieldID() {
        return fieldID;
    }

    @Override
    public String realmGet$longName() {
        return longName;
    }

    @Override
    public String realmGet$shortName() {
        return shortName;
    }

    @Override
    public void realmSet$fieldID(int value) {
        this.fieldID = value;
    }

    @Override
    public void realmSet$longName(String value) {
        this.longName = value;
    }

    @Override
    public void realmSet$shortName(String value) {
        this.shortName = value;
    }
}
