/*
 * Hooks the client's global key handling just before it grabs a screenshot. It records the
 * player's dimension, the world or server name and the position into the screenshot manager, then
 * schedules metadata creation for the game directory. Without both a player and a level, nothing
 * is recorded and only a warning is logged.
 */
package net.zenvania.memory.mixin;

import net.zenvania.memory.MemoryMod;
import net.zenvania.memory.screenshots.ScreenshotManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public class MinecraftMixin {
    
    /**
     * Shift BEFORE runs this ahead of the Screenshot.grab call, so the position stored is the one
     * at the moment of the key press.
     */
    @Inject(
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Screenshot;grab(Lnet/minecraft/client/Minecraft;Z)V", shift = At.Shift.BEFORE),
        method = "handleGlobalKeyPress"
    )
    private void memorymod$captureScreenshotLocation(CallbackInfoReturnable<Boolean> cir) {
        Minecraft self = (Minecraft)(Object)this;
        if (self.player != null && self.level != null) {
            Identifier dimId = self.player.level().dimension().identifier();
            String worldName = "Unknown";
            
            // Lookup failures are swallowed so a screenshot is never blocked; in that case the
            // name stays "Unknown".
            try {
                // Try to get world name from integrated server (singleplayer)
                if (self.isLocalServer() && self.getSingleplayerServer() != null) {
                    worldName = self.getSingleplayerServer().getWorldData().getLevelName();
                } else {
                    ServerData serverData = self.getCurrentServer();
                    if (serverData != null) {
                        worldName = serverData.name;
                    }
                }
            } catch (Exception e) {
                // Ignore
            }

            double px = self.player.getX();
            double py = self.player.getY();
            double pz = self.player.getZ();
            
            MemoryMod.LOGGER.info("Capturing screenshot location: {} {} [{}, {}, {}]", dimId, worldName, px, py, pz);
            
            // On each press the pending location is set first and metadata creation is scheduled
            // second.
            ScreenshotManager.getInstance().setPendingLocation(
                dimId.toString(), worldName, px, py, pz
            );
            
            ScreenshotManager.getInstance().scheduleMetadataCreation(self.gameDirectory);
        } else {
            MemoryMod.LOGGER.warn("Cannot capture screenshot location: player={}, level={}", self.player, self.level);
        }
    }
}
