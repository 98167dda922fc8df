package io.realm;

/**
 * Realm field accessors for a content entry. applicationPageId is the primary key and is kept as
 * a String.
 */
public interface ENCDContentObjectRealmProxyInterface {
    public String realmGet$applicationPageId();
    public void realmSet$applicationPageId(String value);
    public String realmGet$applicationType();
    public void realmSet$applicationType(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$isVisible();
    public void realmSet$isVisible(boolean value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
