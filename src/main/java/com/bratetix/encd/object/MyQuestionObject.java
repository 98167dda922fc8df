package com.bratetix.encd.object;

import io.realm.RealmObject;

/**
 * One stored entry of the user's questions thread: its text and its type, "question" or
 * "answer". Read from JSON with the keys "text" and "type".
 */
public class MyQuestionObject extends RealmObject {

    private String text;
    private String type;

    /**
     * Realm and Gson need a public no-argument constructor to create instances.
     */
    public MyQuestionObject() {
    }

    public MyQuestionObject(String text, String type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
