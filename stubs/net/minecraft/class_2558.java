// Stand-in for Minecraft's click event (ClickEvent).
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    /** Click action. */
    public enum class_2559 {
        /** Open URL. */
        field_11749,
    }
}
