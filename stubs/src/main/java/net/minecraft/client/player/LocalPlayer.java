// Stand-in for Minecraft's LocalPlayer: where the player stands.
package net.minecraft.client.player;

import net.minecraft.world.level.Level;

public class LocalPlayer {
    private final Level level;
    /**
     * The position is fixed when the player is created, whereas the game's player moves.
     */
    private final double x, y, z;

    public LocalPlayer(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
