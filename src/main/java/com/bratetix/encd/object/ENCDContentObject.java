/*
 * Realm-persisted content entry keyed by applicationPageId, carrying an application type, a
 * content string, a numeric id, a name and a visibility flag. Accessors forward to
 * realmGet$/realmSet$, so on managed instances Realm's proxy reads and writes the stored row.
 * setVisible returns this for chaining, while the other setters return nothing.
 */
package com.bratetix.encd.object;

import io.realm.ENCDContentObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ENCDContentObject extends RealmObject implements ENCDContentObjectRealmProxyInterface {

    /**
     * String primary key: Realm holds one row per applicationPageId, and an update-style insert
     * with an existing key replaces that row's values.
     */
    @PrimaryKey
    private String  applicationPageId ;
    private String  applicationType ;
    private String content;
    /**
     * Plain int column, separate from the primary key; Realm does not enforce its uniqueness.
     */
    private int id;
    private boolean isVisible;
    private String name;

    public ENCDContentObject() {
        // On a proxy instance, the object context is injected before the realmSet$ call below, so
        // that call reaches the proxy's row state.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Content starts hidden until setVisible(true) is called.
        realmSet$isVisible(false);
    }

    public boolean isVisible() {
        return realmGet$isVisible();
    }

    /**
     * Returns this so visibility can be set inline within a chained expression.
     */
    public ENCDContentObject setVisible(boolean visible) {
        realmSet$isVisible(visible);
        return this;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        this.realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setContent(String content) {
        this.realmSet$content(content);
    }

    public String getApplicationType() {
        return realmGet$applicationType();
    }

    public void setApplicationType(String applicationType) {
        this.realmSet$applicationType(applicationType);
    }

    public String getApplicationPageId() {
        return realmGet$applicationPageId();
    }

    public void setApplicationPageId(String applicationPageId) {
        this.realmSet$applicationPageId(applicationPageId);
    }

    @Override
    public String realmGet$applicationPageId() {
        return applicationPageId;
    }

    @Override
    public String realmGet$applicationType() {
        return applicationType;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isVisible() {
        return isVisible;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$applicationPageId(String value) {
        this.applicationPageId = value;
    }

    @Override
    public void realmSet$applicationType(String value) {
        this.applicationType = value;
    }

    @Override
    public void realmSet$content(String value) {
        this.content = value;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public void realmSet$isVisible(boolean value) {
        this.isVisible = value;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }
}
