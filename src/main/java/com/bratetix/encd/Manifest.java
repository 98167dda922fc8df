/*
 * Holds the C2D_MESSAGE permission name as a constant string for code that references it.
 */
package com.bratetix.encd;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.bratetix.encd.permission.C2D_MESSAGE";
    }

}
