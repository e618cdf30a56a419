// Stand-in for Minecraft's resource type (ResourceType).
package net.minecraft;

public enum class_3264 {
    /** Client resources (resource packs). */
    field_14188,
}
