// Stand-in for Minecraft's GuiGraphicsExtractor: nothing is rendered; each draw call is recorded as a line of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public List<String> lines() {
        return lines;
    }

    /** Records a line that no draw call of the game stands for, such as a button. */
    public void record(String line) {
        lines.add(line);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        record(String.format("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        record(String.format("outline %d,%d %dx%d #%08X", x, y, width, height, color));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored here, whereas the game draws a drop shadow under the text
        // when it is true.
        record(String.format("text \"%s\" at %d,%d #%08X", text, x, y, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text.getString()) / 2, y, color, true);
    }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The region width and height are not recorded, though the game reads that much of the
        // texture and stretches it to the drawn width and height.
        record(String.format("image %s at %d,%d %dx%d of %dx%d%s", texture, x, y, width, height,
            textureWidth, textureHeight, missing(texture)));
    }

    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height) {
        boolean found = GuiGraphicsExtractor.class.getResource(
            "/assets/" + sprite.namespace() + "/textures/gui/sprites/" + sprite.path() + ".png") != null;
        record(String.format("sprite %s at %d,%d %dx%d%s", sprite, x, y, width, height, found ? "" : " (missing)"));
    }

    /** The game shows its missing-texture pattern for a texture that is not loaded. */
    private static String missing(Identifier texture) {
        return Minecraft.getInstance().getTextureManager().has(texture) ? "" : " (missing)";
    }
}
