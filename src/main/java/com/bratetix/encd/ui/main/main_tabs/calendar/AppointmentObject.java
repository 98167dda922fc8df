/*
 * Holds one appointment as a Realm-persisted record that can also be passed between Android
 * components as a Parcel. Every field is a String. writeToParcel writes the fields in a fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR hands each
 * incoming Parcel to that constructor.
 */
package com.bratetix.encd.ui.main.main_tabs.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AppointmentObject extends RealmObject implements Parcelable {

    /**
     * Realm treats this as the record's unique key, so two stored appointments cannot share an id.
     */
    @PrimaryKey
    private String id;
    private String appDate;
    private String appTime;
    private String appointmentStatus;
    private String medicalFileNo;
    private String visitServiceType;
    private String location;

    /**
     * Realm needs a public no-argument constructor to create managed instances, so keep this even
     * though it does nothing.
     */
    public AppointmentObject() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (id, date, time, file number, service type,
     * status, location), which differs from the field order above; swapping two reads silently
     * puts values in the wrong fields.
     */
    protected AppointmentObject(Parcel in) {
        id = in.readString();
        appDate = in.readString();
        appTime = in.readString();
        medicalFileNo = in.readString();
        visitServiceType = in.readString();
        appointmentStatus = in.readString();
        location = in.readString();

    }

    /**
     * Android uses this CREATOR to rebuild appointments from a Parcel, for example when one is
     * read back from an Intent extra.
     */
    public static final Creator<AppointmentObject> CREATOR = new Creator<AppointmentObject>() {
        @Override
        public AppointmentObject createFromParcel(Parcel in) {
            return new AppointmentObject(in);
        }

        @Override
        public AppointmentObject[] newArray(int size) {
            return new AppointmentObject[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppDate() {
        return appDate;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public String getMedicalFileNo() {
        return medicalFileNo;
    }

    public void setMedicalFileNo(String medicalFileNo) {
        this.medicalFileNo = medicalFileNo;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(String appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public String getVisitServiceType() {
        return visitServiceType;
    }

    public void setVisitServiceType(String visitServiceType) {
        this.visitServiceType = visitServiceType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAppTime() {
        return appTime;
    }

    public void setAppTime(String appTime) {
        this.appTime = appTime;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(appDate);
        parcel.writeString(appTime);
        parcel.writeString(medicalFileNo);
        parcel.writeString(visitServiceType);
        parcel.writeString(appointmentStatus);
        parcel.writeString(location);
    }
}
