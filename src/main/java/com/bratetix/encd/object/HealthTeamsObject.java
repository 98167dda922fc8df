/*
 * Plain, non-persisted health team record with an ID, a name and a health center id, with
 * chainable setters. getName replaces a null name with "" in the field before returning it.
 */
package com.bratetix.encd.object;

public class HealthTeamsObject {

    private int ID;
    private String Name;
    private int HealthCenterId;

    public int getID() {
        return ID;
    }

    public HealthTeamsObject setID(int ID) {
        this.ID = ID;
        return this;
    }

    public String getName() {
        if (this.Name == null) {
            this.Name = "";
        }
        return Name;
    }

    public HealthTeamsObject setName(String name) {
        this.Name = name;
        return this;
    }

    public int getHealthCenterId() {
        return HealthCenterId;
    }

    public HealthTeamsObject setHealthCenterId(int healthCenterId) {
        this.HealthCenterId = healthCenterId;
        return this;
    }
}
