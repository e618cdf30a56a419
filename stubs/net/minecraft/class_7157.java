// Stand-in for Minecraft's command registry access (CommandRegistryAccess); the mod only passes it through.
package net.minecraft;

public class class_7157 {
}
