/*
 * Realm-persisted card holding a header label and value, an owner userName, a visibility flag, a
 * caching name and an ordered list of CardItem children. Getters and setters only forward to the
 * realmGet$/realmSet$ accessors, which Realm's proxy subclass overrides on managed instances to
 * reach the stored row. No primary key is declared, so the ID field is an ordinary column and
 * Realm does not enforce its uniqueness.
 */
package com.bratetix.encd.object;

import io.realm.CardDataRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class CardData extends RealmObject implements CardDataRealmProxyInterface {
    private int ID;
    private String userName;
    private String cardHeaderLable;
    private String cardHeaderValue;
    private boolean isVisible;
    private String cachingName;
    /**
     * Ordered to-many link to CardItem objects. The constructor sets it to an empty unmanaged
     * list, so a newly built card does not start with a null list.
     */
    private RealmList<CardItem> cardItems;

    public CardData() {
        // Realm builds managed instances as proxy subclasses; injecting the object context first
        // lets the realmSet$ calls below reach the proxy's row state.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // New cards start hidden until setVisible(true) is called.
        realmSet$isVisible(false);
        realmSet$cardItems(new RealmList<CardItem>());
    }

    public String getCardHeaderLable() {
        return realmGet$cardHeaderLable();
    }

    public void setCardHeaderLable(String cardHeaderLable) {
        realmSet$cardHeaderLable(cardHeaderLable);
    }

    public String getCardHeaderValue() {
        return realmGet$cardHeaderValue();
    }

    public void setCardHeaderValue(String cardHeaderValue) {
        realmSet$cardHeaderValue(cardHeaderValue);
    }

    public boolean isVisible() {
        return realmGet$isVisible();
    }

    public void setVisible(boolean visible) {
        realmSet$isVisible(visible);
    }

    public String getCachingName() {
        return realmGet$cachingName();
    }

    public void setCachingName(String cachingName) {
        realmSet$cachingName(cachingName);
    }

    public RealmList<CardItem> getCardItems() {
        return realmGet$cardItems();
    }

    /**
     * Replaces the whole list reference; passing null makes getCardItems return null afterwards.
     */
    public void setCardItems(RealmList<CardItem> cardItems) {
        realmSet$cardItems(cardItems);
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    /**
     * Plain int column that stays 0 until set, since nothing in this class assigns it.
     */
    public int getID() {
        return realmGet$ID();
    }

    public void setID(int ID) {
        realmSet$ID(ID);
    }

    @Override
    public int realmGet$ID() {
        return ID;
    }

    @Override
    public String realmGet$cachingName() {
        return cachingName;
    }

    @Override
    public String realmGet$cardHeaderLable() {
        return cardHeaderLable;
    }

    @Override
    public String realmGet$cardHeaderValue() {
        return cardHeaderValue;
    }

    @Override
    public RealmList realmGet$cardItems() {
        return cardItems;
    }

    @Override
    public boolean realmGet$isVisible() {
        return isVisible;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$ID(int value) {
        this.ID = value;
    }

    @Override
    public void realmSet$cachingName(String value) {
        this.cachingName = value;
    }

    @Override
    public void realmSet$cardHeaderLable(String value) {
        this.cardHeaderLable = value;
    }

    @Override
    public void realmSet$cardHeaderValue(String value) {
        this.cardHeaderValue = value;
    }

    @Override
    public void realmSet$cardItems(RealmList value) {
        this.cardItems = value;
    }

    @Override
    public void realmSet$isVisible(boolean value) {
        this.isVisible = value;
    }

    @Override
    public void realmSet$userName(String value) {
        this.userName = value;
    }
}
