/*
 * Holds a permission name string as a compile-time constant so code can reference it.
 */
package com.BrimeDex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.BrimeDex.permission.C2D_MESSAGE";
    }
}
