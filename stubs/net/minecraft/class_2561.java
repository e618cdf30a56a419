// Stand-in for Minecraft's chat text (Text).
package net.minecraft;

public interface class_2561 {
    /** The plain text with its siblings. */
    String getString();

    class_5250 method_27661();

    /** A literal text. */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** Text.of. */
    static class_2561 method_30163(String string) {
        return new class_5250(string);
    }
}
