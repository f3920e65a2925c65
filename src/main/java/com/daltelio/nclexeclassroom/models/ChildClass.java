/*
 * Holds one subcategory entry: its name, numeric id and a count, set only by the constructor and
 * read through getters.
 */
package com.daltelio.nclexeclassroom.models;

public class ChildClass {

    private String subcategory;
    private int subcatid;
    private int count;

    public String getSubcategory() {
        return subcategory;
    }

    public int getCount() {
        return count;
    }

    public int getSubcatid() {
        return subcatid;
    }

    /**
     * Arguments go in the order name, id, count.
     */
    public ChildClass(String subcategory, int subcatid,int count) {
        this.subcategory = subcategory;
        this.subcatid = subcatid;
        this.count = count;
    }
}
