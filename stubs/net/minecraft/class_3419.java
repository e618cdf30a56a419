// Stand-in for Minecraft's sound category (SoundCategory).
package net.minecraft;

/**
 * Only the master category exists here; the game defines several more.
 */
public enum class_3419 {
    /** Master. */
    field_15247,
}
