/*
 * Getter and setter pairs for a card item's key and value text, a CardItemValueObject, and a list
 * of further CardItems, so items can nest.
 */
package io.realm;

import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.object.CardItemValueObject;

public interface CardItemRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public CardItemValueObject realmGet$valueObject();
    public void realmSet$valueObject(CardItemValueObject value);
    public RealmList<CardItem> realmGet$valueArray();
    public void realmSet$valueArray(RealmList<CardItem> value);
}
