/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.elsator.apps.kidoku;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.elsator.apps.kidoku.permission.C2D_MESSAGE";
    }
}
