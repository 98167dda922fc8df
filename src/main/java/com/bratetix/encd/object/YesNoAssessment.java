/*
 * Realm-persisted record of one completed yes/no assessment, keyed by assessmentID. It holds the
 * answered questions as a RealmList of YesNoQuestionObject, plus a result text, an emoji drawable,
 * a date string, a visibility flag and a username, all through plain getters and setters.
 */
package com.bratetix.encd.object;

import androidx.annotation.DrawableRes;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class YesNoAssessment extends RealmObject {

	/**
	 * Realm primary key, so no two stored assessments may share this value.
	 */
	@PrimaryKey
	private int assessmentID;

	/**
	 * Kept as a Realm relation, so each question is stored as its own YesNoQuestionObject row
	 * under that object's own primary key.
	 */
	private RealmList<YesNoQuestionObject> questionsList;
	private String result;
	@DrawableRes
	private int emoji;
	private String date;
	private boolean visible;
	private String username;

	public int getAssessmentID() {
		return assessmentID;
	}

	public void setAssessmentID(int assessmentID) {
		this.assessmentID = assessmentID;
	}

	public RealmList<YesNoQuestionObject> getQuestionsList() {
		return questionsList;
	}

	public void setQuestionsList(RealmList<YesNoQuestionObject> questionsList) {
		this.questionsList = questionsList;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getEmoji() {
		return emoji;
	}

	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
