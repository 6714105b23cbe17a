/*
 * start launches MicroEmulator's headless runner once per JVM and polls until GameState is current
 * and showing its GameCanvas. It then keeps the MIDlet, its MainMenuScreen and the canvas in
 * static fields for the tests. open sets a state under the canvas lock, press calls the canvas's
 * key handlers from the test thread, and waitForState polls.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the program as the phone does, once per JVM: MicroEmulator's headless device with the
 * suite's own manifest as its descriptor, keys sent as the device sends them.
 */
abstract class Phone {

    /**
     * Key codes as the device reports them; GameCanvas.keyPressed also checks -7.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;

    static GameState midlet;
    static GameCanvas canvas;
    static MainMenuScreen screen;

    static void start() throws InterruptedException {
        if (midlet != null) {
            return;
        }
        // Record stores are kept in memory, so each fresh JVM starts with no kept game.
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "GameState"});
        long deadline = System.currentTimeMillis() + 20000;
        // Both conditions are needed: the MIDlet becomes current before its canvas is shown.
        while (!(current() instanceof GameState) || !(Display.getDisplay(current()).getCurrent() instanceof GameCanvas)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the program did not start");
            }
            Thread.sleep(20);
        }
        midlet = (GameState) current();
        screen = (MainMenuScreen) midlet.screen;
        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    static MIDlet current() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static void open(int state) {
        // The same lock as keyPressed and the loop's update and paint, so the state never changes
        // mid-tick.
        synchronized (canvas) {
            midlet.setState((byte) state);
        }
    }

    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            // Each press is released right away, so no key stays held and repeats.
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        }
    }

    static void press(int key) {
        press(key, 1);
    }

    /** Polls the state against a generous deadline: timed screens tick every 60 ms. */
    static void waitForState(int state) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (midlet.getState() != state) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("state " + midlet.getState() + " never became " + state);
            }
            Thread.sleep(10);
        }
    }
}
