/*
 * Declares the custom permission string used for push messages.
 */
package com.solvetra;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.solvetra.permission.JPUSH_MESSAGE";
    }
}
