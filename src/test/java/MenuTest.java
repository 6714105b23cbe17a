/*
 * Starts the program once for the class and sets each screen's state directly with open. It then
 * sends press-and-release pairs through the canvas and checks the resulting state, sound switch,
 * cursor and kept game. The canvas thread keeps ticking throughout, so checks on timed behaviour
 * poll or sleep.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What each screen does, through the running program; no test depends on another's order.
 */
public class MenuTest extends Phone {

    @BeforeClass
    public static void startProgram() throws InterruptedException {
        start();
    }

    @Test
    public void soundPromptTurnsSoundOnOrOffAndOpensTheLogo() {
        open(0);
        // The left soft key turns sound on and the right turns it off; both lead to the logo,
        // state 1.
        press(LEFT_SOFT);
        assertEquals(1, midlet.getState());
        assertTrue(SoundPlayer.isSoundEnabled());
        open(0);
        press(RIGHT_SOFT);
        assertEquals(1, midlet.getState());
        assertFalse(SoundPlayer.isSoundEnabled());
    }

    @Test
    public void logoLoadingAndTitleFollowByThemselves() throws InterruptedException {
        open(1);
        // The logo gives way to state 13 and then to the title, state 2, with no key pressed.
        waitForState(13);
        waitForState(2);
    }

    @Test
    public void settingsApplyTheFlippedLabelOnLeaving() {
        boolean before = SoundPlayer.isSoundEnabled();
        open(4);
        // FIRE only flips the label; the sound switch changes when the screen is left.
        press(FIRE);
        assertEquals(before, SoundPlayer.isSoundEnabled());
        press(RIGHT_SOFT);
        assertEquals(3, midlet.getState());
        assertEquals(!before, SoundPlayer.isSoundEnabled());

        open(5);
        // The same settings reached as state 5 return to the pause menu, state 6, instead of the
        // main menu.
        press(RIGHT_SOFT);
        assertEquals(6, midlet.getState());
        assertEquals(!before, SoundPlayer.isSoundEnabled());
    }

    @Test
    public void controlsAndAboutScrollWithinTheTextAndReturn() throws InterruptedException {
        for (int state = 8; state <= 9; state++) {
            open(state);
            // Sixty presses go past the end of either text, so the cursor rests on its last
            // position.
            press(DOWN, 60);
            int last = screen.selectedIndex;
            assertTrue(last > 0);
            press(DOWN);
            assertEquals(last, screen.selectedIndex);
            press(UP, 60);
            assertEquals(0, screen.selectedIndex);
            press(RIGHT_SOFT);
            assertEquals(3, midlet.getState());
        }

        open(8);
        // Pressing without releasing holds the key, so the screen repeats it on its own ticks.
        canvas.keyPressed(DOWN);
        long deadline = System.currentTimeMillis() + 10000;
        while (screen.selectedIndex < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        canvas.keyReleased(DOWN);
        int held = screen.selectedIndex;
        assertTrue("a held key repeats", held >= 3);
        // Repeats come every 5 ticks of 60 ms: 20 ticks without one means the repeat ended.
        Thread.sleep(1200);
        assertEquals(held, screen.selectedIndex);
    }

    @Test
    public void pauseResumesOrKeepsTheGameForTheMenu() {
        open(11);
        press(RIGHT_SOFT);
        assertEquals(6, midlet.getState());
        // Three presses up reach the pause menu's first item, which resumes play, state 11.
        press(UP, 3);
        press(FIRE);
        assertEquals(11, midlet.getState());

        press(RIGHT_SOFT);
        press(UP, 3);
        // The third item goes back to the menu, which must record a kept game in memory and in the
        // record store.
        press(DOWN, 2);
        press(FIRE);
        assertEquals(3, midlet.getState());
        assertEquals(1, midlet.getSaveCount());
        assertEquals(1, Platform.getFlag("DT2_"));
        // With a game kept, the main menu's first item resumes play.
        press(UP, 6);
        press(FIRE);
        assertEquals(11, midlet.getState());
    }

    @Test
    public void newGameAndLoadGoThroughTheConfirmWhenAGameIsKept() {
        // Locked like the canvas's own calls, so the change falls between ticks.
        synchronized (canvas) {
            midlet.enterState((byte) 1);
        }
        open(3);
        press(UP, 6);
        // The second item leads to the confirm screen, state 12, and the right soft key cancels
        // back to the menu.
        press(DOWN);
        press(FIRE);
        assertEquals(12, midlet.getState());
        press(RIGHT_SOFT);
        assertEquals(3, midlet.getState());

        press(UP, 6);
        press(DOWN, 2);
        press(FIRE);
        assertEquals(12, midlet.getState());
        // On the third item's confirm screen, the left soft key goes on to play.
        press(LEFT_SOFT);
        assertEquals(11, midlet.getState());
    }
}
