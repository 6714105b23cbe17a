/*
 * Static MIDI playback with a global on/off switch. play stops and closes any current player
 * before creating one from the JAR resource, so at most one plays at a time. When sound is off,
 * play does nothing, but a player already running keeps going until stop.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The music: /<id>.mid in the JAR, one player at a time.
 */
public final class SoundPlayer {

    private static boolean soundEnabled;
    private static Player player;

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public static void play(int id, boolean loop) {
        if (!soundEnabled) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/" + id + ".mid"), "audio/midi");
            // A loop count of -1 repeats the music until it is stopped.
            player.setLoopCount(loop ? -1 : 1);
            player.start();
        } catch (Exception e) {
            // Where there is no audio device the player fails: the game goes on without music.
            player = null;
        }
    }

    public static void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                // Closing below releases it all the same.
            }
            // close runs even when stop failed, and the field is cleared so that play creates a
            // new player.
            player.close();
            player = null;
        }
    }
}
