/*
 * End-to-end tests that start net.minecraft.client.main.Main in a separate JVM with the test class
 * path, pointed at a fresh temporary game directory. run sends the commands on stdin, one per
 * line, and ends them with quit. It then splits the merged stdout and stderr into one chunk per
 * render. Most tests first fill the screenshots folder with PNG and JSON files, setting
 * modification times to fix the order. They then assert on the rendered text and on which files
 * remain.
 */
package net.zenvania.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the game stand-in with the mod, as the README does, in a fresh game directory
 * and types commands at it. Places are those of the 854 x 480 window.
 */
class GameTest {
    /**
     * Each command is "click x y" in window coordinates. OPEN_GALLERY at 613,262 falls inside the
     * 20x20 button at 603,252 that the first test asserts.
     */
    static final String OPEN_GALLERY = "click 613 262", VIEW = "click 274 464", DELETE = "click 376 464",
        OPEN_FOLDER = "click 478 464", BACK = "click 580 464", FIRST_CARD = "click 147 100",
        SECOND_CARD = "click 427 100", YES = "click 347 186", NO = "click 507 186", NAME = "click 634 69",
        NOTES = "click 634 130", SAVE = "click 734 412", DETAIL_DELETE = "click 678 438",
        DETAIL_OPEN_FOLDER = "click 790 438", DETAIL_BACK = "click 734 464";

    /**
     * JUnit makes a new directory for each test, so no screenshot or JSON carries over between
     * tests.
     */
    @TempDir
    Path dir;

