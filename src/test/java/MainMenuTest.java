/*
 * Opens the title screen, state 2, and presses 5 to reach the main menu, state 3. Ten presses
 * down, then up, must stop the cursor at 3 and then 0. The right soft key must then end the
 * program within ten seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * In a JVM of its own: leaving the main menu ends the program.
 */
public class MainMenuTest extends Phone {

    @Test
    public void titleOpensTheMenuWhoseCursorStopsAtTheEndsAndLeaveEndsTheProgram() throws InterruptedException {
        start();
        open(2);
        press('5');
        assertEquals(3, midlet.getState());
        press(DOWN, 10);
        assertEquals(3, screen.selectedIndex);
        press(UP, 10);
        assertEquals(0, screen.selectedIndex);

        press(RIGHT_SOFT);
        long deadline = System.currentTimeMillis() + 10000;
        // notifyDestroyed takes effect asynchronously, so the test polls until the current MIDlet
        // changes.
        while (current() == midlet && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue("the program ended", current() != midlet);
    }
}
