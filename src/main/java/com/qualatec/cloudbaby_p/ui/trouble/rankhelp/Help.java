/*
 * Value holder for one help entry, made of a description text, a drawable resource id and a
 * display name.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rankhelp;

public class Help {

    public int iconId = 0;
    public String desc = "";
    public String name;

    public Help(String desc , int iconId,String name){
        this.desc = desc;
        this.iconId = iconId;
        this.name = name;
    }

}
