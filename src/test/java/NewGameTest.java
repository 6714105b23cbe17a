/*
 * With no game kept in this JVM, FIRE on the main menu's first item goes straight to play, state
 * 11.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * In a JVM of its own, so that no game is kept yet.
 */
public class NewGameTest extends Phone {

    @Test
    public void newGameFromAFreshMenuGoesStraightToPlay() throws InterruptedException {
        start();
        open(3);
        press(FIRE);
        assertEquals(11, midlet.getState());
    }
}
