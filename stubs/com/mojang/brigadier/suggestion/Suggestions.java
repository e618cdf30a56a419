// Stand-in for Brigadier's Suggestions: completion texts that replace the input from getStart() on.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    /** Index in the input where the suggested texts begin. */
    public int getStart() {
        return start;
    }

    /** The suggested texts (plain strings; there is no separate Suggestion class). */
    public List<String> getList() {
        return list;
    }
}
