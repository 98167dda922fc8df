/*
 * Realm-persisted single yes/no question keyed by id, holding the question text, the chosen answer
 * in isYes and whether any answer has been given in hasAnswer.
 */
package com.bratetix.encd.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class YesNoQuestionObject extends RealmObject {

	@PrimaryKey
	private int id;
	private String question;
	private boolean isYes;
	private boolean hasAnswer;

	/**
	 * Realm needs a public no-argument constructor to build instances when reading them back.
	 */
	public YesNoQuestionObject(){}

	/**
	 * Starts unanswered whatever isYes is, so isYes alone does not separate an unanswered question
	 * from a No.
	 */
	public YesNoQuestionObject(int id, String question, boolean isYes){
		this.question = question;
		this.isYes = isYes;
		this.id = id;
		this.hasAnswer = false;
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

	public boolean isYes() {
		return isYes;
	}

	/**
	 * Leaves hasAnswer untouched; that flag is set separately.
	 */
	public void setYes(boolean yes) {
		isYes = yes;
	}

	public boolean isHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(boolean hasAnswer) {
		this.hasAnswer = hasAnswer;
	}
}
