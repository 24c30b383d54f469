/*
 * Holds the app's custom permission name as a string constant.
 */
package com.bradatra.app.ymt;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bradatra.app.ymt.permission.JPUSH_MESSAGE";
    }
}
