package com.bratetix.encd.Enum;

public enum DialogTypes {

    /**
     * For simple messages (just an ok button)
     */
    OK(1),
    /**
     * For ok and cancel button
     */
    OK_CANCEL(2);

    private int typeID;

    DialogTypes(int mode) {
        this.typeID = mode;
    }

    /**
     * Returns null when no constant has the given mode, so callers must check before use.
     */
    public static DialogTypes fromInt(int mode) {

        for (DialogTypes type : DialogTypes.values()) {
            if (type.getMode() == mode)
                return type;
        }
        return null;
    }

    public int getMode() {
        return this.typeID;
    }
}
