package com.bratetix.encd.object;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user as the identity server's userinfo endpoint describes it. JSON "sub" fills
 * userId; name, role and patientType use their field names as keys. Not stored.
 */
public class UserinfoObject {

    @SerializedName("sub")
    private String userId;
    private String name;
    private String role;
    /**
     * A PatientTypes value.
     */
    private int patientType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getPatientType() {
        return patientType;
    }

    public void setPatientType(int patientType) {
        this.patientType = patientType;
    }
}
