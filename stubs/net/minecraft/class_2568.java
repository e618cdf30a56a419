// Stand-in for Minecraft's hover event (HoverEvent).
package net.minecraft;

public record class_2568(class_5247 action, Object value) {
    /** Hover action. */
    public static class class_5247 {
        /** Show text. */
        public static final class_5247 field_24342 = new class_5247();
    }
}
