/*
 * Static tables of images and their sizes, indexed by image id from 0 to 102 and filled from the
 * JAR; GameGraphics reads them on every draw. init loads every id, while load can also run alone,
 * and loading again replaces the entry.
 */
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The image table: image id is /<id>.png in the JAR.
 */
public final class LevelData {

    private static final int COUNT = 103;
    static final Image[] images = new Image[COUNT];
    public static final int[] widths = new int[COUNT];
    public static final int[] heights = new int[COUNT];

    public static void init() {
        for (int id = 0; id < COUNT; id++) {
            load(id);
        }
    }

    static void load(int id) {
        try {
            // A missing resource throws IOException, which leaves images[id] null and both sizes
            // at 0.
            Image image = Image.createImage("/" + id + ".png");
            images[id] = image;
            widths[id] = image.getWidth();
            heights[id] = image.getHeight();
        } catch (IOException e) {
            // Not every id has an image: that one stays empty.
        }
    }

    /**
     * Frame `frame` of image id, centred on x, y.
     */
    public static void drawSprite(GameGraphics g, int id, int x, int y, int frame, boolean flip) {
        // Centred, unlike GameGraphics.drawImage, which anchors at the top-left corner.
        g.drawRegion(id, frame, x, y, flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
    }
}
