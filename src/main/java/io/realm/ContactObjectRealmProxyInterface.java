package io.realm;

/**
 * Realm field accessors for a contact entry: an int id and String name and phone.
 */
public interface ContactObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
}
