/**
 * The current screen as the canvas and the MIDlet see it: they reach MainMenuScreen only through
 * these calls.
 */
public interface Callback {

    /**
     * GameState.setState calls this on every state change, and GameCanvas.run calls refreshCanvas
     * outside the lock after update and paint.
     */
    void buildMenu();

    void update();

    void paint(GameGraphics g);

    void refreshCanvas();

    void stopSound();

    void onKeyPressed(int key);

    void clearPendingKey(int key);
}
