/*
 * Shows screenshots as a three-column grid of cards in a scrolling selection list. On init it asks
 * the manager for the PNGs newest first, scales each into a fixed-size thumbnail texture and
 * groups the cards into rows of three. A click stores the selection on this screen. A double-click
 * or the View button opens the detail screen and first saves placeholder metadata when a file has
 * none. Delete asks for confirmation and then rebuilds the widgets. Thumbnail textures are cached
 * by a sanitized key and released when the screen is removed.
 */
package net.zenvania.memory.screenshots;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvania.memory.MemoryMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ScreenshotsScreen extends Screen {
    private final Screen parent;
    private ScreenshotGrid list;
    /**
     * Keyed by sanitizeTexKey; it survives re-inits, so a thumbnail is decoded only once until
     * removed() clears it.
     */
    private final Map<String, Identifier> thumbnailTextures = new HashMap<>();

    private String selectedFilename;
    private ScreenshotInfo selectedInfo;
    /**
     * Set in each init; when true, no list widget is added and a placeholder message is drawn
     * instead.
     */
    private boolean empty;

    private static final int COLS = 3;
    private static final int CARD_SPACING = 6;
    private static final int CARD_PAD = 4;
    private static final int THUMB_RES_W = 1920;
    private static final int DISPLAY_THUMB_H = 120;
    private static final int CARD_NAME_H = 12;
    private static final int CARD_COORD_H = 11;
    /**
     * 120 + 12 + 11 + 4 × 2 = 151 px per card, and ROW_HEIGHT adds the 6 px spacing for 157 px per
     * row.
     */
    private static final int CARD_HEIGHT = DISPLAY_THUMB_H + CARD_NAME_H + CARD_COORD_H + CARD_PAD * 2;
    private static final int ROW_HEIGHT = CARD_HEIGHT + CARD_SPACING;
    private static final int GOLD = 0xFFFFD700;
    private static final int BOTTOM_AREA = 34;

    public ScreenshotsScreen(Screen parent) {
        super(Component.translatable("memorymod.screenshots.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ScreenshotManager mgr = ScreenshotManager.getInstance();
        List<File> files = mgr.getScreenshotFiles();

        int listWidth = width - 20;
        // For example, at width 400: listWidth 380, cardW (380 - 12) / 3 = 122 by integer
        // division, and thumbW 114.
        int cardW = (listWidth - CARD_SPACING * (COLS - 1)) / COLS;
        int thumbW = cardW - CARD_PAD * 2;

        // Pre-load thumbnails for all entries
        List<ScreenshotEntry> entries = new ArrayList<>();
        for (File file : files) {
            String name = file.getName();
            ScreenshotInfo info = mgr.getInfo(name);
            // On a failed load this returns {0, 0} and the map has no entry, so texId is null and
            // the card draws "No Preview".
            int[] thumbDim = loadThumbnail(name, file, thumbW, DISPLAY_THUMB_H);
            Identifier texId = thumbnailTextures.get(sanitizeTexKey(name));
            entries.add(new ScreenshotEntry(name, info, texId, thumbDim[0], thumbDim[1]));
        }

        empty = entries.isEmpty();

        if (!empty) {
            // The list starts at y 32, below the title, and leaves 34 px at the bottom for the
            // buttons.
            int listHeight = height - 32 - BOTTOM_AREA;
            list = new ScreenshotGrid(minecraft, width, listHeight, 32, ROW_HEIGHT, entries);
            addRenderableWidget(list);
        }

        // Bottom buttons, centered and spaced
        int btnY = height - 26;
        int totalBtns = 4;
        int btnW = 98;
        int gap = 4;
        // Four 98 px buttons with three 4 px gaps give 404 px; at width 480, startX is (480 - 404)
        // / 2 = 38.
        int totalWidth = totalBtns * btnW + (totalBtns - 1) * gap;
        int startX = (width - totalWidth) / 2;

        addRenderableWidget(Button.builder(Component.translatable("memorymod.screenshots.view"),
            btn -> {
                if (selectedFilename != null) {
                    ScreenshotInfo info = selectedInfo;
                    // Placeholder metadata (overworld, "Unknown", origin, file timestamp) is saved
                    // through the manager, so the next open finds it.
                    if (info == null) {
                        // No metadata found - create a basic one from file timestamp
                        info = new ScreenshotInfo("minecraft:overworld", "Unknown", 0, 0, 0,
                            new File(mgr.getScreenshotsDir(), selectedFilename).lastModified());
                        mgr.updateInfo(selectedFilename, info);
                        selectedInfo = info;
                    }
                    minecraft.gui.setScreen(new ScreenshotDetailScreen(this, selectedFilename, info));
                }
            })
            .bounds(startX, btnY, btnW, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("memorymod.screenshots.delete"),
            btn -> {
                if (selectedFilename != null) {
                    Minecraft.getInstance().gui.setScreen(
                        new ConfirmScreen(
                            confirmed -> {
                                if (confirmed) {
                                    // selectedFilename is read when the user confirms, not when
                                    // the button was pressed.
                                    ScreenshotManager.getInstance().deleteScreenshot(selectedFilename);
                                    selectedFilename = null;
                                    selectedInfo = null;
                                    // Rebuilding reruns init, so the deleted file drops out of the
                                    // grid before this screen is shown again.
                                    rebuildWidgets();
                                    Minecraft.getInstance().gui.setScreen(this);
                                } else {
                                    Minecraft.getInstance().gui.setScreen(this);
                                }
                            },
                            Component.literal("Delete Screenshot?"),
                            Component.literal("Are you sure you want to delete this screenshot?")
                        ));
                }
            })
            .bounds(startX + btnW + gap, btnY, btnW, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("memorymod.screenshots.open_folder"),
            btn -> ScreenshotManager.getInstance().openScreenshotsFolder())
            .bounds(startX + (btnW + gap) * 2, btnY, btnW, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.back"),
            btn -> minecraft.gui.setScreen(parent))
            .bounds(startX + (btnW + gap) * 3, btnY, btnW, 20).build());
    }

    public static String sanitizeTexKey(String filename) {
        // Drops ".png", lowercases, and turns any character that is not a-z, 0-9, '/', '.', '_' or
        // '-' into '_', so "My Shot.png" becomes "my_shot". Names that differ only in case or in
        // replaced characters share one key and therefore one texture.
        return filename.replace(".png", "").toLowerCase().replaceAll("[^a-z0-9/._-]", "_");
    }

    private int[] loadThumbnail(String filename, File file, int targetW, int targetH) {
        String texKey = sanitizeTexKey(filename);
        Identifier texId = Identifier.fromNamespaceAndPath(MemoryMod.MOD_ID, "screenshots/" + texKey);

        // A cached key returns at once without rereading the file; a failed load leaves no entry,
        // so a later init tries again.
        if (thumbnailTextures.containsKey(texKey)) {
            return new int[]{targetW, targetH};
        }

        try (FileInputStream fis = new FileInputStream(file)) {
            NativeImage fullImage = NativeImage.read(fis);
            int imgW = fullImage.getWidth();
            int imgH = fullImage.getHeight();

            // The whole image is scaled into exactly targetW × targetH without keeping its aspect
            // ratio; for example, 1920 × 1080 becomes 114 × 120.
            NativeImage thumb = new NativeImage(targetW, targetH, false);
            fullImage.resizeSubRectTo(0, 0, imgW, imgH, thumb);
            // The full-size image is closed once copied; the thumbnail is handed to the
            // DynamicTexture, which is registered under texId.
            fullImage.close();

            DynamicTexture dynTex = new DynamicTexture(() -> texId.toString(), thumb);
            minecraft.getTextureManager().register(texId, dynTex);
            // Cached only after registration succeeds, so the map lists only registered textures.
            thumbnailTextures.put(texKey, texId);
            return new int[]{targetW, targetH};
        } catch (Exception e) {
            MemoryMod.LOGGER.warn("Failed to load thumbnail for {}", filename, e);
            return new int[]{0, 0};
        }
    }

    @Override
    public void removed() {
        // Releases every texture this screen registered and empties the cache, so the next init
        // decodes the thumbnails again.
        for (Identifier texId : thumbnailTextures.values()) {
            minecraft.getTextureManager().release(texId);
        }
        thumbnailTextures.clear();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);

        if (empty) {
            graphics.centeredText(font, Component.literal("No screenshots yet"),
                width / 2, height / 2 - 20, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape is allowed; onClose then returns to the parent screen.
        return true;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    public void selectEntry(String filename, ScreenshotInfo info) {
        this.selectedFilename = filename;
        this.selectedInfo = info;
    }

    /**
     * Used for a double-click; it saves placeholder metadata for files without any before opening
     * the detail screen.
     */
    public void openDetail(String filename, ScreenshotInfo info) {
        if (info == null) {
            // No metadata - create basic info and save it
            info = new ScreenshotInfo("minecraft:overworld", "Unknown", 0, 0, 0,
                new File(ScreenshotManager.getInstance().getScreenshotsDir(), filename).lastModified());
            ScreenshotManager.getInstance().updateInfo(filename, info);
        }
        minecraft.gui.setScreen(new ScreenshotDetailScreen(this, filename, info));
    }

    private class ScreenshotGrid extends ObjectSelectionList<GridRowEntry> {
        private final List<ScreenshotEntry> allEntries;

        ScreenshotGrid(Minecraft mc, int width, int height, int y,
                       int rowHeight, List<ScreenshotEntry> entries) {
            super(mc, width, height, y, rowHeight);
            this.allEntries = entries;
            // Keeps a short list at the top instead of centring it in the area.
            this.centerListVertically = false;
            rebuildRows();
        }

        /**
         * Splits the flat list into rows of COLS; seven entries give rows of 3, 3 and 1. Each row
         * gets a copy of its sublist, not a view of allEntries.
         */
        void rebuildRows() {
            clearEntries();
            for (int i = 0; i < allEntries.size(); i += COLS) {
                List<ScreenshotEntry> row = allEntries.subList(i,
                    Math.min(i + COLS, allEntries.size()));
                addEntry(new GridRowEntry(ScreenshotsScreen.this, new ArrayList<>(row)));
            }
        }

        /**
         * Left empty so the list's default row outline is not drawn.
         */
        @Override
        protected void extractSelection(GuiGraphicsExtractor graphics, GridRowEntry entry,
                                          int outlineColor) {
            // Selection highlight is drawn per card in GridRowEntry.extractContent
        }

        /**
         * Left empty so no list background is drawn behind the cards.
         */
        @SuppressWarnings("MethodDoesntCallSuperMethod")
        @Override
        protected void extractListBackground(GuiGraphicsExtractor graphics) {
        }

        @Override
        public int getRowWidth() {
            // Uses the same width - 20 that init used to size the thumbnails.
            return ScreenshotsScreen.this.width - 20;
        }
    }

    public static class GridRowEntry extends ObjectSelectionList.Entry<GridRowEntry> {
        private final ScreenshotsScreen screen;
        private final List<ScreenshotEntry> items;

        GridRowEntry(ScreenshotsScreen screen, List<ScreenshotEntry> items) {
            this.screen = screen;
            this.items = items;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                     boolean hovered, float delta) {
            int listWidth = getContentWidth();
            // Card geometry is recomputed every frame with the same formula as init and is used
            // for both drawing and hit-testing.
            int cardW = (listWidth - CARD_SPACING * (COLS - 1)) / COLS;
            int thumbW = cardW - CARD_PAD * 2;

            for (int i = 0; i < items.size(); i++) {
                ScreenshotEntry entry = items.get(i);
                int cardX = getContentX() + i * (cardW + CARD_SPACING);
                int cardY = getContentY();

                int thumbX = cardX + CARD_PAD;
                int thumbY = cardY + CARD_PAD;

                // Card background on selection
                boolean isSelected = entry.filename.equals(screen.selectedFilename);
                // Selection is matched by file name against the screen's field, so only one card
                // is highlighted across all rows.
                if (isSelected) {
                    graphics.fill(cardX, cardY, cardX + cardW, cardY + CARD_HEIGHT, 0x20FFFFFF);
                }
                // Thin gold outline around thumbnail only (not full card)
                graphics.outline(thumbX - 1, thumbY - 1, thumbW + 2, DISPLAY_THUMB_H + 2, GOLD);

                // The texture matches the target size it was built at, so it is drawn at 1:1 into
                // the thumbnail box.
                if (entry.thumbnailTex != null && entry.texW > 0 && entry.texH > 0) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, entry.thumbnailTex, thumbX, thumbY,
                        0, 0, thumbW, DISPLAY_THUMB_H, entry.texW, entry.texH);
                } else {
                    graphics.fill(thumbX, thumbY,
                        thumbX + thumbW, thumbY + DISPLAY_THUMB_H, 0xFF333333);
                    graphics.centeredText(screen.font, Component.literal("No Preview"),
                        thumbX + thumbW / 2, thumbY + DISPLAY_THUMB_H / 2 - 4, 0xFF808080);
                }

                int nameY = thumbY + DISPLAY_THUMB_H + 3;
                // Falls back to the file name without ".png" when the file has no metadata.
                String displayName = entry.info != null ? entry.info.getDisplayName() : entry.filename.replace(".png", "");
                graphics.text(screen.font, Component.literal(displayName),
                    thumbX + 2, nameY, 0xFFFFFFFF, true);

                int coordY = nameY + CARD_NAME_H;
                String coords = entry.info != null ? entry.info.getCoordinatesString() : "Unknown";
                graphics.text(screen.font, Component.literal(coords),
                    thumbX + 2, coordY, 0xFFAAAAAA, true);
            }
        }

        @Override
        public Component getNarration() {
            return Component.empty();
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // Only the primary mouse button (0) selects a card.
            if (event.button() != 0) return false;
            int listWidth = getContentWidth();
            int cardW = (listWidth - CARD_SPACING * (COLS - 1)) / COLS;
            int localX = (int) event.x() - getContentX();
            int localY = (int) event.y() - getContentY();
            // Clicks in the spacing strip below a card, inside the row's height, are ignored.
            if (localY < 0 || localY >= CARD_HEIGHT) return false;
            // For example, with cardW 122 the column pitch is 128: x 130 gives column 1 starting
            // at 128, which is a hit, while x 126 gives column 0, which lies in the gap past 122
            // and is rejected.
            int col = localX / (cardW + CARD_SPACING);
            if (col < 0 || col >= items.size()) return false;
            int cardStartX = col * (cardW + CARD_SPACING);
            if (localX < cardStartX || localX >= cardStartX + cardW) return false;
            ScreenshotEntry entry = items.get(col);
            screen.selectEntry(entry.filename, entry.info);
            // A double-click selects the card and then opens its detail screen.
            if (doubleClick) {
                screen.openDetail(entry.filename, entry.info);
            }
            // Returning true consumes the click.
            return true;
        }
    }

    /**
     * Immutable data for one card; texW and texH are 0 when its thumbnail failed to load.
     */
    public static class ScreenshotEntry {
        final String filename;
        final ScreenshotInfo info;
        final Identifier thumbnailTex;
        final int texW, texH;

        ScreenshotEntry(String filename, ScreenshotInfo info,
                        Identifier thumbnailTex, int texW, int texH) {
            this.filename = filename;
            this.info = info;
            this.thumbnailTex = thumbnailTex;
            this.texW = texW;
            this.texH = texH;
        }
    }
}
