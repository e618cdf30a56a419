// Stand-in for Brigadier's StringReader: a cursor over the typed command text.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    /**
     * Brigadier's own StringReader has no constructor taking a starting cursor.
     */
    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
