// Stand-in for Brigadier's Suggestions: the completion texts for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    /** The suggested texts (plain strings; there is no separate Suggestion class). */
    public List<String> getList() {
        return list;
    }
}
