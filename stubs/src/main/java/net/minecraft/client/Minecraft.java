// Stand-in for Minecraft's Minecraft: the client, with the world it is in and the global keys.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Gui gui;
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private final TextureManager textureManager = new TextureManager();

    /**
     * The game's constructor takes the whole launch configuration; this one takes only the game
     * directory and window size.
     */
    public Minecraft(File gameDirectory, int width, int height) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.gui = new Gui(width, height);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Keys that work on any screen; F2 takes a screenshot. */
    public boolean handleGlobalKeyPress(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_F2) {
            Screenshot.grab(this, true);
            return true;
        }
        return false;
    }

    /** Enters a world, singleplayer or on a server, with the player standing in it and no screen open. */
    public void enterWorld(IntegratedServer server, ServerData serverData, ClientLevel level, LocalPlayer player) {
        this.singleplayerServer = server;
        this.currentServer = serverData;
        this.level = level;
        this.player = player;
        gui.setScreen(null);
    }
}
