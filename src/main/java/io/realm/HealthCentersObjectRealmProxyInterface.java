package io.realm;

/**
 * Realm field accessors for a health centre. The names follow the model's fields, so Name,
 * ShortName, Telephone and FieldID keep their capital letters.
 */
public interface HealthCentersObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public String realmGet$ShortName();
    public void realmSet$ShortName(String value);
    public String realmGet$Telephone();
    public void realmSet$Telephone(String value);
    public int realmGet$FieldID();
    public void realmSet$FieldID(int value);
}
