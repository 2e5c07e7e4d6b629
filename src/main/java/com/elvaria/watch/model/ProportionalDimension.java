/*
 * Maps integer codes to width, height or unknown; the int valueOf scans all constants and returns
 * UNKNOWN for an unmatched code, such as 5, instead of throwing.
 */
package com.elvaria.watch.model;

public enum ProportionalDimension {
    WIDTH(0),
    HEIGHT(1),
    UNKNOWN(-1);

    private final int value;

    ProportionalDimension(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ProportionalDimension valueOf(int value) {
        for(ProportionalDimension proportionalDimension : values()) {
            if(proportionalDimension.value == value) {
                return proportionalDimension;
            }
        }
        return UNKNOWN;
    }
}
