/*
 * Declares a realmGet$ and realmSet$ pair for each field of an appointment record: service type,
 * date, time, status, medical file number, location and id. All seven are held as String.
 */
package io.realm;

public interface AppointmentObjectRealmProxyInterface {
    public String realmGet$visitServiceType();
    public void realmSet$visitServiceType(String value);
    public String realmGet$appDate();
    public void realmSet$appDate(String value);
    public String realmGet$appTime();
    public void realmSet$appTime(String value);
    public String realmGet$appointmentStatus();
    public void realmSet$appointmentStatus(String value);
    public String realmGet$medicalFileNo();
    public void realmSet$medicalFileNo(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
}
