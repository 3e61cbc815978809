// Stand-in for Minecraft's TitleScreen: its title and the Friends button, placed in its own init().
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.FriendsButton;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    private FriendsButton friends;

    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        // Singleplayer, Multiplayer and the game's other buttons are absent.
        friends = addRenderableWidget(new FriendsButton(width / 2 + 104, height / 4 + 132));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.centeredText(font, title, width / 2, 30, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
