/*
 * Groups a category name with its list of ChildClass subcategory entries.
 */
package com.daltelio.nclexeclassroom.models;

import java.util.ArrayList;

public class ParentClass {
    private String category;
    private ArrayList<ChildClass> subcatarray;

    public String getCategory() {
        return category;
    }

    /**
     * Returns the list stored by the constructor itself, so changes made through it change this
     * object.
     */
    public ArrayList<ChildClass> getSubcatarray() {
        return subcatarray;
    }

    public ParentClass(String category, ArrayList<ChildClass> subcatarray) {
        this.category = category;
        this.subcatarray = subcatarray;
    }
}
