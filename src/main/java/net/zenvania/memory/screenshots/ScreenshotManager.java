/*
 * Keeps location metadata for each screenshot in a concurrent map keyed by PNG file name, and
 * mirrors every entry as a JSON sidecar next to the PNG in the game's screenshots folder. init
 * sets the folder and loads every existing sidecar. setPendingLocation captures the player's
 * position, and scheduleMetadataCreation later hands it to one background thread, which finds the
 * newest PNG and records it. Update, rename and delete keep the map and the sidecars in step.
 * Until init runs the folder is null, so the methods that touch files return early or write
 * nothing to disk.
 */
package net.zenvania.memory.screenshots;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.awt.Desktop;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.zenvania.memory.MemoryMod;

public class ScreenshotManager {
    /**
     * Single shared instance, so the game hooks and the screenshot screens read and write the same
     * map.
     */
    private static final ScreenshotManager INSTANCE = new ScreenshotManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Map<String, ScreenshotInfo> metadata = new ConcurrentHashMap<>();
    /**
     * One daemon thread runs the metadata searches in order, off the caller's thread, and does not
     * keep the JVM alive at exit.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread t = new Thread(task, "MemoryMod-ScreenshotIO");
        t.setDaemon(true);
        return t;
    });

    private File screenshotsDir;
    /**
     * Volatile so that a location written on one thread is seen by the thread that later calls
     * scheduleMetadataCreation.
     */
    private volatile PendingLocation pendingLocation;

    private record PendingLocation(String dimension, String worldName,
                                    double x, double y, double z) {}

    public static ScreenshotManager getInstance() {
        return INSTANCE;
    }

    public File getScreenshotsDir() {
        return screenshotsDir;
    }

    public void init(File gameDir) {
        this.screenshotsDir = new File(gameDir, "screenshots");
        loadAllMetadata();
    }

    /**
     * Snapshot the player's current location so it can be attached to the next screenshot.
     */
    public void setPendingLocation(String dimension, String worldName, double x, double y, double z) {
        this.pendingLocation = new PendingLocation(dimension, worldName, x, y, z);
    }

