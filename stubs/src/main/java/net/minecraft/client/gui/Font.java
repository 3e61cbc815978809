// Stand-in for Minecraft's Font: nothing is drawn, so every character is taken as 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
