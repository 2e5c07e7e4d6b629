/*
 * Enum pairing each proportional dimension with an int code, plus a reverse lookup from that code.
 */
package com.elvaria.android.model.utils;

public enum ProportionalDimension {
    WIDTH(0),
    HEIGHT(1),
    UNKNOWN(-1);

    private final int value;
    private ProportionalDimension(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * This overloads the built-in valueOf(String) with an int parameter; valueOf(1) gives HEIGHT
     * and an unmatched code such as 5 gives UNKNOWN.
     */
    public static ProportionalDimension valueOf(int value) {
        ProportionalDimension dimension = UNKNOWN;

        for(ProportionalDimension pdimension : ProportionalDimension.values()) {
            if(pdimension.value == value) {
                dimension = pdimension;
                break;
            }
        }

        return dimension;
    }
};
