package com.qualatec.cloudbaby_p.ui.communicate.splash;

/**
 * One tile of the class menu: its icon, which also tells MenuClickResponse where it leads, and
 * its title.
 */
public class MenuItem {
    private int iconId;
    private String title;

    public MenuItem(int iconId, String title) {
        this.iconId = iconId;
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
