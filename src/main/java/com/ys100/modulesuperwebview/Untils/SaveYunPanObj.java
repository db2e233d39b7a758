/*
 * Eagerly created singleton holding one mutable key, which the H5 listeners use for events from
 * the index page.
 */
package com.ys100.modulesuperwebview.Untils;

public class SaveYunPanObj {
    private static final SaveYunPanObj ourInstance = new SaveYunPanObj();

    public static SaveYunPanObj getInstance() {
        return ourInstance;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    private Object name;

    private SaveYunPanObj() {
    }
}
