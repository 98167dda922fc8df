/*
 * Getter and setter pairs for a card's fields: its CardItem entries, an int ID, header label and
 * value, caching name, a visibility flag and user name.
 */
package io.realm;

import com.bratetix.encd.object.CardItem;

public interface CardDataRealmProxyInterface {
    /**
     * The items are held as a RealmList of CardItem.
     */
    public RealmList<CardItem> realmGet$cardItems();
    public void realmSet$cardItems(RealmList<CardItem> value);
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public String realmGet$cardHeaderLable();
    public void realmSet$cardHeaderLable(String value);
    public String realmGet$cardHeaderValue();
    public void realmSet$cardHeaderValue(String value);
    public String realmGet$cachingName();
    public void realmSet$cachingName(String value);
    public boolean realmGet$isVisible();
    public void realmSet$isVisible(boolean value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
}
