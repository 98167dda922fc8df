package com.bratetix.encd.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored frequently asked question keyed by id. Read from JSON with the keys "id", "question" and
 * "answer"; visible only records whether the answer is shown and starts false.
 */
public class PopularQuestionObject extends RealmObject {

    @PrimaryKey
    private int id;
    private String question;
    private String answer;
    private boolean visible;

    public PopularQuestionObject() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
