package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * One row of the navigation drawer: its text, its icon's drawable id and its row type.
 */
public class DrawerListItem implements Serializable {

    private String name;
    private int image;
    private int type;

    public DrawerListItem(String name, int image, int type) {
        this.name = name;
        this.image = image;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}
