package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

/**
 * One day of a week: its weekday label and its date text.
 */
public class WeekDate {
    private String weekday;
    private String date;

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** The day's index in the week (0 to 6); nothing reads it, so it is not kept. */
    public void setDay(int day) {
    }

    @Override
    public String toString() {
        return weekday + " " + date;
    }
}
