/*
 * Shared entry point whose initializer does nothing; it holds the mod id and logger and turns a
 * path into an identifier under that id.
 */
package net.zenvania.memory;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryMod implements ModInitializer {
	public static final String MOD_ID = "memorymod";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
	}

	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
