// Stand-in for Minecraft's Gui: the screen shown over the game, at the GUI size.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    public final int width, height;
    private Screen screen;

    public Gui(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Screen screen() {
        return screen;
    }

    /** As the game does: the old screen is removed, and no screen outside a world is the title screen. */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        if (screen == null && Minecraft.getInstance().level == null) screen = new TitleScreen();
        this.screen = screen;
        if (screen != null) screen.init(width, height);
    }
}
