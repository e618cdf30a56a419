// Stand-in for Minecraft's text formatting (Formatting).
package net.minecraft;

public enum class_124 {
    /** Green. */
    field_1060,
    /** Red. */
    field_1061,
    /** Yellow. */
    field_1054,
    /** Blue. */
    field_1078,
    /** Underline. */
    field_1073,
}
