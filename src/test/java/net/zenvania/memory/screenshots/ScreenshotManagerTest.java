/*
 * Checks the single ScreenshotManager directly: renaming, deleting, capturing a pending location
 * and falling back on missing JSON keys. Each test first calls init with its own temporary game
 * directory, then creates files there and asserts on both the manager's map and the disk.
 */
package net.zenvania.memory.screenshots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the gallery and the detail screen rest on; file names differ per test, as the manager is one. */
class ScreenshotManagerTest {
    final ScreenshotManager manager = ScreenshotManager.getInstance();

    @TempDir
    Path gameDir;

    /**
     * Creates the folder and a small file under the given name and returns it.
     */
    File screenshot(String name) throws Exception {
        File file = gameDir.resolve("screenshots").resolve(name).toFile();
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "png");
        return file;
    }

    /**
     * Only builds a path and creates nothing; the tests also use it for .png names.
     */
    File json(String name) {
        return gameDir.resolve("screenshots").resolve(name).toFile();
    }

    @Test
    void renameMovesTheMetadataAndRefusesATakenName() throws Exception {
        manager.init(gameDir.toFile());
        screenshot("r1.png");
        screenshot("taken.png");
        ScreenshotInfo info = new ScreenshotInfo("minecraft:overworld", "W", 1, 2, 3, 4);
        manager.updateInfo("r1.png", info);
        // A taken target name fails and leaves r1 in place, as the next rename from r1 shows.
        assertFalse(manager.renameFile("r1.png", "taken.png"));
        assertTrue(manager.renameFile("r1.png", "r2.png"));
        // The very same info object moves to the new key.
        assertSame(info, manager.getInfo("r2.png"));
        assertNull(manager.getInfo("r1.png"));
        assertFalse(json("r1.json").exists() || json("r1.png").exists());
        assertTrue(json("r2.json").exists() && json("r2.png").exists());
    }

    @Test
    void deleteRemovesThePngAndItsJson() throws Exception {
        manager.init(gameDir.toFile());
        screenshot("d1.png");
        manager.updateInfo("d1.png", new ScreenshotInfo("minecraft:overworld", "W", 1, 2, 3, 4));
        assertTrue(manager.deleteScreenshot("d1.png"));
        assertFalse(json("d1.png").exists() || json("d1.json").exists());
        assertNull(manager.getInfo("d1.png"));
    }

    @Test
    void onlyAPngWrittenAfterTheLocationWasSetGetsIt() throws Exception {
        manager.init(gameDir.toFile());
        // Ten seconds in the past, so this file predates setPendingLocation.
        assertTrue(screenshot("before.png").setLastModified(System.currentTimeMillis() - 10_000));
        manager.setPendingLocation("minecraft:the_end", "W", 1, 2, 3);
        manager.scheduleMetadataCreation(gameDir.toFile());
        screenshot("after.png");
        // Creation runs on its own; this polls up to 50 times at 100 ms, five seconds in all.
        for (int i = 0; i < 50 && manager.getInfo("after.png") == null; i++) Thread.sleep(100);
        assertEquals("minecraft:the_end", manager.getInfo("after.png").getDimension());
        assertTrue(json("after.json").exists());
        assertNull(manager.getInfo("before.png"));
        assertFalse(json("before.json").exists());
    }

    @Test
    void missingJsonKeysFallBack() {
        ScreenshotInfo info = ScreenshotInfo.fromJson(JsonParser.parseString("{\"x\": -3.7}").getAsJsonObject());
        assertEquals("minecraft:overworld", info.getDimension());
        assertEquals("Unknown", info.getWorldName());
        assertEquals("Screenshot", info.getDisplayName());
        assertEquals("", info.getNotes());
        // "-3" is -3.7 cut toward zero; the missing y and z read as 0.
        assertEquals("Overworld - -3, 0, 0", info.getLocationString());
        // An unknown id shows the part after the colon.
        assertEquals("sky", ScreenshotInfo.getDimensionName("mymod:sky"));
    }
}
