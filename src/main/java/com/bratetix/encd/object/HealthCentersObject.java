/*
 * Realm-persisted health center with an id, a long name, a short name, a telephone and a field id,
 * filled from JSON by Gson. Name reads the JSON "longName" key and ShortName reads "shortName";
 * the other fields use their own names. getName and getTelephone never return null: each stores ""
 * into a null field before returning it, so reading can write to the object.
 */
package com.bratetix.encd.object;

import com.google.gson.annotations.SerializedName;

import io.realm.HealthCentersObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class HealthCentersObject extends RealmObject implements HealthCentersObjectRealmProxyInterface {

    /**
     * No primary key is declared, so duplicate id values become separate rows.
     */
    private int id;
    @SerializedName("longName")
    private String Name;
    @SerializedName("shortName")
    private String ShortName;
    private String Telephone;
    private int FieldID;

    public HealthCentersObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getID() {
        return realmGet$id();
    }

    public HealthCentersObject setID(int ID) {
        this.realmSet$id(ID);
        return this;
    }

    public String getName() {
        if (realmGet$Name() == null) {
            realmSet$Name("");
        }
        return realmGet$Name();
    }

    public HealthCentersObject setName(String name) {
        this.realmSet$Name(name);
        return this;
    }

    public String getTelephone() {
        if (realmGet$Telephone() == null) {
            realmSet$Telephone("");
        }
        return realmGet$Telephone();
    }

    public HealthCentersObject setTelephone(String telephone) {
        this.realmSet$Telephone(telephone);
        return this;
    }

    public int getFieldID() {
        return realmGet$FieldID();
    }

    /**
     * Every setter except setShortName returns this for chaining.
     */
    public HealthCentersObject setFieldID(int fieldID) {
        this.realmSet$FieldID(fieldID);
        return this;
    }

    /**
     * Unlike getName, a null shortName is returned as is.
     */
    public String getShortName() {
        return realmGet$ShortName();
    }

    public void setShortName(String shortName) {
        this.realmSet$ShortName(shortName);
    }

    @Override
    public int realmGet$FieldID() {
        return FieldID;
    }

    @Override
    public String realmGet$Name() {
        return Name;
    }

    @Override
    public String realmGet$ShortName() {
        return ShortName;
    }

    @Override
    public String realmGet$Telephone() {
        return Telephone;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$FieldID(int value) {
        this.FieldID = value;
    }

    @Override
    public void realmSet$Name(String value) {
        this.Name = value;
    }

    @Override
    public void realmSet$ShortName(String value) {
        this.ShortName = value;
    }

    @Override
    public void realmSet$Telephone(String value) {
        this.Telephone = value;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }
}
