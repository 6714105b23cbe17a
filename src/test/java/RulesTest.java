/*
 * Checks rules that need no particular screen: how wrapText breaks text, and getFlag's value for a
 * flag never written. The program starts first because the fonts are created only in GameCanvas's
 * constructor.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest extends Phone {

    @BeforeClass
    public static void startProgram() throws InterruptedException {
        start();
    }

    @Test
    public void wrapTextBreaksAtNewlinesKeepsEmptyLinesAndStaysWithinTheWidth() {
        DialogFont font = GameCanvas.textFont;
        String text = "\u9003\u51fa\u516c\u5bd3,\u6253\u5012\u6076\u9b54. \u641c\u96c6\u7ebf\u7d22\u548c\u7269\u54c1";
        // A third of the text's width forces at least three wrapped lines, so with "ab" and the
        // empty line there are at least five.
        int width = font.textWidth(text) / 3;
        String[] lines = font.wrapText(("ab\n\n" + text).toCharArray(), width);
        assertEquals("ab", lines[0]);
        assertEquals("", lines[1]);
        StringBuffer rest = new StringBuffer();
        for (int i = 2; i < lines.length; i++) {
            assertTrue(lines[i], font.textWidth(lines[i]) <= width);
            rest.append(lines[i]);
        }
        assertTrue(lines.length >= 5);
        // Joining the wrapped lines back must give the text unchanged, so wrapping drops no
        // character.
        assertEquals(text, rest.toString());
        // A trailing newline yields a trailing empty line.
        assertArrayEquals(new String[]{"ab", ""}, font.wrapText("ab\n".toCharArray(), 100));
    }

    @Test
    public void aFlagNeverWrittenIsZero() {
        // The name has no store, so opening it fails and the catch returns 0.
        assertEquals(0, Platform.getFlag("never written"));
    }
}
