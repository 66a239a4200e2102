/*
 * Plain value holder pairing a date string with an isTeach flag, with getters, setters and a
 * toString that prints both fields.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course;

public class CourseTimeBean {
    private String date;
    private boolean isTeach;

    public CourseTimeBean(String date, boolean isTeach) {
        this.date = date;
        this.isTeach = isTeach;
    }

    /**
     * Leaves date null and isTeach false until the setters are called.
     */
    public CourseTimeBean() {
    }

    public boolean isTeach() {
        return isTeach;
    }

    public void setIsTeach(boolean isTeach) {
        this.isTeach = isTeach;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "CourseTimeBean{" +
                "date='" + date + '\'' +
                ", isTeach=" + isTeach +
                '}';
    }
}
