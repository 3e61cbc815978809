// Stand-in for Minecraft's ObjectSelectionList: rows of equal height from the list's top, centred at the row width; no scrolling.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected boolean centerListVertically = true;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected void clearEntries() {
        entries.clear();
    }

    protected int addEntry(E entry) {
        entry.x = x + (width - getRowWidth()) / 2;
        entry.y = y + entries.size() * itemHeight;
        entry.width = getRowWidth();
        entries.add(entry);
        return entries.size() - 1;
    }

    public int getRowWidth() {
        return 220;
    }

    protected void extractSelection(GuiGraphicsExtractor graphics, E entry, int outlineColor) {
    }

    protected void extractListBackground(GuiGraphicsExtractor graphics) {
    }

    private boolean shown(E entry) {
        return entry.y < y + height;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractListBackground(graphics);
        for (E entry : entries) {
            // A row that starts above the list's bottom is kept whole, where the game clips rows
            // at the list's edges.
            if (!shown(entry)) continue;
            // Hovering here tests only the row's vertical range, not the mouse's x position.
            boolean hovered = mouseY >= entry.y && mouseY < entry.y + itemHeight;
            entry.extractContent(graphics, mouseX, mouseY, hovered, delta);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) return false;
        for (E entry : entries) {
            if (shown(entry) && event.y() >= entry.y && event.y() < entry.y + itemHeight) {
                return entry.mouseClicked(event, doubleClick);
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> {
        int x, y, width;

        public int getContentX() {
            return x;
        }

        public int getContentY() {
            return y;
        }

        public int getContentWidth() {
            return width;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        public abstract Component getNarration();

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }
    }
}
