/*
 * A text box that edits only at the end of its value. charTyped appends each code point, Backspace
 * drops the last code point, and Enter adds a newline only in multi-line mode. Each frame,
 * extractRenderState reads the value and the focused flag. It draws the hint when the value is
 * empty, an underscore cursor when focused, and then either wrapped lines or the tail of the text
 * that fits. mouseClicked only reports a left click inside the box; focus changes only through
 * setFocused.
 */
package net.zenvania.memory.screenshots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Text box of the detail screen; text is only added or removed at its end. Multi-line fields wrap
 * within their box and take Enter as a new line; single-line fields show the end of their text.
 */
public class CustomTextField implements GuiEventListener {
    /**
     * Inner margin on every side, so text gets width - 8 pixels and height - 8 pixels.
     */
    private static final int TEXT_PAD = 4;

    private final Font font;
    private final int x, y, width, height;
    private String value = "";
    private String hint = "";
    private boolean multiLine;
    private boolean focused;

    public CustomTextField(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Replaces the whole text; no length limit is kept anywhere in this class.
     */
    public void setValue(String value) { this.value = value; }
    public String getValue() { return value; }
    public void setHint(String hint) { this.hint = hint; }
    public void setMultiLine(boolean multiLine) { this.multiLine = multiLine; }

    @Override
    public void setFocused(boolean focused) { this.focused = focused; }

    @Override
    public boolean isFocused() { return focused; }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button (0) counts, inside a half-open box: with x 628 and width 200, a
        // click at 827 hits and one at 828 misses. Focus is not changed here.
        return event.button() == 0 && event.x() >= x && event.x() < x + width
            && event.y() >= y && event.y() < y + height;
    }

    /**
     * Keys the field does not use return false, so Escape and the rest still reach the screen.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                // Steps back one code point rather than one char, so a surrogate pair is removed
                // whole: "ab" followed by an emoji has length 4 and is cut to length 2.
                value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            }
            // Backspace is consumed even on empty text.
            return true;
        }
        // In a single-line field Enter falls through to return false.
        if (multiLine && event.key() == GLFW.GLFW_KEY_ENTER) {
            value += "\n";
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Character.toString(int) turns a supplementary code point into both of its chars.
        value += Character.toString(event.codepoint());
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.outline(x, y, width, height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);

        // The hint and a focused cursor share the same start point, so both are drawn when a
        // focused field is empty.
        if (value.isEmpty()) {
            graphics.text(font, hint, x + TEXT_PAD, y + TEXT_PAD, 0xFF808080, false);
        }
        // The cursor is an underscore after the last character.
        String shown = value + (focused ? "_" : "");
        if (shown.isEmpty()) return;
        int textW = width - TEXT_PAD * 2;
        List<String> lines = multiLine ? wrap(shown, textW) : List.of(tail(shown, textW));
        // Only the last lines that fit are shown, so the cursor at the end stays in view.
        int maxLines = Math.max(1, (height - TEXT_PAD * 2) / font.lineHeight);
        int first = Math.max(0, lines.size() - maxLines);
        for (int i = first; i < lines.size(); i++) {
            graphics.text(font, lines.get(i), x + TEXT_PAD, y + TEXT_PAD + (i - first) * font.lineHeight,
                0xFFFFFFFF, false);
        }
    }

    /**
     * Drops one char from the front per pass until the rest fits, which keeps the end and the
     * cursor visible.
     */
    private String tail(String text, int maxWidth) {
        while (font.width(text) > maxWidth) {
            text = text.substring(1);
        }
        return text;
    }

    /**
     * Breaks per character, not per word. A char that would push the line past maxWidth starts a
     * new line, but each line takes at least one char. The -1 split limit keeps trailing empty
     * pieces, so "abc\n" gives "abc" and an empty line.
     */
    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraph.length(); i++) {
                if (line.length() > 0 && font.width(line.toString() + paragraph.charAt(i)) > maxWidth) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(paragraph.charAt(i));
            }
            // Each paragraph adds its last line, even an empty one, so blank lines between Enter
            // presses are kept.
            lines.add(line.toString());
        }
        return lines;
    }
}
