// Stand-in for the maker's utils library (com.glt.aquarius.utils), written from the app's calls.
package com.glt.aquarius.utils;

public final class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean notEmpty(String value) {
        return !isEmpty(value);
    }
}
