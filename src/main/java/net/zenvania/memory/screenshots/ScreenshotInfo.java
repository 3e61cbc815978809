/*
 * Holds where and when a screenshot was taken, its world name, and the user's name and notes, and
 * converts these to and from a JSON object for storage. Formatting helpers build display text:
 * truncated coordinates, a readable dimension name and a fallback display name. fromJson fills any
 * missing key with a default, so partial records still load.
 */
package net.zenvania.memory.screenshots;

import com.google.gson.JsonObject;

public class ScreenshotInfo {
    private String dimension;
    private String worldName;
    private double x, y, z;
    private long timestamp;
    private String customName;
    private String notes;

    public ScreenshotInfo(String dimension, String worldName, double x, double y, double z, long timestamp, String customName, String notes) {
        this.dimension = dimension;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.timestamp = timestamp;
        this.customName = customName;
        this.notes = notes;
    }

    /**
     * Used when no name is supplied: it fills in the default name and empty notes.
     */
    public ScreenshotInfo(String dimension, String worldName, double x, double y, double z, long timestamp) {
        this(dimension, worldName, x, y, z, timestamp, getDefaultName(x, y, z), "");
    }

    public String getDimension() { return dimension; }
    /**
     * A null world name reads as "Unknown", though toJson still writes the raw field.
     */
    public String getWorldName() { return worldName != null ? worldName : "Unknown"; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public long getTimestamp() { return timestamp; }
    public String getCustomName() { return customName; }
    public String getNotes() { return notes; }
    
    public void setCustomName(String name) { this.customName = name; }
    public void setNotes(String notes) { this.notes = notes; }
    public void setDimension(String dimension) { this.dimension = dimension; }
    public void setWorldName(String worldName) { this.worldName = worldName; }

    /**
     * An empty or null custom name falls back to the default, which is the same text whatever the
     * position.
     */
    public String getDisplayName() {
        return (customName != null && !customName.isEmpty()) ? customName : getDefaultName(x, y, z);
    }

    public String getCoordinatesString() {
        // Casting truncates toward zero, so (12.9, 64.0, -3.7) gives "12, 64, -3".
        return (int) x + ", " + (int) y + ", " + (int) z;
    }

    /**
     * For example, "minecraft:the_nether" at (3.5, 64, -2.9) gives "Nether - 3, 64, -2".
     */
    public String getLocationString() {
        return getDimensionName(dimension) + " - " + getCoordinatesString();
    }

    /**
     * The coordinates are accepted but not used; the result is always "Screenshot".
     */
    public static String getDefaultName(double x, double y, double z) {
        return "Screenshot";
    }

    /**
     * Known vanilla ids map to fixed names. Any other id returns the part after the first colon,
     * so "mymod:sky" gives "sky" and "a:b:c" gives "b", and an id without a colon comes back
     * unchanged.
     */
    public static String getDimensionName(String dimensionId) {
        if (dimensionId == null) return "Unknown";
        switch (dimensionId) {
            case "minecraft:overworld": return "Overworld";
            case "minecraft:the_nether": return "Nether";
            case "minecraft:the_end": return "The End";
            case "minecraft:overworld_caves": return "Overworld Caves";
            default:
                String[] parts = dimensionId.split(":");
                return parts.length > 1 ? parts[1] : dimensionId;
        }
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("dimension", dimension);
        obj.addProperty("worldName", worldName);
        obj.addProperty("x", x);
        obj.addProperty("y", y);
        obj.addProperty("z", z);
        obj.addProperty("timestamp", timestamp);
        obj.addProperty("customName", customName);
        obj.addProperty("notes", notes);
        return obj;
    }

    /**
     * Each key is optional: a missing one defaults to the overworld, "Unknown", a zero coordinate,
     * the time of loading, or an empty name or notes.
     */
    public static ScreenshotInfo fromJson(JsonObject obj) {
        return new ScreenshotInfo(
            obj.has("dimension") ? obj.get("dimension").getAsString() : "minecraft:overworld",
            obj.has("worldName") ? obj.get("worldName").getAsString() : "Unknown",
            obj.has("x") ? obj.get("x").getAsDouble() : 0.0,
            obj.has("y") ? obj.get("y").getAsDouble() : 0.0,
            obj.has("z") ? obj.get("z").getAsDouble() : 0.0,
            obj.has("timestamp") ? obj.get("timestamp").getAsLong() : System.currentTimeMillis(),
            obj.has("customName") ? obj.get("customName").getAsString() : "",
            obj.has("notes") ? obj.get("notes").getAsString() : ""
        );
    }
}
