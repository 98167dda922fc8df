/*
 * Realm-persisted health tip keyed by an int id, with an application type and page, a name,
 * content text and two flags, isVisible and isSoundPlaying. Accessors forward to
 * realmGet$/realmSet$, so managed instances go through Realm's proxy to the stored row. Both flags
 * are ordinary columns, so a sound-playing state set on a managed tip is saved with the row.
 */
package com.bratetix.encd.object;

import io.realm.HealthTipObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class HealthTipObject extends RealmObject implements HealthTipObjectRealmProxyInterface {

    /**
     * Int primary key: Realm keeps one row per id, so two tips sharing an id cannot both be stored
     * as separate rows.
     */
    @PrimaryKey
    private int id;
    private String  applicationType ;
    private String  applicationPage ;
    private String name;
    private String content;
    private boolean isVisible;
    /**
     * Never set by the constructor, so a new tip starts with the Java default of false.
     */
    private boolean isSoundPlaying;

    public HealthTipObject() {
        // On a proxy instance, the object context is injected before the realmSet$ call below uses
        // the proxy's row state.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Tips start hidden until setVisible(true) is called.
        realmSet$isVisible(false);
    }

    public boolean isVisible() {
        return realmGet$isVisible();
    }

    /**
     * Only this setter returns this; the others return void, so only visibility can be chained.
     */
    public HealthTipObject setVisible(boolean visible) {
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

    public String getApplicationPage() {
        return realmGet$applicationPage();
    }

    public void setApplicationPage(String applicationPage) {
        this.realmSet$applicationPage(applicationPage);
    }

    public String getApplicationType() {
        return realmGet$applicationType();
    }

    public void setApplicationType(String applicationType) {
        this.realmSet$applicationType(applicationType);
    }

    public boolean isSoundPlaying() {
        return realmGet$isSoundPlaying();
    }

    /**
     * On a managed tip this is a write like any other setter, so it has to run inside a Realm
     * write transaction.
     */
    public void setSoundPlaying(boolean soundPlaying) {
        this.realmSet$isSoundPlaying(soundPlaying);
    }

    @Override
    public String realmGet$applicationPage() {
        return applicationPage;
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
    public boolean realmGet$isSoundPlaying() {
        return isSoundPlaying;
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
    public void realmSet$applicationPage(String value) {
        this.applicationPage = value;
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
    public void realmSet$isSoundPlaying(boolean value) {
        this.isSoundPlaying = value;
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