    /** Runs the game with these commands and returns what each render printed, log lines included. */
    String[] run(String... commands) throws Exception {
        // Uses the same java binary and class path as the test, and headless AWT.
        // redirectErrorStream merges stderr into the captured output, so the WARN log lines can be
        // asserted on.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
            "net.minecraft.client.main.Main", "--gameDir", dir.toString()).redirectErrorStream(true).start();
        // Closing the writer ends stdin after "quit"; without it the child could wait for more
        // input.
        try (Writer in = new OutputStreamWriter(game.getOutputStream())) {
            in.write(String.join("\n", commands) + "\nquit\n");
        }
        // readAllBytes blocks until the child closes its output, which happens when it exits.
        String out = new String(game.getInputStream().readAllBytes());
        // A nonzero exit fails the test and prints the whole output as the message.
        assertEquals(0, game.waitFor(), out);
        // The lookbehind split keeps each "textures: N" line at the end of its own chunk. Java
        // needs a bounded lookbehind, hence \d{1,9} rather than \d+. Output after the last such
        // line becomes one more element, and a trailing empty string is dropped.
        return out.split("(?<=textures: \\d{1,9}\n)");
    }

    File file(String name) {
        // All pictures and their JSON files live in <gameDir>/screenshots.
        return dir.resolve("screenshots").resolve(name).toFile();
    }

    /** A blank picture; a higher order is newer. */
    void png(String name, int width, int height, int order) throws Exception {
        // Creates the screenshots folder before the first write; on later calls mkdirs just
        // returns false.
        file(name).getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file(name));
        // The time is 1_700_000_000_000 ms plus order minutes, so order 3 lies 180000 ms after the
        // base. setLastModified returns false when it fails, hence the assertTrue.
        assertTrue(file(name).setLastModified(1_700_000_000_000L + order * 60_000L));
    }

    void json(String name, String text) throws Exception {
        Files.writeString(file(name).toPath(), text);
    }

    String read(String name) throws Exception {
        return Files.readString(file(name).toPath());
    }

    @Test
    void titleAndPauseButtonsOpenTheGalleryAndBackReturns() throws Exception {
        // r[0] is the title screen, r[1] the gallery and r[2] the title again. After joining,
        // ESCAPE opens the game menu, whose button at 489,226 opens the gallery for r[3], and BACK
        // leads to r[4].
        String[] r = run("render", OPEN_GALLERY, "render", BACK, "render",
            "join World minecraft:overworld 0 64 0", "key ESCAPE", "click 489 226", "render", BACK, "render");
        // The 15x15 sprite sits 2 pixels inside the 20x20 button.
        assertTrue(r[0].contains("button \"Screenshots\" at 603,252 20x20\nsprite memorymod:icon/screenshot at 605,254 15x15\n"), r[0]);
        assertTrue(r[1].contains("text \"Screenshots\" at ") && r[1].contains("text \"No screenshots yet\""), r[1]);
        assertTrue(r[1].contains("button \"View\"") && r[1].contains("button \"Open Folder\"") && r[1].contains("button \"Back\""), r[1]);
        assertTrue(r[2].contains("text \"Minecraft\""), r[2]);
        assertTrue(r[3].contains("text \"Screenshots\" at "), r[3]);
        assertTrue(r[4].contains("text \"Game Menu\""), r[4]);
    }

    @Test
    void f2RecordsWhereThePlayerStoodBesideThePng() throws Exception {
        // The first F2 comes before any world is joined, so no location exists. The second comes
        // in a world and the third on a connected server. Each wait lasts over a second, so the
        // second-resolution file names differ.
        String out = String.join("", run("key F2", "wait 2100", "join Home minecraft:the_nether 10.5 64 -3.7",
            "key F2", "wait 1500", "connect Hypixel minecraft:overworld 1 2 3", "key F2", "wait 1500"));
        assertTrue(out.contains("WARN memorymod - Cannot capture screenshot location"), out);
        String[] pngs = dir.resolve("screenshots").toFile().list((d, n) -> n.endsWith(".png"));
        // Names begin with the date and time, so sorting by name gives the order of the presses.
        Arrays.sort(pngs);
        assertEquals(3, pngs.length, out);
        assertTrue(pngs[0].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.png"), pngs[0]);
        // The shot taken outside any world gets a PNG but no JSON.
        assertFalse(file(pngs[0].replace(".png", ".json")).exists());
        String home = read(pngs[1].replace(".png", ".json"));
        assertTrue(home.contains("\"dimension\": \"minecraft:the_nether\"") && home.contains("\"worldName\": \"Home\"")
            && home.contains("\"x\": 10.5") && home.contains("\"z\": -3.7") && home.contains("\"timestamp\""), home);
        assertTrue(read(pngs[2].replace(".png", ".json")).contains("\"worldName\": \"Hypixel\""));
    }

    @Test
    void metadataInTheFolderIsReadAtStartAndNamesTheCards() throws Exception {
        // a is newest and holds a name and fractional coordinates. b holds an empty object, and c
        // holds text that is not valid JSON.
        png("a.png", 10, 10, 3);
        png("b.png", 10, 10, 2);
        png("c.png", 10, 10, 1);
        json("a.json", "{\"customName\": \"Base\", \"x\": 1.9, \"y\": 2, \"z\": -3.7}");
        json("b.json", "{}");
        json("c.json", "{oops");
        String[] r = run(OPEN_GALLERY, "render");
        // Only a and b count; c's broken JSON is skipped.
        assertTrue(r[0].contains("Loaded 2 screenshot metadata entries"), r[0]);
        // Coordinates are cut toward zero, 1.9 to 1 and -3.7 to -3. Card text columns step by 280:
        // 16, 296, 576.
        assertTrue(r[0].contains("text \"Base\" at 16,159") && r[0].contains("text \"1, 2, -3\" at 16,171"), r[0]);
        // An empty object falls back to the name "Screenshot" and to 0, 0, 0.
        assertTrue(r[0].contains("text \"Screenshot\" at 296,159") && r[0].contains("text \"0, 0, 0\" at 296,171"), r[0]);
        // With no usable metadata, the card shows the file name without .png and "Unknown".
        assertTrue(r[0].contains("text \"c\" at 576,159") && r[0].contains("text \"Unknown\" at 576,171"), r[0]);
    }

    @Test
    void cardsStandThreeToARowNewestFirstAndTheirThumbnailsAreReleased() throws Exception {
        // Sizes differ on purpose; every thumbnail is asserted at 266x120 whatever its shape.
        png("old.png", 1920, 1080, 1);
        png("mid.png", 300, 500, 2);
        png("new.png", 64, 64, 3);
        png("newest.png", 854, 480, 4);
        String[] r = run(OPEN_GALLERY, "render", BACK, "render");
        // Three cards per row at x 14, 294 and 574; the fourth wraps to y 193, 157 below the first
        // row.
        assertTrue(r[0].contains("image memorymod:screenshots/newest at 14,36 266x120")
            && r[0].contains("image memorymod:screenshots/new at 294,36 266x120")
            && r[0].contains("image memorymod:screenshots/mid at 574,36 266x120")
            && r[0].contains("image memorymod:screenshots/old at 14,193 266x120"), r[0]);
        assertFalse(r[0].contains("(missing)"), r[0]);
        // Four textures stay loaded while the gallery is shown and none after BACK.
        assertTrue(r[0].endsWith("textures: 4\n") && r[1].endsWith("textures: 0\n"), r[1]);
    }

    @Test
    void aCardIsSelectedByAClickAndOpenedByViewOrADoubleClick() throws Exception {
        png("a.png", 10, 10, 2);
        png("b.png", 10, 10, 1);
        json("a.json", "{\"x\": 7, \"y\": 8, \"z\": 9}");
        // VIEW and DELETE with nothing selected change nothing (no fill in r[0]). A click on the
        // second card highlights b, VIEW opens b, and a double click on the first card opens a
        // directly.
        String[] r = run(OPEN_GALLERY, VIEW, DELETE, "render", SECOND_CARD, "render", VIEW, "render",
            DETAIL_BACK, "dclick 147 100", "render");
        assertTrue(r[0].contains("text \"Screenshots\" at ") && !r[0].contains("fill"), r[0]);
        assertTrue(r[1].contains("fill 290,32 564,183 #20FFFFFF"), r[1]);
        assertTrue(r[2].contains("text \"Name\"") && r[2].contains("text \"0, 0, 0\""), r[2]);
        assertTrue(r[3].contains("text \"Name\"") && r[3].contains("text \"7, 8, 9\""), r[3]);
        String b = read("b.json");
        // Opening b, which had no JSON, wrote one holding the default dimension and world name.
        assertTrue(b.contains("\"dimension\": \"minecraft:overworld\"") && b.contains("\"worldName\": \"Unknown\""), b);
    }

    @Test
    void deleteAsksFirstThenRemovesThePngAndItsJson() throws Exception {
        png("a.png", 10, 10, 2);
        png("b.png", 10, 10, 1);
        json("a.json", "{}");
        // NO keeps a (r[1] still draws it). The second DELETE followed by YES removes it, and b
        // moves into the first slot.
        String[] r = run(OPEN_GALLERY, FIRST_CARD, DELETE, "render", NO, "render", DELETE, YES, "render");
        assertTrue(r[0].contains("text \"Delete Screenshot?\"") && r[0].contains("button \"Yes\"")
            && r[0].contains("button \"No\""), r[0]);
        assertTrue(r[1].contains("image memorymod:screenshots/a "), r[1]);
        assertFalse(file("a.png").exists() || file("a.json").exists());
        assertTrue(file("b.png").exists());
        assertTrue(r[2].contains("image memorymod:screenshots/b at 14,36") && !r[2].contains("screenshots/a "), r[2]);
    }

    @Test
    void openFolderWarnsWithoutADesktopAndEscapeReturnsToWhereTheGalleryOpened() throws Exception {
        png("a.png", 10, 10, 1);
        // The folder button fails without a desktop, and ESCAPE goes back to the game menu it came
        // from. After "leave", the gallery opened from the title returns to the title.
        String[] r = run("join World minecraft:overworld 0 64 0", "key ESCAPE", "click 489 226", OPEN_FOLDER,
            "key ESCAPE", "render", "leave", OPEN_GALLERY, "key ESCAPE", "render");
        assertTrue(r[0].contains("WARN memorymod - Failed to open screenshots folder"), r[0]);
        assertTrue(r[0].contains("text \"Game Menu\""), r[0]);
        assertTrue(r[1].contains("text \"Minecraft\""), r[1]);
    }

    @Test
    void thePreviewFitsItsAreaAndIsNeverEnlarged() throws Exception {
        // broken.png is older than both pictures, so it is the third card, which the click at
        // 707,100 selects.
        png("big.png", 1920, 1080, 3);
        png("small.png", 100, 50, 2);
        json("big.json", "{\"x\": 5, \"y\": 6, \"z\": 7}");
        Files.writeString(file("broken.png").toPath(), "not a picture");
        assertTrue(file("broken.png").setLastModified(1_600_000_000_000L));
        String[] r = run(OPEN_GALLERY, FIRST_CARD, VIEW, "render", DETAIL_BACK, SECOND_CARD, VIEW, "render",
            DETAIL_BACK, "click 707 100", VIEW, "render");
        // The width limits the big picture: 1080 * 604 / 1920 = 339.75, drawn as 339.
        assertTrue(r[0].contains("image memorymod:detail_preview at 10,70 604x339 of 1920x1080")
            && r[0].contains("text \"5, 6, 7\" at 10,58"), r[0]);
        // Not enlarged, and centered: 262 = 10 + (604 - 100) / 2.
        assertTrue(r[1].contains("image memorymod:detail_preview at 262,215 100x50 of 100x50"), r[1]);
        assertTrue(r[2].contains("text \"Preview not available\"") && !r[2].contains("detail_preview"), r[2]);
    }

    @Test
    void saveRenamesTheFileAndKeepsNameAndNotesUnderTheNewName() throws Exception {
        png("a.png", 10, 10, 1);
        json("a.json", "{\"customName\": \"Old\"}");
        // Three backspaces clear "Old". The notes get 40 digits, a save, then Enter and "second"
        // followed by a second save.
        String[] r = run(OPEN_GALLERY, FIRST_CARD, VIEW, NAME, "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
            "type My Base!", NOTES, "type " + "0123456789".repeat(4), SAVE, NOTES, "key ENTER", "type second", SAVE,
            "render", DETAIL_BACK, "render");
        // 35 characters fill a line of the notes.
        assertTrue(r[0].contains("text \"" + "0123456789".repeat(3) + "01234\" at 628,104")
            && r[0].contains("text \"56789\" at 628,113") && r[0].contains("text \"second\" at 628,122"), r[0]);
        // The new file name comes from the custom name: "My Base!" becomes my_base_.
        assertTrue(r[1].contains("image memorymod:screenshots/my_base_ ") && r[1].contains("text \"My Base!\""), r[1]);
        assertFalse(file("a.png").exists() || file("a.json").exists());
        String saved = read("my_base_.json");
        // The stored notes keep the newline as the JSON escape \n.
        assertTrue(saved.contains("\"customName\": \"My Base!\"") && saved.contains("6789\\nsecond\""), saved);
        // A second run in the same directory reads the saved name and notes back.
        r = run(OPEN_GALLERY, FIRST_CARD, VIEW, "render");
        assertTrue(r[0].contains("text \"My Base!\" at 628,64") && r[0].contains("text \"second\" at 628,122"), r[0]);
    }

    @Test
    void saveWithAnEmptyNameKeepsTheFileName() throws Exception {
        png("a.png", 10, 10, 1);
        json("a.json", "{\"customName\": \"Old\"}");
        String[] r = run(OPEN_GALLERY, FIRST_CARD, VIEW, NAME, "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
            "render", SAVE, DETAIL_BACK, "render");
        // An empty name shows the grey hint in its place.
        assertTrue(r[0].contains("text \"Screenshot name...\" at 628,64 #FF808080"), r[0]);
        // An empty name leaves the file name as it was and stores customName as "".
        assertTrue(file("a.png").exists() && read("a.json").contains("\"customName\": \"\""));
        assertTrue(r[1].contains("text \"Screenshot\" at 16,159"), r[1]);
    }

    @Test
    void detailDeleteRemovesTheScreenshotAlsoAfterARenameAndEscapeReturnsToTheGallery() throws Exception {
        png("a.png", 10, 10, 2);
        png("b.png", 10, 10, 1);
        json("a.json", "{}");
        // The name field starts as "Screenshot", so typing x renames the files to screenshotx.
        // DETAIL_DELETE then removes the renamed files, not the old names.
        String[] r = run(OPEN_GALLERY, FIRST_CARD, VIEW, DETAIL_OPEN_FOLDER, NAME, "type x", SAVE, DETAIL_DELETE,
            "render", FIRST_CARD, VIEW, "key ESCAPE", "render");
        // Without a desktop, the folder button on the detail screen only logs this warning.
        assertTrue(r[0].contains("WARN memorymod - Failed to open screenshots folder"), r[0]);
        assertTrue(r[0].contains("image memorymod:screenshots/b at 14,36") && !r[0].contains("detail_preview"), r[0]);
        assertFalse(file("a.png").exists() || file("screenshotx.png").exists() || file("screenshotx.json").exists());
        // ESCAPE on the detail screen goes back to the gallery, whose View button shows.
        assertTrue(r[1].contains("button \"View\""), r[1]);
    }
}
