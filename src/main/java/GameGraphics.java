/*
 * Draws on the Graphics from GameCanvas.getGraphics, which paints into the canvas's off-screen
 * buffer until flush shows it. Image ids index LevelData's parallel tables, so an id must lie
 * within 0 to 102. drawImage and drawFrame draw frame 0 anchored top-left, and
 * LevelData.drawSprite uses the same drawRegion but centred.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws on the canvas's off-screen buffer, with images named by their id in LevelData.
 */
public final class GameGraphics {

    private final GameCanvas canvas;
    final Graphics graphics;

    GameGraphics(GameCanvas canvas, Graphics graphics) {
        this.canvas = canvas;
        this.graphics = graphics;
    }

    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public final void setRgb(int red, int green, int blue) {
        graphics.setColor(red, green, blue);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public final void drawImage(int id, int x, int y) {
        drawRegion(id, 0, x, y, Sprite.TRANS_NONE, Graphics.TOP | Graphics.LEFT);
    }

    public final int imageWidth(int id) {
        // 0 for an id whose image never loaded, since the table starts zeroed.
        return LevelData.widths[id];
    }

    public final int imageHeight(int id) {
        return LevelData.heights[id];
    }

    /**
     * Image id mirrored: flip 1 left-right, 2 top-bottom.
     */
    public final void drawFrame(int id, int x, int y, int flip) {
        // Any other flip value draws the image untransformed.
        int transform = flip == 1 ? Sprite.TRANS_MIRROR : flip == 2 ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE;
        drawRegion(id, 0, x, y, transform, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The string a swinging decoration hangs from.
     */
    public final void drawTiled(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void flush() {
        canvas.flushGraphics();
    }

    public final void paintCell(int id) {
        // Only loads image id into LevelData's tables; nothing is drawn here.
        LevelData.load(id);
    }

    /**
     * Frame `frame` of image id; the frames stand side by side, widths[id] wide. An id with no
     * image draws nothing.
     */
    final void drawRegion(int id, int frame, int x, int y, int transform, int anchor) {
        Image image = LevelData.images[id];
        // Skipping a null image lets screens draw ids with no PNG without failing.
        if (image != null) {
            // For frame 0 the source region is the whole image, from its top-left corner.
            graphics.drawRegion(image, frame * LevelData.widths[id], 0, LevelData.widths[id], LevelData.heights[id], transform, x, y, anchor);
        }
    }
}
