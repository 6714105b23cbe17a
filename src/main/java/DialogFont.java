/*
 * Wraps an LCDUI Font together with one fixed colour. Measuring goes straight to the font. Each
 * drawText sets both font and colour on the canvas's Graphics, so it overwrites whatever colour a
 * screen used for its fills. wrapText measures the line as it grows with charsWidth on the raw
 * char array and collects the lines in a Vector.
 */
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A system font drawn in a colour of its own: the screens set the background colour right before
 * drawing text.
 */
public final class DialogFont {

    private final Font font;
    private final int color;

    public DialogFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public final int getFontHeight() {
        return font.getHeight();
    }

    public final int textWidth(String text) {
        return font.stringWidth(text);
    }

    public final void drawText(GameGraphics g, int x, int y, String text) {
        drawText(g, x, y, text, 0);
    }

    /**
     * Anchor 0 left, 1 centred, 2 right-aligned on x; y is the top of the text.
     */
    public final void drawText(GameGraphics g, int x, int y, String text, int anchor) {
        g.graphics.setFont(font);
        g.graphics.setColor(color);
        // Any anchor other than 1 or 2 draws left-aligned.
        int horizontal = anchor == 1 ? Graphics.HCENTER : anchor == 2 ? Graphics.RIGHT : Graphics.LEFT;
        g.graphics.drawString(text, x, y, Graphics.TOP | horizontal);
    }

    /**
     * The text's lines: broken at each '\n', where an empty line stays a line, and before any
     * character that would make a line wider than width.
     */
    public final String[] wrapText(char[] text, int width) {
        Vector lines = new Vector();
        int start = 0;
        // The extra pass at i == length flushes the last line, so empty text still gives one empty
        // line, and "ab\n" gives "ab" then "".
        for (int i = 0; i <= text.length; i++) {
            if (i == text.length || text[i] == '\n') {
                lines.addElement(new String(text, start, i - start));
                // Skips the newline itself, so it appears in no line.
                start = i + 1;
            } else if (i > start && font.charsWidth(text, start, i - start + 1) > width) {
                lines.addElement(new String(text, start, i - start));
                // The character that overflowed begins the next line instead of being dropped.
                start = i;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
