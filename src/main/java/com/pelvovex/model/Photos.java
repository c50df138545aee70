/*
 * Holds one photo with an int id, an image string and a description, and only the description can
 * change after the object is created.
 */
package com.pelvovex.model;

public class Photos {

    private int id;
    private String image;
    private String description;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
