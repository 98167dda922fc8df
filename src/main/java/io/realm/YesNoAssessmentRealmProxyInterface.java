/*
 * Declares paired realmGet$ and realmSet$ accessors for an assessment record: its int ID, date
 * string, username, result string, visibility flag and emoji number.
 */
package io.realm;

import com.bratetix.encd.object.YesNoQuestionObject;

public interface YesNoAssessmentRealmProxyInterface {
    public int realmGet$assessmentID();
    public void realmSet$assessmentID(int value);
    public String realmGet$date();
    public void realmSet$date(String value);
    /**
     * The questions come as a RealmList of YesNoQuestionObject, so a caller reads or replaces the
     * whole list of yes/no questions through this pair.
     */
    public RealmList<YesNoQuestionObject> realmGet$questionsList();
    public void realmSet$questionsList(RealmList<YesNoQuestionObject> value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$result();
    public void realmSet$result(String value);
    public boolean realmGet$visible();
    public void realmSet$visible(boolean value);
    public int realmGet$emoji();
    public void realmSet$emoji(int value);
}
