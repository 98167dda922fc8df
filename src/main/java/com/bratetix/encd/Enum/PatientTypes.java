/*
 * Maps the stored integer codes 1 to 3 to patient kinds; fromInt scans every constant and returns
 * null when no constant carries the given code.
 */
package com.bratetix.encd.Enum;

public enum PatientTypes
{

    NCD(1),
    NON_NCD(2),
    NON_BRATETIX(3);

    private int typeID;

    PatientTypes(int value)
    {
        this.typeID = value;
    }

    public static PatientTypes fromInt(int value)
    {
        for (PatientTypes type : PatientTypes.values())
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        return null;
    }

    public int getValue()
    {
        return this.typeID;
    }
}
