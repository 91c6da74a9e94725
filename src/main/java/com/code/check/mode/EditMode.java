/*
 * A singleton with no state or behaviour beyond its shared instance.
 */
package com.code.check.mode;

public class EditMode {
    private static final EditMode ourInstance = new EditMode();

    public static EditMode getInstance() {
        return ourInstance;
    }

    private EditMode() {
    }

}
