/*
 * Holds permission name constants: the platform flashlight permission and one app-defined
 * push-receive permission.
 */
package com.example.wkevolve.act;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
        public static final String MIPUSH_RECEIVE = "com.example.wkevolve.act.permission.MIPUSH_RECEIVE";
    }
}
