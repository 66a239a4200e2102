/*
 * A GregorianCalendar in the default time zone, set to a given instant, with fixed paging years
 * and checks of its day against today.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One day of the month calendars, with the years that the calendars page through.
 */
public class LunarCalendar extends GregorianCalendar {

    private static final int MIN_YEAR = 2000;
    private static final int MAX_YEAR = 2100;

    public LunarCalendar(long millis) {
        setTimeInMillis(millis);
    }

    public static int getMinYear() {
        return MIN_YEAR;
    }

    public static int getMaxYear() {
        return MAX_YEAR;
    }

    public int getGregorianDate(int field) {
        return get(field);
    }

    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        // Year plus day of year is compared, not the full time, so any hour of the current day
        // counts as today.
        return get(YEAR) == now.get(YEAR) && get(DAY_OF_YEAR) == now.get(DAY_OF_YEAR);
    }

    /**
     * A day after today.
     */
    public boolean isFuture() {
        Calendar now = Calendar.getInstance();
        // The year test decides first. For example, January 1 next year is future, and December 31
        // last year is not.
        return get(YEAR) > now.get(YEAR) || get(YEAR) == now.get(YEAR) && get(DAY_OF_YEAR) > now.get(DAY_OF_YEAR);
    }
}