    /**
     * Schedule a delayed check to find the newly saved PNG and attach metadata.
     */
    public void scheduleMetadataCreation(File gameDir) {
        // The location is read into a local and then cleared, so each capture is attached to at
        // most one screenshot; a call with no pending location does nothing.
        PendingLocation loc = this.pendingLocation;
        if (loc == null) return;
        this.pendingLocation = null;

        // Accept files modified up to 2 seconds before now.
        long beforeTimestamp = System.currentTimeMillis() - 2000;
        // Scans run 0.5 s, 1.5 s and 2.5 s after this call, because the sleep follows each failed
        // scan.
        executor.schedule(() -> {
            try {
                // Resolves the folder from the gameDir argument, not from the screenshotsDir field
                // set in init.
                File sd = new File(gameDir, "screenshots");
                // Retry up to 3 times, one second apart
                for (int attempt = 0; attempt < 3; attempt++) {
                    File[] files = sd.listFiles((d, n) -> n.endsWith(".png"));
                    // listFiles returns null for a missing or unreadable folder; treating that as
                    // empty lets the retry loop continue.
                    if (files == null) files = new File[0];

                    File newest = null;
                    for (File f : files) {
                        // Files older than the cutoff are skipped; among the rest the latest
                        // lastModified wins, and on a tie the file listed first is kept.
                        if (f.lastModified() < beforeTimestamp) continue;
                        if (newest == null || f.lastModified() > newest.lastModified()) {
                            newest = f;
                        }
                    }

                    if (newest != null) {
                        String name = newest.getName();
                        // An existing entry is never overwritten, and the task still returns here
                        // without retrying.
                        if (!metadata.containsKey(name)) {
                            ScreenshotInfo info = new ScreenshotInfo(
                                loc.dimension(), loc.worldName(), loc.x(), loc.y(), loc.z(),
                                newest.lastModified()
                            );
                            metadata.put(name, info);
                            saveInfoJson(name, info);
                            MemoryMod.LOGGER.info("Saved metadata for screenshot: {} ({}, {}, {})",
                                name, loc.x(), loc.y(), loc.z());
                        }
                        return;
                    }

                    // File not yet visible → wait and retry
                    Thread.sleep(1000);
                }
                MemoryMod.LOGGER.warn("Could not find new screenshot PNG after 3 attempts");
            } catch (Exception e) {
                MemoryMod.LOGGER.warn("Failed to create screenshot metadata", e);
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    public ScreenshotInfo getInfo(String filename) {
        return metadata.get(filename);
    }

    /**
     * Replaces both the map entry and the sidecar; the map is updated even when no sidecar can be
     * written.
     */
    public void updateInfo(String filename, ScreenshotInfo info) {
        metadata.put(filename, info);
        saveInfoJson(filename, info);
    }

    public void removeInfo(String filename) {
        metadata.remove(filename);
        deleteInfoJson(filename);
    }

    /**
     * List all PNG screenshot files, sorted by last modified date descending (newest first).
     */
    public List<File> getScreenshotFiles() {
        // The comparator puts the larger timestamp first, so the newest file comes first.
        if (screenshotsDir == null || !screenshotsDir.exists()) return Collections.emptyList();
        File[] files = screenshotsDir.listFiles((d, name) -> name.endsWith(".png"));
        if (files == null) return Collections.emptyList();
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        fileList.sort((f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        return fileList;
    }

    /**
     * Rename a screenshot file and its associated JSON metadata.
     */
    public boolean renameFile(String oldName, String newName) {
        if (screenshotsDir == null) return false;
        File oldPng = new File(screenshotsDir, oldName);
        File newPng = new File(screenshotsDir, newName);
        // Refuses to rename when the source is missing or the target already exists, so no file is
        // overwritten.
        if (!oldPng.exists() || newPng.exists()) return false;
        if (!oldPng.renameTo(newPng)) return false;

        // Move metadata
        ScreenshotInfo info = metadata.remove(oldName);
        // Metadata moves only when the old name had an entry; the old sidecar is deleted in either
        // case.
        if (info != null) {
            metadata.put(newName, info);
            saveInfoJson(newName, info);
        }
        deleteInfoJson(oldName);
        return true;
    }

    /**
     * Delete a screenshot and its metadata.
     */
    public boolean deleteScreenshot(String filename) {
        if (screenshotsDir == null) return false;
        File file = new File(screenshotsDir, filename);
        // The metadata and the sidecar are dropped before the PNG is touched; the result reports
        // only whether the PNG existed and was deleted.
        metadata.remove(filename);
        deleteInfoJson(filename);
        return file.exists() && file.delete();
    }

    /**
     * Open the screenshots folder in the system file explorer.
     */
    public void openScreenshotsFolder() {
        if (screenshotsDir != null && screenshotsDir.exists()) {
            try {
                // Exceptions, for example when desktop actions are unsupported, are logged and not
                // rethrown.
                Desktop.getDesktop().open(screenshotsDir);
            } catch (Exception e) {
                MemoryMod.LOGGER.warn("Failed to open screenshots folder", e);
            }
        }
    }

    private File getJsonFile(String pngFilename) {
        if (screenshotsDir == null) return null;
        // String.replace changes every ".png" in the name, so "shot.png" maps to "shot.json" and
        // "a.png.png" maps to "a.json.json".
        String jsonName = pngFilename.replace(".png", ".json");
        return new File(screenshotsDir, jsonName);
    }

    private void saveInfoJson(String pngFilename, ScreenshotInfo info) {
        File jsonFile = getJsonFile(pngFilename);
        if (jsonFile == null) return;
        // FileWriter truncates any existing sidecar before Gson writes the pretty-printed object.
        try (Writer writer = new FileWriter(jsonFile)) {
            GSON.toJson(info.toJson(), writer);
        } catch (Exception e) {
            MemoryMod.LOGGER.warn("Failed to save metadata JSON for {}", pngFilename, e);
        }
    }

    private void deleteInfoJson(String pngFilename) {
        File jsonFile = getJsonFile(pngFilename);
        if (jsonFile != null && jsonFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            jsonFile.delete();
        }
    }

    private void loadAllMetadata() {
        if (screenshotsDir == null || !screenshotsDir.exists()) return;
        File[] jsonFiles = screenshotsDir.listFiles((d, name) -> name.endsWith(".json"));
        if (jsonFiles == null) return;
        for (File jsonFile : jsonFiles) {
            // Reverses the sidecar mapping ("shot.json" becomes "shot.png"); a sidecar loads even
            // when no matching PNG exists.
            String pngName = jsonFile.getName().replace(".json", ".png");
            try (Reader reader = new FileReader(jsonFile)) {
                JsonObject obj = GSON.fromJson(reader, JsonObject.class);
                // Gson yields null for an empty file, and that case is skipped without a warning.
                if (obj != null) {
                    metadata.put(pngName, ScreenshotInfo.fromJson(obj));
                }
            } catch (Exception e) {
                MemoryMod.LOGGER.warn("Failed to load metadata JSON: {}", jsonFile.getName(), e);
            }
        }
        MemoryMod.LOGGER.info("Loaded {} screenshot metadata entries", metadata.size());
    }

}
