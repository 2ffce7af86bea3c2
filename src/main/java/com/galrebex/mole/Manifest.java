/*
 * Holds the package-qualified C2D_MESSAGE permission name as a string constant.
 */
package com.galrebex.mole;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.galrebex.mole.permission.C2D_MESSAGE";
    }
}
