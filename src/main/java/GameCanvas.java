/*
 * A full-screen LCDUI game canvas that creates the two shared fonts and drives the current screen
 * from a thread of its own. start stores the Callback and launches run, which loops while running
 * is true. Under the canvas lock it updates and paints, then flushes outside the lock and sleeps
 * for the rest of a 60 ms tick. Key events arrive on the display thread and take the same lock, so
 * they never interleave with an update or a paint.
 */
import javax.microedition.lcdui.Font;

/**
 * The full-screen canvas and its game loop: a tick about every 60 ms updates, paints and shows
 * the current screen.
 */
public final class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {

    /** Body text: the small system font. */
    public static DialogFont textFont;
    /** Titles. */
    public static DialogFont titleFont;
    /**
     * Static so that the static checkIntegrity can read the descriptor.
     */
    private static GameState midlet;
    final GameGraphics graphics;
    private Callback callback;
    /**
     * Volatile so that a stop from another thread ends the loop at its next check; the tick in
     * progress still finishes.
     */
    private volatile boolean running;

    public GameCanvas(GameState midlet) {
        // False leaves key events unsuppressed, so keyPressed and keyReleased receive them.
        super(false);
        setFullScreenMode(true);
        GameCanvas.midlet = midlet;
        graphics = new GameGraphics(this, getGraphics());
        // Set before MainMenuScreen is built: its constructor reads both.
        textFont = new DialogFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xFFFFFF);
        titleFont = new DialogFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), 0xFFD24A);
    }

    final void start(Callback callback) {
        this.callback = callback;
        running = true;
        new Thread(this).start();
    }

    final void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long start = getTimeMillis();
            synchronized (this) {
                callback.update();
                callback.paint(graphics);
            }
            // Outside the lock: flushGraphics waits for the display's event thread, which may be
            // waiting in keyPressed for this lock.
            callback.refreshCanvas();
            // A tick that took 45 ms sleeps 15 ms. One that took 70 ms sleeps 1 ms, since
            // Thread.sleep rejects a negative time.
            long wait = 60 - (getTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop thread for good, without going through stop.
                return;
            }
        }
    }

    protected synchronized void keyPressed(int key) {
        // Play (state 11) is not among these files: there the right soft key opens the pause menu.
        if (midlet.getState() == 11 && key == -7) {
            midlet.setState((byte) 6);
            return;
        }
        callback.onKeyPressed(key);
    }

    protected synchronized void keyReleased(int key) {
        callback.clearPendingKey(key);
    }

    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * True when the running MIDlet's descriptor is not whole; its callers then leave the screen
     * blank.
     */
    public static boolean checkIntegrity() {
        // Also true before any canvas exists, while midlet is still null.
        return midlet == null || midlet.getAppProperty("MIDlet-Name") == null;
    }
}
