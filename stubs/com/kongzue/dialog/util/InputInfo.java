/**
 * Stand-in for Kongzue Dialog v2's InputInfo (library not served by any registry): the settings of
 * the text field of {@link com.kongzue.dialog.v2.InputDialog} (maximum length and input type), with
 * fluent setters.
 */
package com.kongzue.dialog.util;

public class InputInfo {
    private int maxLength;
    private int inputType;

    /** Maximum number of characters the field accepts; 0 or less means no limit. */
    public InputInfo setMAX_LENGTH(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /** An {@link android.text.InputType} value for the field; 0 keeps the field's default. */
    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getMAX_LENGTH() {
        return maxLength;
    }

    public int getInputType() {
        return inputType;
    }
}
