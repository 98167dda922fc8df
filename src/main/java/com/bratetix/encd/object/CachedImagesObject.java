/*
 * Realm-persisted record that links a userID, used as the primary key, to a url and a name. Each
 * getter reads through its realmGet$ accessor and turns null into an empty string. Each setter
 * writes through realmSet$ and returns this, so calls can be chained. On a managed instance,
 * Realm's proxy subclass overrides the realmGet$/realmSet$ pair to read and write the stored row;
 * on an unmanaged one, they touch the plain fields.
 */
package com.bratetix.encd.object;

import io.realm.CachedImagesObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CachedImagesObject extends RealmObject implements CachedImagesObjectRealmProxyInterface {

    /**
     * Primary key: Realm keeps at most one stored row per userID value.
     */
    @PrimaryKey
    String userID;
    String url;
    String name;

    public CachedImagesObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Never returns null. A null userID reads as "", and nothing is written, so a managed instance
     * can be read outside a transaction.
     */
    public String getUserID() {
        if (realmGet$userID() == null) {
            return "";
        }
        return realmGet$userID();
    }

    public CachedImagesObject setUserID(String userID) {
        realmSet$userID(userID);
        return this;
    }

    /**
     * Like getUserID, maps a null url to "" without storing anything back into the field.
     */
    public String getUrl() {
        if (realmGet$url() == null) {
            return "";
        }
        return realmGet$url();
    }

    public CachedImagesObject setUrl(String url) {
        realmSet$url(url);
        return this;
    }

    public String getName() {
        if (realmGet$name() == null) {
            return "";
        }
        return realmGet$name();
    }

    public CachedImagesObject setName(String name) {
        realmSet$name(name);
        return this;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$userID() {
        return userID;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public void realmSet$url(String value) {
        this.url = value;
    }

    @Override
    public void realmSet$userID(String value) {
        this.userID = value;
    }
}
