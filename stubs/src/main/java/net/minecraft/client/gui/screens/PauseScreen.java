// Stand-in for Minecraft's PauseScreen: its title and the Friends button, placed in its own init().
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.FriendsButton;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private FriendsButton friends;

    public PauseScreen() {
        super(Component.translatable("menu.game"));
    }

    @Override
    protected void init() {
        // Back to Game and the game's other buttons are absent.
        friends = addRenderableWidget(new FriendsButton(width / 2 + 4, height / 4 + 96));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
