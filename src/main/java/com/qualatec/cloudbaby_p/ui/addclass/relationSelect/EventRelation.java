/*
 * Carries the name of a chosen relation. WriteInfoActivity receives it over EventBus and shows it
 * with the prefix 孩子.
 */
package com.qualatec.cloudbaby_p.ui.addclass.relationSelect;

public class EventRelation {
    private String name;

    public EventRelation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
