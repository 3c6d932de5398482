/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.welvatro.cjzx;

public final class Manifest {

    public final static class permission {
        public static final String JPUSH_MESSAGE = "com.welvatro.cjzx.permission.JPUSH_MESSAGE";
    }
}
