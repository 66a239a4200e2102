package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

/**
 * One day of a week: its weekday label, its date text and its index in the week (0 to 6).
 */
public class WeekDate {
    private String weekday;
    private String date;
    private int day;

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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return weekday + " " + date;
    }
}
