package com.bratetix.encd.object;

import io.realm.RealmObject;

/**
 * One stored entry of a patient's history: a condition name and whether the patient has it.
 * patientID tells whose history the row belongs to; it has no primary key.
 */
public class PatientHistoryItem extends RealmObject {

    private String patientID;
    private String name;
    private boolean isPatient;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public PatientHistoryItem() {
    }

    public PatientHistoryItem(String name, boolean isPatient) {
        this.name = name;
        this.isPatient = isPatient;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPatient() {
        return isPatient;
    }

    public void setPatient(boolean patient) {
        isPatient = patient;
    }
}
