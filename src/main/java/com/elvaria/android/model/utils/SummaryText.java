/*
 * Mutable text fragment with an accent flag. Its chained setters allow building it as new
 * SummaryText().withText(t).withAccent(true).
 */
package com.elvaria.android.model.utils;

public class SummaryText {
    public String text;
    public boolean isAccented;

    public SummaryText() {
        
    }

    public SummaryText withText(String text) {
        this.text = text;
        return this;
    }

    public SummaryText withAccent(boolean isAccent) {
        this.isAccented = isAccent;
        return this;
    }

    public boolean isEmpty() {
        // Null or whitespace-only text counts as empty.
        return text == null ? true : text.trim().length() == 0;
    }
}
