package com.jetbrains.ls;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date format of licence-server documents, one per thread since date formats are not thread-safe.
 */
public final class DateFormats {
    /**
     * Locale.US keeps the output the same whatever the default locale is. Z writes the zone offset
     * as +hhmm.
     */
    private static final ThreadLocal<DateFormat> formats =
        ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US));

    private DateFormats() {
    }

    /**
     * Returns the calling thread's own instance, so don't pass it to another thread.
     */
    public static DateFormat get() {
        return formats.get();
    }
}
