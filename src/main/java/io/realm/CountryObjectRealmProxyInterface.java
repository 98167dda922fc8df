package io.realm;

/**
 * Realm field accessors for a country: an int fieldID and String long and short names.
 */
public interface CountryObjectRealmProxyInterface {
    public int realmGet$fieldID();
    public void realmSet$fieldID(int value);
    public String realmGet$longName();
    public void realmSet$longName(String value);
    public String realmGet$shortName();
    public void realmSet$shortName(String value);
}
