/*
 * Stand-in for dauroi.photoeditor's DateTimeUtils, part of an outside photo-editor library that
 * no registry serves: the current local date and time as text.
 */
package dauroi.photoeditor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * For example "2026-12-18 01:30:05".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
