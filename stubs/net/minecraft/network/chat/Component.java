// Stand-in for Minecraft's chat text: only its plain string.
package net.minecraft.network.chat;

public interface Component {

    String getString();
}
