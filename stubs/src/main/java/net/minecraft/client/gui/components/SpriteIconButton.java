// Stand-in for Minecraft's SpriteIconButton: a button that shows a sprite from the mods' textures/gui/sprites.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class SpriteIconButton extends Button {
    private final Identifier sprite;
    private final int spriteWidth, spriteHeight;

    SpriteIconButton(int width, Component message, OnPress onPress, Identifier sprite, int spriteWidth, int spriteHeight) {
        super(0, 0, width, 20, message, onPress);
        this.sprite = sprite;
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
    }

    public static Builder builder(Component message, OnPress onPress, boolean iconOnly) {
        // The iconOnly flag is ignored here; in the game it gives a button that shows only the
        // sprite, without its label.
        return new Builder(message, onPress);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The label is recorded even for a button built as icon-only.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x + (width - spriteWidth) / 2,
            y + (height - spriteHeight) / 2, spriteWidth, spriteHeight);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int width = 150;
        private Identifier sprite;
        private int spriteWidth, spriteHeight;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder sprite(Identifier sprite, int spriteWidth, int spriteHeight) {
            this.sprite = sprite;
            this.spriteWidth = spriteWidth;
            this.spriteHeight = spriteHeight;
            return this;
        }

        /** The stand-in shows no tooltips; the label stands in the render output instead. */
        public Builder withTootip() {
            return this;
        }

        public SpriteIconButton build() {
            return new SpriteIconButton(width, message, onPress, sprite, spriteWidth, spriteHeight);
        }
    }
}
