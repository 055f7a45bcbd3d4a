/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.melnovex.mb.periodictable;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melnovex.mb.periodictable.permission.C2D_MESSAGE";
    }
}
