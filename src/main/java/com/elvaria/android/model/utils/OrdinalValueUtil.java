/*
 * Adds an English ordinal suffix to a string that is a non-negative whole number and returns any
 * other input unchanged.
 */
package com.elvaria.android.model.utils;

import android.text.TextUtils;

public class OrdinalValueUtil {
    public static String getOrdinalValue(String value) {
        int i;

        if(!TextUtils.isEmpty(value)) {
            if(TextUtils.isDigitsOnly(value)) {
                // -1 stands for a parse failure; a digit string too large for an int leaves i at
                // -1, so the value comes back with no suffix.
                i = -1;

                try {
                    i = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }

                if (i >= 0) {
                    int last2Digits = i % 100;
                    int lastDigit = i % 10;

                    // The tens digit is 1 when this difference is 10. For 112: 12 - 2 = 10, giving
                    // "112th". For 23: 23 - 3 = 20, so the switch gives "23rd".
                    if(last2Digits - lastDigit == 10) {
                        value += "th";
                    }
                    else {
                        switch (lastDigit) {
                            case 1:
                                value += "st";
                                break;
                            case 2:
                                value += "nd";
                                break;
                            case 3:
                                value += "rd";
                                break;
                            default:
                                value += "th";
                        }
                    }
                }
            }
        }

        return value;
    }
}
