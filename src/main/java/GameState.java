/*
 * The MIDlet builds the canvas and its single MainMenuScreen once, then routes everything through
 * the state byte. setState stores the byte and has the screen rebuild its items, while the canvas
 * thread updates and paints that same screen on every tick. pauseApp and destroyApp silence sound
 * through the screen, and goBack destroys the MIDlet and exits. enterState records a kept game
 * both in memory and in the record store.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: holds the one state byte that every screen is drawn from, and the kept game.
 */
public final class GameState extends MIDlet {

    private GameCanvas canvas;
    Callback screen;
    private byte state;
    private int saveCount;

    protected void startApp() {
        // startApp runs again after every pause: the screens are built the first time only.
        if (canvas != null) {
            return;
        }
        // The canvas comes first because it creates the fonts.
        canvas = new GameCanvas(this);
        // The screen must exist before setState, which calls screen.buildMenu.
        screen = new MainMenuScreen(this, new Options());
        setState((byte) 0);
        Display.getDisplay(this).setCurrent(canvas);
        // The loop thread starts only after state 0's items are built.
        canvas.start(screen);
    }

    protected void pauseApp() {
        screen.stopSound();
    }

    protected void destroyApp(boolean unconditional) {
        // Only clears the running flag, so a tick in progress still completes.
        canvas.stop();
        screen.stopSound();
    }

    public final byte getState() {
        return state;
    }

    /**
     * Every screen gets its items here, so a key pressed right after the change already finds
     * them.
     */
    public final void setState(byte state) {
        this.state = state;
        screen.buildMenu();
    }

    public final GameGraphics getGraphics() {
        return canvas.graphics;
    }

    public final void goBack() {
        // MIDP does not call destroyApp after notifyDestroyed, so the MIDlet runs its own cleanup
        // first.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * 1 once a game has been left for the menu in this run: the main menu then offers resume.
     */
    public final int getSaveCount() {
        return saveCount;
    }

    /**
     * Mode 1, back to the menu, keeps the game and saves it, so the menu offers load after a
     * restart too. Modes 0 (new), 2 (resume) and 3 (load) hand over to play, which is not among
     * these files.
     */
    public final void enterState(byte mode) {
        if (mode == 1) {
            saveCount = 1;
            // Persisted in the record store named "DT2_", which getFlag reads back as 1.
            Platform.setFlag("DT2_", 1);
        }
    }
}
