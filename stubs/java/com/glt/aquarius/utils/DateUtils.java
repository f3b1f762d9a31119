// Stand-in for the maker's utils library (com.glt.aquarius.utils), written from the app's calls.
package com.glt.aquarius.utils;

import java.util.Date;

public final class DateUtils {
    public static Date now() {
        return new Date();
    }
}
