/*
 * Getter and setter pairs for a cached image's name, url and userID, all strings.
 */
package io.realm;

public interface CachedImagesObjectRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$userID();
    public void realmSet$userID(String value);
}
