// Stand-in for Minecraft's text style (Style): each method gives a changed copy.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_2583(class_2568 hoverEvent, class_2558 clickEvent, List<class_124> formatting, class_2960 font) {
    /** The empty style. */
    public static final class_2583 field_24360 = new class_2583(null, null, List.of(), null);

    public class_2583 method_10949(class_2568 hover) {
        return new class_2583(hover, clickEvent, formatting, font);
    }

    public class_2583 method_10958(class_2558 click) {
        return new class_2583(hoverEvent, click, formatting, font);
    }

    /**
     * Appends to a list, so two colors both stay; the game's Style replaces the earlier color.
     */
    public class_2583 method_27706(class_124 format) {
        List<class_124> formats = new ArrayList<>(formatting);
        formats.add(format);
        return new class_2583(hoverEvent, clickEvent, List.copyOf(formats), font);
    }

    public class_2583 method_27704(class_2960 fontId) {
        return new class_2583(hoverEvent, clickEvent, formatting, fontId);
    }
}
