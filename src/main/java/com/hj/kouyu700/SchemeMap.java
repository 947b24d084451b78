/*
 * Static registry that maps the short screen names used in deep links to activity classes, read by
 * SchemeActivity. Only main_activity is registered at class load, and putScheme adds or replaces
 * entries.
 */
package com.hj.kouyu700;

import java.util.HashMap;

public class SchemeMap {

    public static final String PATH_MAIN_ACTIVITY = "main_activity";
    public static final String PATH_WEB = "web";


    private static final HashMap<String, Class<?>> sSchemeMaps = new HashMap<String, Class<?>>();
    static {
        sSchemeMaps.put(PATH_MAIN_ACTIVITY, Library.class);
    }

    public static Class<?> getScheme(String tag) {
        return sSchemeMaps.get(tag);
    }
    public static void putScheme(String schemeTag, Class<?> schemeClass) {
        sSchemeMaps.put(schemeTag, schemeClass);
    }

}
