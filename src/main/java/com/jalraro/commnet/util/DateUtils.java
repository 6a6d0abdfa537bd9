package com.jalraro.commnet.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * Rewrites a date from one pattern to another, e.g. "2015-03-07" from "yyyy-MM-dd" to
     * "dd MMM yyyy" gives "07 Mar 2015". A date that does not match fromPattern comes back as it is.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(toPattern, Locale.getDefault())
                    .format(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
