/*
 * Client entry point that hands the game directory to the screenshot manager singleton, or logs an
 * error when the client or its directory is unavailable.
 */
package net.zenvania.memory;

import net.zenvania.memory.screenshots.ScreenshotManager;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;

public class MemoryModClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		Minecraft mc = Minecraft.getInstance();
		// Both checks run first so init never receives a null directory; the error log still shows
		// which of the two was null.
		if (mc != null && mc.gameDirectory != null) {
			// Initialize Screenshot Manager
			ScreenshotManager.getInstance().init(mc.gameDirectory);
			MemoryMod.LOGGER.info("MemoryMod initialized, screenshots dir: {}", mc.gameDirectory);
		} else {
			MemoryMod.LOGGER.error("MemoryMod failed to init: mc={}, gameDir={}", mc, mc != null ? mc.gameDirectory : null);
		}
	}
}
