package io.realm;

/**
 * Realm field accessors for a health tip keyed by its int id. isVisible and isSoundPlaying are
 * stored booleans.
 */
public interface HealthTipObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$applicationType();
    public void realmSet$applicationType(String value);
    public String realmGet$applicationPage();
    public void realmSet$applicationPage(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public boolean realmGet$isVisible();
    public void realmSet$isVisible(boolean value);
    public boolean realmGet$isSoundPlaying();
    public void realmSet$isSoundPlaying(boolean value);
}
