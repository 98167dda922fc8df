/*
 * Getter and setter pairs for a card item's detailed value: an int category id, plus string text,
 * chart URL, color and status.
 */
package io.realm;

public interface CardItemValueObjectRealmProxyInterface {
    public int realmGet$categoryID();
    public void realmSet$categoryID(int value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$chartURL();
    public void realmSet$chartURL(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
}
