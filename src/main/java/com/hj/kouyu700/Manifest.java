/*
 * Holds the app's permission names as string constants, so code can refer to them without
 * repeating the text.
 */
package com.hj.kouyu700;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.hj.kouyu700.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hj.kouyu700.permission.MIPUSH_RECEIVE";
        public static final String kouyu700 = "getui.permission.GetuiService.com.hj.kouyu700";
    }
}
