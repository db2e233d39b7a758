/*
 * Event object carrying one change flag, set by the constructor and changeable later through the
 * setter.
 */
package com.ys100.modulelib.model;

public class TableBarEvent {
    private boolean isChange;

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public TableBarEvent(boolean change) {
        isChange = change;
    }
}
