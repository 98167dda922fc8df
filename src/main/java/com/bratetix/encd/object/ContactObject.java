/*
 * Realm-persisted contact with an int id, a name and a phone string. Setters return this, so a
 * contact can be built in one chained expression. Every accessor forwards to realmGet$/realmSet$,
 * so managed instances go through Realm's proxy. No field is a primary key, so Realm stores
 * duplicate ids as separate rows.
 */
package com.bratetix.encd.object;

import io.realm.ContactObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ContactObject extends RealmObject implements ContactObjectRealmProxyInterface {

    private int id;
    private String name;
    private String phone;

    public ContactObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getID() {
        return realmGet$id();
    }

    public ContactObject setID(int id) {
        this.realmSet$id(id);
        return this;
    }

    public String getName() {
        return realmGet$name();
    }

    public ContactObject setName(String name) {
        this.realmSet$name(name);
        return this;
    }

    /**
     * Unlike some sibling models, a null phone is returned as is, with no empty-string default.
     */
    public String getPhone() {
        return realmGet$phone();
    }

    public ContactObject setPhone(String phone) {
        this.realmSet$phone(phone);
        return this;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }
}
