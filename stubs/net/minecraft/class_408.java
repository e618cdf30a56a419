// Stand-in for Minecraft's chat screen (ChatScreen): the mod only checks whether it is open.
package net.minecraft;

public class class_408 {
}
