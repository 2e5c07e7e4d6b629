/*
 * Custom permission name constants for the application, grouped in a nested permission class.
 */
package com.elvaria.watch;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.campusinsiders.permission.C2D_MESSAGE";
        public static final String UA_DATA = "com.campusinsiders.permission.UA_DATA";
    }
}
