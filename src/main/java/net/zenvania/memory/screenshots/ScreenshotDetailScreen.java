/*
 * Shows one screenshot in full, with a side panel for editing its name and notes plus save,
 * delete, open-folder and back buttons. Init loads the image file from the screenshots folder into
 * a dynamic texture and computes a fitted display size, which rendering centres in the area left
 * of the panel. The two text fields are not added as widgets, so this screen draws them itself and
 * routes clicks, keys and characters to them by focus. Saving writes the edited info through the
 * screenshot manager and may rename the file, after which filename follows the new name.
 */
package net.zenvania.memory.screenshots;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;

import net.zenvania.memory.MemoryMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ScreenshotDetailScreen extends Screen {
    /**
     * Screen restored by back, Esc, close and delete.
     */
    private final Screen parent;
    /**
     * Filename on disk; rename and delete use it, and a rename on save moves it to the new name.
     */
    private String filename;
    /**
     * Edited in place by saveChanges, then passed to the manager under the current filename.
     */
    private ScreenshotInfo info;

    /**
     * Created anew on each init; because they are never registered as widgets, the rendering and
     * input methods below must handle them explicitly.
     */
    private CustomTextField nameField;
    private CustomTextField notesField;
    /**
     * Null until a preview loads; while null, rendering shows placeholder text and removed skips
     * the release.
     */
    private Identifier previewTex;
    /**
     * Source pixel size of the image, used both as the region size and as the full texture size
     * when blitting.
     */
    private int imgW, imgH;
    /**
     * Fitted on-screen size, never below 1 pixel in either direction.
     */
    private int displayW, displayH;

    private static final int PANEL_WIDTH = 220;
    private static final int PADDING = 10;
    
    private static final int MAX_PREVIEW_RES = 2048;

    public ScreenshotDetailScreen(Screen parent, String filename, ScreenshotInfo info) {
        super(Component.literal("Screenshot Detail"));
        this.parent = parent;
        this.filename = filename;
        this.info = info;
    }

    @Override
    protected void init() {
        // The panel hugs the right edge: on a screen 854 pixels wide it starts at 854 − 220 − 10 =
        // 624.
        int panelX = this.width - PANEL_WIDTH - PADDING;
        
        // Load preview
        loadPreview();

        // Name field
        nameField = new CustomTextField(this.font, panelX, 60, PANEL_WIDTH, 18,
                Component.translatable("memorymod.screenshots.name"));
        // Stored values may be null, so an empty string is shown in that case.
        nameField.setValue(info.getCustomName() != null ? info.getCustomName() : "");
        nameField.setHint("Screenshot name...");

        // Notes field
        notesField = new CustomTextField(this.font, panelX, 100, PANEL_WIDTH, 60,
                Component.translatable("memorymod.screenshots.notes"));
        notesField.setValue(info.getNotes() != null ? info.getNotes() : "");
        notesField.setHint("Notes...");
        notesField.setMultiLine(true);

        // Buttons
        int btnW = (PANEL_WIDTH - 4) / 2;
        
        this.addRenderableWidget(Button.builder(
                Component.translatable("memorymod.screenshots.save"), button -> saveChanges())
                .bounds(panelX, this.height - 78, PANEL_WIDTH, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("memorymod.screenshots.delete"), button -> deleteScreenshot())
                .bounds(panelX, this.height - 52, btnW, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("memorymod.screenshots.open_folder"), button -> ScreenshotManager.getInstance().openScreenshotsFolder())
                .bounds(panelX + btnW + 4, this.height - 52, btnW, 20).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.back"), button -> this.minecraft.gui.setScreen(parent))
                .bounds(panelX, this.height - 26, PANEL_WIDTH, 20).build());
    }

    /**
     * Reads the file named by filename, registers it as a texture under one fixed identifier and
     * sizes it to fit the area left of the panel. A missing file returns early, and a read failure
     * is logged; either way previewTex stays null and the placeholder is drawn.
     */
    private void loadPreview() {
        File screenshotsDir = new File(Minecraft.getInstance().gameDirectory, "screenshots");
        File file = new File(screenshotsDir, filename);
        if (!file.exists()) return;

        try (FileInputStream fis = new FileInputStream(file)) {
            NativeImage fullImage = NativeImage.read(fis);

            int imgW = fullImage.getWidth();
            int imgH = fullImage.getHeight();

            // Copy the full image into the texture's own buffer
            NativeImage copy = new NativeImage(imgW, imgH, false);
            fullImage.resizeSubRectTo(0, 0, imgW, imgH, copy);
            fullImage.close();

            // Every screenshot shares this identifier, and removed releases it when the screen
            // goes away.
            Identifier texId = Identifier.fromNamespaceAndPath(MemoryMod.MOD_ID, "detail_preview");
            DynamicTexture dynTex = new DynamicTexture(texId::toString, copy);
            this.minecraft.getTextureManager().register(texId, dynTex);
            this.previewTex = texId;
            this.imgW = imgW;
            this.imgH = imgH;

            int panelX = this.width - PANEL_WIDTH - PADDING;
            // The preview area leaves 20 pixels beside the panel and 36 vertically, so an 854×480
            // screen gives 604×444.
            int previewAreaWidth = panelX - 20;
            int previewAreaHeight = this.height - 36;
            
            double scaleX = (double)previewAreaWidth / imgW;
            double scaleY = (double)previewAreaHeight / imgH;
            // Taking the smaller ratio keeps the aspect ratio: a 1920×1080 image gets
            // min(604/1920, 444/1080) ≈ 0.315, about 604×339 on screen.
            double scale = Math.min(scaleX, scaleY);
            // Capping the scale at 1.0 keeps images smaller than the area at their native size
            // instead of enlarging them.
            if (scale > 1.0) scale = 1.0;

            this.displayW = Math.max((int)(imgW * scale), 1);
            this.displayH = Math.max((int)(imgH * scale), 1);

        } catch (Exception e) {
            MemoryMod.LOGGER.warn("Failed to load preview for {}", filename, e);
        }
    }

    @Override
    public void removed() {
        // Clears the field after releasing, so a second call does nothing.
        if (previewTex != null) {
            this.minecraft.getTextureManager().release(previewTex);
            previewTex = null;
        }
    }

    /**
     * Both fields are trimmed and stored on info first. A non-empty name also becomes the file
     * name: each character other than a letter, digit, underscore or hyphen becomes an underscore
     * and the result is lower-cased, so "My Base #1" becomes my_base__1.png.
     */
    private void saveChanges() {
        String newName = nameField.getValue().trim();
        String newNotes = notesField.getValue().trim();
        info.setCustomName(newName);
        info.setNotes(newNotes);

        if (!newName.isEmpty()) {
            String sanitized = newName.replaceAll("[^a-zA-Z0-9_\\-]", "_").toLowerCase() + ".png";
            // The file is renamed only when the sanitized name differs; if the manager reports
            // failure, the old filename is kept.
            if (!sanitized.equals(filename)) {
                if (ScreenshotManager.getInstance().renameFile(filename, sanitized)) {
                    filename = sanitized;
                }
            }
        }
        // Runs whether or not a rename happened, under whichever filename is current, so an empty
        // name saves the text without touching the file.
        ScreenshotManager.getInstance().updateInfo(filename, info);
    }

    private void deleteScreenshot() {
        // Deletion goes through the manager by filename, and the screen then returns to its parent
        // with no confirmation step.
        ScreenshotManager.getInstance().deleteScreenshot(filename);
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int panelX = this.width - PANEL_WIDTH - PADDING;

        // Side panel background
        graphics.fill(panelX - 1, 30, this.width - PADDING, this.height - 86, 0xC0101010);
        graphics.outline(panelX - 1, 30, PANEL_WIDTH + 2, this.height - 116, 0xFF333333);

        // Labels
        graphics.text(this.font, Component.translatable("memorymod.screenshots.name"), panelX, 48, 0xFFFFFFFF, true);
        graphics.text(this.font, Component.translatable("memorymod.screenshots.notes"), panelX, 88, 0xFFFFFFFF, true);

        // Coordinates
        if (info != null) {
            graphics.text(this.font, Component.literal(info.getCoordinatesString()), panelX, this.height - 102, 0xFFAAAAAA, true);
        }

        // Preview
        if (previewTex != null) {
            // Centres the fitted image within the area left of the panel, not within the whole
            // screen.
            int drawX = (panelX - displayW) / 2;
            int drawY = (this.height - displayH) / 2;

            // Draw preview image
            graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                previewTex,
                drawX, drawY,
                0, 0,
                displayW, displayH,
                imgW, imgH,
                imgW, imgH
            );
            
            // Draw coordinates above the preview
            if (info != null) {
                String coordText = info.getCoordinatesString();
                graphics.text(this.font, coordText, drawX, drawY - 12, 0xFFAAAAAA, true);
            }
        } else {
            graphics.centeredText(this.font, Component.literal("Preview not available"), panelX / 2, this.height / 2, 0xFF808080);
        }

        // Super draws the registered buttons; the fields are drawn afterwards so they appear on
        // top.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        nameField.extractRenderState(graphics, mouseX, mouseY, delta);
        notesField.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Both fields lose focus first, so a click outside them unfocuses them before the click
        // reaches the buttons.
        nameField.setFocused(false);
        notesField.setFocused(false);

        if (nameField.mouseClicked(event, doubleClick)) {
            this.setFocused(nameField);
            return true;
        }
        if (notesField.mouseClicked(event, doubleClick)) {
            this.setFocused(notesField);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keys reach only the focused field. Anything the field does not consume goes to the
        // screen, where Esc is allowed by shouldCloseOnEsc and onClose returns to the parent.
        if (nameField.isFocused() && nameField.keyPressed(event)) return true;
        if (notesField.isFocused() && notesField.keyPressed(event)) return true;
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (nameField.isFocused() && nameField.charTyped(event)) return true;
        if (notesField.isFocused() && notesField.charTyped(event)) return true;
        return super.charTyped(event);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    @Override
    public void onClose() {
        // Closing returns to the parent instead of leaving no screen open.
        this.minecraft.gui.setScreen(parent);
    }
}
