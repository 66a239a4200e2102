/*
 * Holds one mutable string, given at construction and replaceable through its setter.
 */
package com.qualatec.cloudbaby_p.data.event;

public class ChangeCardSerial {
    private String numStr;

    public ChangeCardSerial(String info) {
        numStr = info;
    }


    public String getNumStr() {
        return numStr;
    }

    public void setNumStr(String numStr) {
        this.numStr = numStr;
    }
}
